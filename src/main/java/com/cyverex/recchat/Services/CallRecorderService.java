/*
 * Records call audio to a time-named file with a MediaRecorder, running as a started foreground
 * service. Callers use startThisService and stopThisService, which both go through startService so
 * that onStartCommand receives a start or stop action. A start first ends any current recording
 * and stores the file name with its source in the database. It then tries the voice-call audio
 * source and falls back to the microphone. The recorder and isRecordStarted are static, and
 * MyService reads the flag to hold back its start notifications. Each stop and each failure ends
 * in finishThisService, which releases the recorder, clears notifications and stops the service.
 */
package com.cyverex.recchat.Services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.aykuttasil.callrecord.CallRecord;
import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.MyNotifications;

import java.io.File;

public class CallRecorderService extends Service {
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    public static final String ACTION_START_RECORDING = "ACTION_START_RECORDING";
    public static final String ACTION_STOP_RECORDING = "ACTION_STOP_RECORDING";
    /**
     * Shared by all instances; set to null whenever no recorder is held.
     */
    private static MediaRecorder recorder = null;
    /**
     * Set true only after MediaRecorder.start succeeds and cleared by stopRecording;
     * MyService.showNotification reads it.
     */
    public static boolean isRecordStarted = false;
    CallRecord callRecord;
    private String tag = "CallRecorderService";
    private MyNotifications myNotifications;
    private File audiofile;
    private String source;
    private DatabaseHelper databaseHelper;

    /**
     * A start while a recording is running ends that file and begins a new one, because
     * onStartCommand calls stopRecording before startRecording.
     */
    public static void startThisService(Context context, String source){
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.setAction(ACTION_START_RECORDING);
        context.startService(intent);
    }

    /**
     * The stop is also delivered as a start command, so onStartCommand can show the saved toast
     * before finishing.
     */
    public static void stopThisService(Context context){
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.setAction(ACTION_STOP_RECORDING);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(tag, "onCreate");
        super.onCreate();
        // One helper per service instance; onDestroy closes it.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        myNotifications = new MyNotifications(CallRecorderService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand");
        if(intent != null){
            if(intent.getAction().equalsIgnoreCase(ACTION_START_RECORDING)){
                Log.d(tag, "onStartCommand "+ACTION_START_RECORDING);
                source = intent.getStringExtra(EXTRA_SOURCE);
                // Ends and releases any earlier recorder so that its file is finalized before the
                // new recorder opens a file.
                stopRecording();
                startRecording();
                myNotifications.hideVideoStartNotification();
                Notification notification = myNotifications.showAudioRecordingEndNotification();
                // Clears MyService's flags so that the start notifications are posted again once
                // recording is over.
                MyService.setNotificationShowing(false);
                // Makes the end-recording notification the foreground notification while the
                // recorder runs.
                startForeground(MyNotifications.audioEndNotificationId, notification);
            }
            else if(intent.getAction().equalsIgnoreCase(ACTION_STOP_RECORDING)){
                Log.d(tag, "onStartCommand "+ACTION_STOP_RECORDING);
                Toast.makeText(getApplicationContext(), getString(R.string.voice_call_saved), Toast.LENGTH_SHORT).show();
                finishThisService();
            }else {
                Log.d(tag, "onStartCommand unknown action");
                finishThisService();
            }
        }else {
            Log.d(tag, "onStartCommand intent =null");
            finishThisService();
        }
        // The service is not restarted after being killed; a null intent is still handled above by
        // finishing.
        return START_NOT_STICKY;
    }

    /**
     * Releases the recorder first, then removes the notifications and foreground state, then stops
     * the service.
     */
    private void finishThisService(){
        stopRecording();
        myNotifications.hideAllNotifications();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        if(myNotifications != null)
            myNotifications.hideAllNotifications();
        if(databaseHelper != null)
            databaseHelper.close();
        super.onDestroy();
    }

    private void startRecording(){
        Log.d(tag,"startRecording");
        // The name is the current time in milliseconds, so names differ between starts made in
        // different milliseconds.
        String file_name = String.valueOf(System.currentTimeMillis());
        File sampleDir = ConfigValues.getSavingDir(ConfigValues.TYPE_AUDIO);
        Log.d(tag, "dir_path=" + sampleDir + ",file_name=" + file_name);
        try {
            // Because the output format is fixed to AMR_NB, the switch below takes its first case
            // and the suffix is ".amr".
            int output_format = MediaRecorder.OutputFormat.AMR_NB;
            int audio_source = MediaRecorder.AudioSource.VOICE_CALL;
            int audio_encoder = MediaRecorder.AudioEncoder.AMR_NB;
            String suffix = ".";
            switch (output_format) {
                case MediaRecorder.OutputFormat.AMR_NB:
                    suffix += "amr";
                    break;
                case MediaRecorder.OutputFormat.THREE_GPP:
                    suffix += "3gp";
                    break;
                case MediaRecorder.OutputFormat.AMR_WB:
                    suffix += "amr";
                    break;
                case MediaRecorder.OutputFormat.MPEG_4:
                    suffix += "mp4";
                    break;
                default:
                    suffix += "amr";
                    break;
            }
            // The source is stored under the final file name before the recorder opens the file.
            DatabaseUtils.saveNewSource(databaseHelper, file_name+suffix, source);
            if (!sampleDir.exists()) {
                // The result is only logged; an unusable directory shows up as a failure in
                // prepare or start below.
                boolean made = sampleDir.mkdirs();
                Log.d(tag, "mkdirs result="+made);
            }
            audiofile = new File(sampleDir, file_name + suffix);
            // If prepare or start throws with the voice-call source, the same settings are tried
            // with the microphone.
            try {
                createNewRecorder(audio_source, output_format, audio_encoder);
            } catch (Exception e) {
                Log.e(tag, "error in VOICE_CALL ,, switching to MIC");
                audio_source = MediaRecorder.AudioSource.MIC;
                try {
                    createNewRecorder(audio_source, output_format, audio_encoder);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    finishThisService();
                    // Returns so that isRecordStarted stays false after both sources fail.
                    return;
                }
            }
            isRecordStarted = true;
            Log.i(tag, "record start");
        } catch (Exception e) {
            e.printStackTrace();
            finishThisService();
        }
    }

    private void createNewRecorder(int audioSource, int output_format, int audio_encoder) throws Exception{
        // Releases a recorder left over from a failed first attempt, which stopRecording handles
        // when isRecordStarted is false.
        stopRecording();
        recorder = new MediaRecorder();
        recorder.setAudioSource(audioSource);
        recorder.setOutputFormat(output_format);
        recorder.setAudioEncoder(audio_encoder);
        recorder.setOutputFile(audiofile.getAbsolutePath());
        // A recorder error after the start ends the whole service, not just the recording.
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                Log.e(tag, "" + what);
                Log.e(tag, "" + extra);
                finishThisService();
            }
        });
        // prepare must come before start, and either may throw, which sends startRecording to its
        // fallback or its error path.
        recorder.prepare();
        recorder.start();
    }

    /**
     * Can be called at any time: with no recorder it only clears the flag, so repeated calls are
     * harmless.
     */
    private void stopRecording() {
        Log.d(tag, "stopRecording");
        try {
            if (recorder != null && isRecordStarted) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
                isRecordStarted = false;
                Log.i(tag, "record stop");
            }
        } catch (Exception e) {
            // stop() throws when no audio was captured; the recorder is still released below.
            e.printStackTrace();
        }
        // Releases a recorder whose stop() threw, or one that never started.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        isRecordStarted = false;
    }
}
