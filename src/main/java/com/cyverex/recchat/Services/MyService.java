/*
 * Runs as a sticky background service that checks the foreground app once per second through
 * AppChecker. While a target app the user has selected (imo or imo Beta) is in front, it shows
 * start-recording notifications, and it hides them otherwise. Three static flags remember which of
 * the audio, video and live start notifications is up, so each one is posted once per visit
 * instead of on every poll. The recorder services reset these flags through
 * setNotificationShowing. Nothing new is shown while either recorder service reports a recording
 * in progress.
 */
package com.cyverex.recchat.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.MyNotifications;
import com.cyverex.recchat.Utils.PreferenceUtils;
import com.rvalerio.fgchecker.AppChecker;

public class MyService extends Service {
    public static final String INTENT_STOP_SERVICE = "com.sample.callrecorder.Services.action.STOPSERVICE";
    /**
     * These flags are static so that the recorder services can reset them without a reference to
     * this service.
     */
    private static boolean videoNotification = false, audioNotification = false, liveNotification = false;
    private String TAG = "servv";
    AppChecker appChecker;
    MyNotifications myNotifications;

    public static void stopThisService(Context context){
        Intent intent = new Intent(context, MyService.class);
        intent.setAction(INTENT_STOP_SERVICE);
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
        myNotifications = new MyNotifications(this);
        appChecker = new AppChecker();
        // The listener runs on each check, every 1000 ms as set by timeout, with the package
        // currently in front.
        appChecker.whenAny(new AppChecker.Listener() {
            @Override
            public void onForeground(String packageName) {
                Log.d(TAG, "foreground app="+packageName);
                if(packageName != null){
                    switch (packageName){
                        case "com.imo.android.imoim" :
                            // A match only counts when the user selected that app in preferences;
                            // the early return skips the hide below.
                            if(PreferenceUtils.isTargetAppSelected(MyService.this,"imo")) {
                                showNotification(getString(R.string.imo), true, true, false);
                                return;
                            }
                            break;
                        case "com.imo.android.imoimbeta" :
                            if(PreferenceUtils.isTargetAppSelected(MyService.this,"imo Beta")) {
                                showNotification(getString(R.string.imoBeta), true, true, false);
                                return;
                            }
                            break;
                    }
                }

                // Reached for a null package, any other app, or a target app that is not selected:
                // all start notifications are hidden and the flags reset.
                hideNotification();
            }
        }).timeout(1000).start(this);

    }

    @Override
    public void onDestroy() {
        appChecker.stop();
        hideNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        if(intent != null){
            // Only the stop action does anything; a null intent from a sticky restart or any other
            // action leaves the service running.
            if(intent.getAction() != null && intent.getAction().equalsIgnoreCase(INTENT_STOP_SERVICE)){
                Log.d(TAG, "onStartCommand stopSelf");
                stopSelf();
            }
        }
        return START_STICKY;
    }

    /**
     * Each flag decides whether its notification is shown once or hidden. The target apps pass
     * audio and video as true and live as false, so any live notification is hidden.
     */
    private void showNotification(String source, boolean audio, boolean video, boolean live){
        Log.d(TAG, "showNotification");
        // While either recorder is active, no start notifications are shown or hidden, and the
        // flags are left as they are.
        if(ScreenRecorderService.isRecordingInProgress){
            Log.d(TAG, "ScreenRecorderService.isRecordingInProgress");
        }else if(CallRecorderService.isRecordStarted){
            Log.d(TAG, "CallRecorderService.isRecordStarted");
        }else {
        if(audio ){
            // The flag is set after showing so that later polls for the same app do not post the
            // notification again.
            if(!audioNotification) {
                myNotifications.showAudioRecordingStartNotification(source);
                audioNotification = true;
            }
        }else {
            myNotifications.hideAudioStartNotification();
            audioNotification = false;
        }
        if(video ){
            if(!videoNotification) {
                myNotifications.showVideoRecordingStartNotification(source);
                videoNotification = true;
            }
        }else {
            myNotifications.hideVideoStartNotification();
            videoNotification = false;
        }
        if(live ){
            if(!liveNotification) {
                myNotifications.showLiveRecordingStartNotification(source);
                liveNotification = true;
            }
        }else {
            myNotifications.hideLiveStartNotification();
            liveNotification = false;
        }
        }
    }

    private void hideNotification(){
        Log.d(TAG, "hideNotification");
        myNotifications.hideAllStartNotification();
        // Resetting the flags lets the notifications be posted again the next time a target app
        // comes to the front.
        setNotificationShowing(false);
    }

    public static void  setNotificationShowing(boolean notificationShowing){
        videoNotification = liveNotification = audioNotification = notificationShowing;
    }
}
