package com.cyverex.recchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.Services.CallRecorderService;
import com.cyverex.recchat.Services.MyService;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallRecorderTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        CallRecorderService.isRecordStarted = false;
        MyService.setNotificationShowing(false);
    }

    ServiceController<CallRecorderService> send(ServiceController<CallRecorderService> c, String action) {
        return c.withIntent(new Intent(app, CallRecorderService.class).setAction(action)
                .putExtra(CallRecorderService.EXTRA_SOURCE, "imo")).startCommand(0, 1);
    }

    ServiceController<CallRecorderService> start() {
        return send(Robolectric.buildService(CallRecorderService.class).create(), CallRecorderService.ACTION_START_RECORDING);
    }

    // The recorder is a private static field with no other way in.
    static ShadowMediaRecorder recorder() throws Exception {
        Field f = CallRecorderService.class.getDeclaredField("recorder");
        f.setAccessible(true);
        return shadowOf((MediaRecorder) f.get(null));
    }

    @Test
    public void startRecordsTheCallAndStopSavesIt() throws Exception {
        long now = System.currentTimeMillis();
        ServiceController<CallRecorderService> c = start();
        ShadowMediaRecorder r = recorder();
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, r.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
        File f = new File(r.getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "RecChat/Audio"), f.getParentFile());
        long millis = Long.parseLong(f.getName().replace(".amr", ""));
        assertTrue(f.getName().endsWith(".amr") && millis >= now && millis <= System.currentTimeMillis());
        assertEquals("imo", DatabaseUtils.getSource(new DatabaseHelper(app), f.getName()));
        ShadowService s = shadowOf(c.get());
        Notification n = s.getLastForegroundNotification();
        assertEquals("End audio recording", n.extras.getString(Notification.EXTRA_TITLE));
        assertSame(n, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(s.getLastForegroundNotificationId()));

        send(c, CallRecorderService.ACTION_STOP_RECORDING);
        assertTrue(ShadowToast.showedToast("Voice call saved"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertFalse(CallRecorderService.isRecordStarted);
        assertTrue(s.isStoppedBySelf() && s.isForegroundStopped());
    }

    // As on a device, stop() throws when no audio was captured.
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowEmptyRecorder.class)
    public void failedStopStillReleasesTheRecorder() throws Exception {
        ServiceController<CallRecorderService> c = start();
        ShadowMediaRecorder r = recorder();
        send(c, CallRecorderService.ACTION_STOP_RECORDING);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertFalse(CallRecorderService.isRecordStarted);
    }

    @Test
    public void unknownActionEndsTheServiceAndItsRecording() throws Exception {
        ServiceController<CallRecorderService> c = start();
        ShadowMediaRecorder r = recorder();
        send(c, "X");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void databaseSavesReadsReplacesAndDeletes() {
        DatabaseHelper h = new DatabaseHelper(app);
        DatabaseUtils.saveNewSource(h, "1.amr", "imo");
        DatabaseUtils.saveNewSource(h, "2.amr", "imo");
        DatabaseUtils.saveNewSource(h, "1.amr", "imo Beta");
        assertEquals("imo Beta", DatabaseUtils.getSource(h, "1.amr"));
        assertNull(DatabaseUtils.getSource(h, "x'.amr"));
        DatabaseUtils.delete(h, "1.amr");
        assertNull(DatabaseUtils.getSource(h, "1.amr"));
        assertEquals("imo", DatabaseUtils.getSource(h, "2.amr"));
    }
}
