package com.cyverex.recchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.projection.*;
import android.os.Environment;
import com.cyverex.recchat.Activities.ScreenRecorderActivity;
import com.cyverex.recchat.Database.*;
import com.cyverex.recchat.Services.ScreenRecorderService;
import com.cyverex.recchat.Utils.PreferenceUtils;
import com.cyverex.recchat.VideoRecorderFiles.Utils;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();
    IMediaProjectionCallback system;

    ScreenRecorderService start(int type) {
        MediaProjection p = new MediaProjection(app, (IMediaProjection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IMediaProjection.class}, (o, m, a) -> {
                    calls.add(m.getName());
                    if (m.getName().equals("start")) system = (IMediaProjectionCallback) a[0];
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? (Object) 0 : null;
                }));
        ScreenRecorderService.startThisService(app, p, type, "imo");
        return Robolectric.buildService(ScreenRecorderService.class).create().get();
    }

    static void codec() {
        PreferenceUtils.setVideoCodec(RuntimeEnvironment.getApplication(), "enc.avc");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("enc.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setColorFormats(new int[]{0x7F000789}).setProfileLevels(new CodecProfileLevel[0])
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 360, 480)).build()).build());
    }

    // bounded: the recorder's first start loads the media classes (~2 s here)
    static void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(c.getAsBoolean());
    }

    static File[] files(String dir) {
        File[] f = new File(Environment.getExternalStorageDirectory(), "RecChat/" + dir).listFiles();
        return f == null ? new File[0] : f;
    }

    boolean scanned() {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()));
    }

    @Test
    public void declinedConsentClosesAndStartsNothing() {
        ScreenRecorderActivity a = Robolectric.buildActivity(ScreenRecorderActivity.class).setup().get();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void recordsUntilStopBroadcast() throws Exception {
        codec();
        String[][] cases = {{"Video", "End video recording", "Video call saved"},
                {"Live", "End live recording", "Live call saved"}};
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int type = 0; type < 2; type++) {
            ShadowService s = shadowOf(start(type));
            await(() -> s.getLastForegroundNotification() != null);
            assertEquals(684521, s.getLastForegroundNotificationId());
            File[] f = files(cases[type][0]);
            assertEquals(1, f.length);
            assertTrue(f[0].getName().matches("\\d{8}-\\d{6}\\.mp4"));
            DatabaseHelper db = new DatabaseHelper(app);
            assertEquals("imo", DatabaseUtils.getSource(db, f[0].getName()));
            db.close();
            Notification n = shadowOf(nm).getNotification(684521);
            assertEquals(cases[type][1], shadowOf(n).getContentTitle());
            n.contentIntent.send();
            ShadowLooper.idleMainLooper();
            assertEquals(cases[type][2], ShadowToast.getTextOfLatestToast());
            assertTrue(s.isStoppedBySelf() && s.isForegroundStopped());
            assertNull(shadowOf(nm).getNotification(684521));
            await(this::scanned);
            assertTrue(f[0].exists() && calls.contains("stop"));
            shadowOf(app).clearBroadcastIntents();
        }
    }

    @Test
    public void projectionStoppedBySystemEndsRecording() throws Exception {
        codec();
        ShadowService s = shadowOf(start(0));
        await(() -> s.getLastForegroundNotification() != null);
        system.onStop();
        ShadowLooper.idleMainLooper();
        await(this::scanned);
        assertTrue(s.isStoppedBySelf() && s.isForegroundStopped());
        assertEquals(1, files("Video").length);
    }

    @Test
    public void failedRecordingIsDeleted() throws Exception {
        codec();
        PreferenceUtils.setResolution(app, "0x0");
        ShadowService s = shadowOf(start(0));
        await(s::isStoppedBySelf);
        await(() -> files("Video").length == 0);
        assertNull(s.getLastForegroundNotification());
        assertFalse(scanned());
    }

    @Test
    public void noCodecOrNoFolderRecordsNothing() throws Exception {
        ScreenRecorderService s = start(0);
        assertTrue(calls.contains("stop") && shadowOf(s).isStoppedBySelf());
        File dir = new File(Environment.getExternalStorageDirectory(), "RecChat");
        assertFalse(dir.exists());
        assertNull(shadowOf(s).getLastForegroundNotification());
        codec();
        assertTrue(dir.createNewFile()); // a file where the folder goes, so mkdirs fails
        calls.clear();
        s = start(0);
        assertTrue(calls.contains("stop") && shadowOf(s).isStoppedBySelf());
        assertNull(shadowOf(s).getLastForegroundNotification());
    }

    @Test
    public void toProfileLevelRules() {
        CodecProfileLevel pl = Utils.toProfileLevel("AVCProfileHigh-AVCLevel31");
        assertEquals(CodecProfileLevel.AVCProfileHigh, pl.profile);
        assertEquals(CodecProfileLevel.AVCLevel31, pl.level);
        pl = Utils.toProfileLevel("AACObjectLC");
        assertEquals(CodecProfileLevel.AACObjectLC, pl.profile);
        assertEquals(0, pl.level);
        for (String s : new String[]{null, "Nope", "AVCProfileHigh-Nope", "profile", "AVCProfileHigh-level", "A-B-C"})
            assertNull(s, Utils.toProfileLevel(s));
    }
}
