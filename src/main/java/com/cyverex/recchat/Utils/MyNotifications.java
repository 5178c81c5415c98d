/*
 * Posts and cancels the app's recording notifications. Tapping a start prompt fires a one-shot
 * PendingIntent at the call recorder service or the screen recorder activity. Tapping an end
 * notification sends a stop request to that service, or a stop broadcast for screen recording.
 * Each kind of notification has its own fixed ID, so the hide methods and other classes can cancel
 * exactly that one. The end methods first clear the start prompts that belong to them.
 */
package com.cyverex.recchat.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyverex.recchat.Activities.ScreenRecorderActivity;
import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Services.CallRecorderService;
import com.cyverex.recchat.Services.ScreenRecorderService;

public class MyNotifications extends ContextWrapper {

    /**
     * Fixed IDs: posting again under the same ID replaces the shown notification instead of adding
     * a second one, and cancel(id) removes exactly that one.
     */
    private final static int audioStartNotificationId = 75668;
    private final static int videoStartNotificationId = 425668;
    private final static int liveStartNotificationId = 214685;
    /**
     * The end IDs are public so code outside this class can address the end notifications by ID.
     */
    public final static int audioEndNotificationId = 245136;
    public final static int videoEndNotificationId = 684521;
    String tag = "MyNotifications";
    /**
     * Obtained once in the constructor and shared by every show and hide method.
     */
    NotificationManager notificationManager;
    /**
     * The same context passed to super; intents and strings are built from it, while
     * getPackageName() and `this` in the video end method go through the wrapper.
     */
    Context context;

    public MyNotifications(Context context) {
        super(context);
        notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        this.context = context;
    }

    public void showAudioRecordingStartNotification(String target) {
        // Explicit intent to the service; the action selects start, and the extra carries the
        // target the caller passed in.
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.setAction(CallRecorderService.ACTION_START_RECORDING);
        intent.putExtra(CallRecorderService.EXTRA_SOURCE, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT: an unsent PendingIntent from an earlier offer would otherwise keep
        // that offer's source extra.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(R.string.start_audio_recording))
                        .setSmallIcon(R.drawable.microphone)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        // Posted under audioStartNotificationId, which hideAudioStartNotification and
        // showAudioRecordingEndNotification later cancel.
        notificationManager.notify(audioStartNotificationId, builder.build());
    }

    public Notification showAudioRecordingEndNotification() {
        // Uses request code 0 like the start prompt, but the action differs, and PendingIntent
        // matching compares actions, so the two stay separate PendingIntents.
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.setAction(CallRecorderService.ACTION_STOP_RECORDING);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The start prompt is removed before the end notification is posted, so only one audio
        // notification is visible at a time.
        hideAudioStartNotification();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_pause)
                        .setContentTitle(context.getString(R.string.end_audio_recording))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notificationManager.notify(audioEndNotificationId, notification);
        // The built notification is returned as well as posted, so the caller holds the same
        // object that was shown.
        return notification;
    }

    public void showVideoRecordingStartNotification(String source) {
        // Differs from the live prompt only in the type extra, request code and title; both open
        // ScreenRecorderActivity.
        Intent intent = new Intent(context, ScreenRecorderActivity.class);
        intent.putExtra(ScreenRecorderActivity.SOURCE_INTENT, source);
        intent.putExtra(ScreenRecorderActivity.EXTRA_TYPE, ConfigValues.TYPE_VIDEO);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 keeps this PendingIntent apart from the live prompt's, which uses 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.film_roll)
                        .setContentTitle(context.getString(R.string.start_video_recording))
                        .setAutoCancel(true)

                        .setContentIntent(pendingIntent);
        notificationManager.notify(videoStartNotificationId, notificationBuilder.build());
    }

    public void showLiveRecordingStartNotification(String source) {
        Log.d(tag, "showLiveRecordingStartNotification ");
        Intent intent = new Intent(context, ScreenRecorderActivity.class);
        intent.putExtra(ScreenRecorderActivity.SOURCE_INTENT, source);
        intent.putExtra(ScreenRecorderActivity.EXTRA_TYPE, ConfigValues.TYPE_LIVE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both prompts target the same activity with no action, and extras are ignored when
        // PendingIntents are matched. With a shared code, FLAG_UPDATE_CURRENT would overwrite the
        // other prompt's type extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.film_roll)
                        .setContentTitle(context.getString(R.string.start_live_recording))
                        .setAutoCancel(true)

                        .setContentIntent(pendingIntent);
        notificationManager.notify(liveStartNotificationId, notificationBuilder.build());
    }

    /**
     * Removes both video and live start prompts, then posts one end notification with the given
     * title, whatever mode started it.
     */
    public Notification showVideoRecordingEndNotification(String title) {
        hideVideoStartNotification();
        hideLiveStartNotification();
        // The action alone would make an implicit broadcast; setPackage limits delivery to
        // receivers in this app.
        Intent stopIntent = new Intent(ScreenRecorderService.ACTION_STOP).setPackage(getPackageName());

        // Request code 1 here is a broadcast PendingIntent, which is a separate kind from the
        // activity one with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, stopIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_pause)
                        .setContentTitle(title)
                        .setAutoCancel(true)

                        .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notificationManager.notify(videoEndNotificationId, notification);
        return notification;
    }

    public void hideAudioStartNotification() {
        // Cancelling an ID that is not currently shown does nothing, so all hide methods can be
        // called in any state.
        notificationManager.cancel(audioStartNotificationId);
    }

    public void hideAudioEndNotification() {
        notificationManager.cancel(audioEndNotificationId);
    }

    public void hideVideoStartNotification() {
        notificationManager.cancel(videoStartNotificationId);
    }

    public void hideVideoEndNotification() {
        notificationManager.cancel(videoEndNotificationId);
    }

    public void hideLiveStartNotification() {
        notificationManager.cancel(liveStartNotificationId);
    }

    /**
     * Cancels all five IDs, start and end alike.
     */
    public void hideAllNotifications() {
        hideAudioStartNotification();
        hideAudioEndNotification();
        hideVideoStartNotification();
        hideLiveStartNotification();
        hideVideoEndNotification();
    }

    /**
     * Clears only the three start prompts and leaves both end notifications showing.
     */
    public void hideAllStartNotification() {
        hideAudioStartNotification();
        hideVideoStartNotification();
        hideLiveStartNotification();
    }
}
