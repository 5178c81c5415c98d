/*
 * Records the screen, with audio when an audio encoder is selected, to an .mp4 file through
 * ScreenRecorder. The MediaProjection, recording type and source are handed over in static fields
 * set by startThisService, not in the Intent. All setup happens in onCreate: it builds encoder
 * configs from preferences, creates the saving directory, stores the file name with its source in
 * the database, and starts the recorder. The recorder callbacks move the service to the foreground
 * when encoding starts. When the recorder stops, they delete the file after an error or request a
 * media scan of it. stopRecorder is the common exit, and the static isRecordingInProgress flag
 * lets MyService hold back its start notifications.
 */
package com.cyverex.recchat.Services;

import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.MyNotifications;
import com.cyverex.recchat.Utils.PreferenceUtils;
import com.cyverex.recchat.VideoRecorderFiles.AudioEncodeConfig;
import com.cyverex.recchat.VideoRecorderFiles.ScreenRecorder;
import com.cyverex.recchat.VideoRecorderFiles.Utils;
import com.cyverex.recchat.VideoRecorderFiles.VideoEncodeConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenRecorderService extends Service {

    public static final String ACTION_STOP = "net.yrom.screenrecorder.action.STOP";
    /**
     * Set by startThisService before onCreate reads it; onCreate maps -1 to TYPE_VIDEO.
     */
    private static int type = ConfigValues.TYPE_VIDEO;
    private static String tag = "ScreenRecorderService";
    private static String videoSource = "";
    public static boolean isRecordingInProgress = false;
    private String TAG = "ScreenRecorderService";
    /**
     * Static so that startThisService can pass the projection to onCreate.
     */
    private static MediaProjection mMediaProjection;
    private ScreenRecorder mRecorder;
    /**
     * Registered in startRecorder for ACTION_STOP; it picks the saved-message text by type.
     */
    private BroadcastReceiver mStopActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The saved path is read first because stopRecorder sets mRecorder to null.
            File file = new File(mRecorder.getSavedPath());
            if (ACTION_STOP.equals(intent.getAction())) {
                stopRecorder();
            }
            String msg = getString(R.string.video_call_saved);
            if(type == ConfigValues.TYPE_LIVE)
                msg = getString(R.string.live_call_saved);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .build());
            } finally {
                StrictMode.setVmPolicy(vmPolicy);
            }
        }

        private void viewResult(File file) {
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.addCategory(Intent.CATEGORY_DEFAULT);
            view.setDataAndType(Uri.fromFile(file), "video/avc");
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(view);
            } catch (ActivityNotFoundException e) {
                // no activity can open this video
            }
        }
    };
    DatabaseHelper databaseHelper;
    private MyNotifications myNotifications;
    private int notificationInt = 45111;

    /**
     * onCreate runs only when the service is created, so a call while the service is already
     * running only replaces the static fields and starts no new recording.
     */
    public static void startThisService(Context context, MediaProjection mMediaProjection, int type, String videoSource){
        Log.d(tag,"startThisService type"+type);
        Intent intent = new Intent(context, ScreenRecorderService.class);
        ScreenRecorderService.mMediaProjection = mMediaProjection;
        ScreenRecorderService.type = type;
        ScreenRecorderService.videoSource = videoSource;
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");
        myNotifications = new MyNotifications(getApplicationContext());
        databaseHelper = new DatabaseHelper(getApplicationContext());


        // Without a projection, onCreate returns before any recorder is made, and the service
        // stays created but idle.
        if (mMediaProjection == null) {
            Log.e(TAG, "media projection is null");
            return;
        }
        final VideoEncodeConfig video = createVideoConfig();
        final AudioEncodeConfig audio = createAudioConfig(); // audio can be null
        // With no video codec selected the projection and the service are stopped and nothing is
        // recorded; audio may be null and the recording is then video only.
        if (video == null) {
            // With no video codec selected, the projection and the service are stopped and nothing
            // is recorded.
            mMediaProjection.stop();
            stopSelf();
            return;
        }
        Log.d(tag,"onCreate type="+type);
        if(type == -1)
            type = ConfigValues.TYPE_VIDEO;
        final File dir = ConfigValues.getSavingDir(type);
        // If the directory cannot be made, cancelRecorder stops the projection and the service.
        if (!dir.exists() && !dir.mkdirs()) {
            cancelRecorder();
            return;
        }
        Log.d(tag,"onCreate dir path="+dir.getAbsolutePath());
        // Names have one-second resolution, so two recordings started in the same second would
        // share a file name.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        final File file = new File(dir, format.format(new Date()) + ".mp4");
        Log.d("@@", "Create recorder with :" + video + " \n " + audio + "\n " + file);
        // The source is stored under the file name before the recorder is created.
        DatabaseUtils.saveNewSource(databaseHelper, file.getName(), videoSource);
        mRecorder = newRecorder(mMediaProjection, video, audio, file);
        startRecorder();

    }

    @Override
    public void onDestroy() {
        // Resets the static state so that a later start does not see a stale source or an
        // in-progress flag.
        databaseHelper.close();
        isRecordingInProgress = false;
        videoSource = "";
        if(myNotifications != null)
            myNotifications.hideAllNotifications();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All work is done in onCreate, and the service is not restarted after being killed.
        return START_NOT_STICKY;
    }

    private ScreenRecorder newRecorder(MediaProjection mediaProjection, VideoEncodeConfig video,
                                       AudioEncodeConfig audio, final File output) {
        final ScreenRecorder r = new ScreenRecorder(video, audio, 1, mediaProjection, output.getAbsolutePath());
        r.setCallback(new ScreenRecorder.Callback() {
            // Holds the first presentation timestamp seen, in microseconds, for this recorder.
            long startTime = 0;

            @Override
            public void onStop(Throwable error) {
                // The recorder is stopped and the service ended before the output is handled.
                // After an error the partial file is deleted; otherwise a media-scan broadcast is
                // sent for the file.
                stopRecorder();
                if (error != null) {
                    error.printStackTrace();
                    output.delete();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setData(Uri.fromFile(output));
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStart() {
                String msg =  getString(R.string.end_video_recording);
                if(type == ConfigValues.TYPE_LIVE)
                    msg = getString(R.string.end_live_recording);
                // The live type gets its own end text. The notification then becomes the
                // foreground one while frames are encoded.
                Notification notification = myNotifications.showVideoRecordingEndNotification(msg);
                MyService.setNotificationShowing(false);
                startForeground(MyNotifications.videoEndNotificationId, notification);

            }

            @Override
            public void onRecording(long presentationTimeUs) {
                // Only the first callback, or one with a non-positive timestamp, sets the start
                // time.
                if (startTime <= 0) {
                    startTime = presentationTimeUs;
                }
                long time = (presentationTimeUs - startTime) / 1000;
            }
        });
        return r;
    }

    /**
     * Returns null when no audio encoder is selected, which gives a video-only recording. Bitrate
     * and sample rate are parsed without defaults, so those preferences must hold numbers.
     */
    private AudioEncodeConfig createAudioConfig() {
        final String codec = getSelectedAudioCodec();
        if (codec == null) {
            // no selected audio encoder
            return null;
        }
        final int bitrate = getSelectedAudioBitrate();
        final int samplerate = getSelectedAudioSampleRate();
        final int channelCount = getSelectedAudioChannelCount();
        final int profile = getSelectedAudioProfile();
        return new AudioEncodeConfig(codec, "audio/mp4a-latm", bitrate, samplerate, channelCount, profile);
    }

    private VideoEncodeConfig createVideoConfig() {
        final String codec = getSelectedVideoCodec();
        if (codec == null) {
            // no selected video encoder
            return null;
        }
        final int[] selectedWidthHeight = getSelectedWidthHeight();
        final boolean isLandscape = isLandscape();
        // isLandscape always returns false, so the width takes the second number and the height
        // the first; the default "480x360" gives a width of 360 and a height of 480.
        final int width = selectedWidthHeight[isLandscape ? 0 : 1];
        final int height = selectedWidthHeight[isLandscape ? 1 : 0];
        final int framerate = getSelectedFramerate();
        final int iframe = getSelectedIFrameInterval();
        final int bitrate = getSelectedVideoBitrate();
        Log.d(TAG,"video config values : width="+width+",height="+height+",framerate="+framerate+",iframe="+iframe+",bitrate="+bitrate+"profilelevel="+getSelectedProfileLevel());
        final MediaCodecInfo.CodecProfileLevel profileLevel = getSelectedProfileLevel();
        return new VideoEncodeConfig(width, height, bitrate, framerate, iframe, codec, "video/avc", profileLevel);
    }

    /**
     * Does nothing if no recorder was made. Otherwise it sets the in-progress flag, listens for
     * ACTION_STOP and resets MyService's notification flags.
     */
    private void startRecorder() {
        if (mRecorder == null) return;
        mRecorder.start();
        isRecordingInProgress = true;
        registerReceiver(mStopActionReceiver, new IntentFilter(ACTION_STOP));
        MyService.setNotificationShowing(false);
    }

    /**
     * Can run more than once, from the stop receiver and from the onStop callback, so each step
     * tolerates an already-stopped state.
     */
    private void stopRecorder() {
        myNotifications.hideAllNotifications();
        stopForeground(true);
        if (mRecorder != null) {
            mRecorder.quit();
        }
        mRecorder = null;
        try {
            // Unregistering throws if the receiver was never registered or was already removed, as
            // on the cancel path or a second call.
            unregisterReceiver(mStopActionReceiver);
        } catch (Exception e) {
            //ignored
        }

        isRecordingInProgress = false;
        stopSelf();

    }

    /**
     * Used when the saving directory cannot be made, before any recorder exists.
     */
    private void cancelRecorder() {
        // Without a recorder to quit, the projection is stopped here.
        if (mRecorder == null) mMediaProjection.stop();
        Toast.makeText(this, "Permission denied! Screen callrecorder is cancel", Toast.LENGTH_SHORT).show();
        stopRecorder();
    }

    private boolean isLandscape() {
        return false;
    }


    private void toast(String message, Object... args) {
        if (args.length != 0) {
            message = String.format(Locale.US, message, args);
        }
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Called from main thread
            toast.show();
        }
    }


    private String getSelectedVideoCodec() {
        return PreferenceUtils.getVideoCodec(getApplicationContext());
    }

    private int getSelectedFramerate() {
        String savedval = PreferenceUtils.getFrameRate(getApplicationContext());
        // The frame rate defaults to 15 when unset.
        return savedval!=null ?Integer.parseInt(savedval) : 15;
    }

    private int getSelectedVideoBitrate() {
        String savedval = PreferenceUtils.getBitrate(getApplicationContext());
        // Kilobits become bits per second: the default 800 gives 800000.
        return (savedval!=null ?Integer.parseInt(savedval) : 800) * 1000;
    }

    private int getSelectedIFrameInterval() {
        String savedval = PreferenceUtils.getIFrameInterval(getApplicationContext());
        // The I-frame interval defaults to 1 when unset.
        return Integer.parseInt(savedval!=null ?savedval : "1");
    }

    private MediaCodecInfo.CodecProfileLevel getSelectedProfileLevel() {
        String profileLevel = PreferenceUtils.getAVCProfile(getApplicationContext());
        // The profile level is null when no AVC profile is saved.
        return profileLevel != null ? Utils.toProfileLevel(profileLevel) : null;
    }

    private int[] getSelectedWidthHeight() {
        String selected = PreferenceUtils.getResolution(getApplicationContext());
        selected = selected != null ?  selected : "480x360";
        // Splits on "x", so "1280x720" gives {1280, 720}; any other number of parts throws
        // IllegalArgumentException.
        String[] xes = selected.split("x");
        if (xes.length != 2) {
            throw new IllegalArgumentException();
        }
        return new int[] {Integer.parseInt(xes[0]), Integer.parseInt(xes[1])};
    }

    private String getSelectedAudioCodec() {
        return PreferenceUtils.getAudioEncoder(getApplicationContext());
    }

    private int getSelectedAudioBitrate() {
        String val = PreferenceUtils.getAudioBitRate(getApplicationContext());
        // The preference is in kilobits, so "128" gives 128000.
        return Integer.parseInt(val) * 1000;
    }

    private int getSelectedAudioSampleRate() {
        String val = PreferenceUtils.getAudioSampleRate(getApplicationContext());
        return Integer.parseInt(val);
    }

    private int getSelectedAudioProfile() {
        String selectedItem = PreferenceUtils.getAudioAACProfile(getApplicationContext());
        MediaCodecInfo.CodecProfileLevel profileLevel = Utils.toProfileLevel(selectedItem);
        // Falls back to the AAC Main profile when the saved text does not map to a profile level.
        return profileLevel == null ? MediaCodecInfo.CodecProfileLevel.AACObjectMain : profileLevel.profile;
    }

    private int getSelectedAudioChannelCount() {
        String selectedItem = PreferenceUtils.getChannels(getApplicationContext());
        // A missing or empty value means one channel.
        if (selectedItem == null || selectedItem.length() ==0) {
            // cannot be found!
            selectedItem = "1";
        }
        return Integer.parseInt(selectedItem);
    }

}
