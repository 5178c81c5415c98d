package com.cyverex.recchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import com.cyverex.recchat.Services.CallRecorderService;
import com.cyverex.recchat.Services.MyService;
import com.cyverex.recchat.Services.ScreenRecorderService;
import com.cyverex.recchat.Utils.PreferenceUtils;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WatcherTest {
    static final String IMO = "com.imo.android.imoim", BETA = "com.imo.android.imoimbeta";
    static final String AUDIO = "Start audio recording", VIDEO = "Start video recording";
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        MyService.setNotificationShowing(false);
        CallRecorderService.isRecordStarted = false;
        ScreenRecorderService.isRecordingInProgress = false;
    }

    void front(String pkg) {
        long t = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, t, UsageEvents.Event.MOVE_TO_FOREGROUND);
        while (System.currentTimeMillis() <= t) ; // the checker reads events before its own wall-clock now
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    Map<String, Notification> shown() {
        Map<String, Notification> m = new TreeMap<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            m.put(n.extras.getString(Notification.EXTRA_TITLE), n);
        return m;
    }

    String source(String title, String extra) {
        return shadowOf(shown().get(title).contentIntent).getSavedIntent().getStringExtra(extra);
    }

    @Test
    public void offersOnceWhileImoIsInFrontAndHidesForOtherApps() {
        Robolectric.buildService(MyService.class).create();
        front(IMO);
        Map<String, Notification> first = shown();
        assertEquals("[" + AUDIO + ", " + VIDEO + "]", first.keySet().toString());
        assertEquals("imo", source(AUDIO, "EXTRA_SOURCE"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(first, shown());
        front("com.android.launcher");
        assertTrue(shown().isEmpty());
        front(IMO);
        assertEquals(2, shown().size());
    }

    @Test
    public void imoBetaFollowsItsOwnSwitch() {
        Robolectric.buildService(MyService.class).create();
        front(IMO);
        front("com.android.launcher");
        front(BETA);
        assertEquals("imo Beta", source(AUDIO, "EXTRA_SOURCE"));
        assertEquals("imo Beta", source(VIDEO, "SOURCE_INTENT"));
        PreferenceUtils.setTargetAppSelected(app, "imo Beta", false);
        front("com.android.launcher");
        front(BETA);
        assertTrue(shown().isEmpty());
        front(IMO);
        assertEquals(2, shown().size());
    }

    @Test
    public void offersNothingWhileARecordingRuns() {
        Robolectric.buildService(MyService.class).create();
        CallRecorderService.isRecordStarted = true;
        front(IMO);
        assertTrue(shown().isEmpty());
        CallRecorderService.isRecordStarted = false;
        ScreenRecorderService.isRecordingInProgress = true;
        front(IMO);
        assertTrue(shown().isEmpty());
        ScreenRecorderService.isRecordingInProgress = false;
        front(IMO);
        assertEquals(2, shown().size());
    }

    @Test
    public void bootStartsTheWatcherAndTheStopActionEndsIt() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        ServiceController<MyService> c = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        assertFalse(shadowOf(c.get()).isStoppedBySelf());
        MyService.stopThisService(app);
        c.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        front(IMO);
        assertTrue(shown().isEmpty());
    }
}
