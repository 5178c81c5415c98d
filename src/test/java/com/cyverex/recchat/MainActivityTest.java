package com.cyverex.recchat;

import static com.cyverex.recchat.ConfigValues.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.cyverex.recchat.Activities.MainActivity;
import com.cyverex.recchat.Activities.TargetActivity;
import com.cyverex.recchat.Adapters.PagerAdapter;
import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.Services.MyService;
import com.cyverex.recchat.Utils.PreferenceUtils;
import com.cyverex.recchat.Utils.TimestampUtil;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final long DAY = 86400000L;

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static File put(int type, String name, long age, String source) throws Exception {
        File f = new File(getSavingDir(type), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[2048]);
        f.setLastModified(System.currentTimeMillis() - age);
        DatabaseHelper h = db();
        DatabaseUtils.saveNewSource(h, name, source);
        h.close();
        return f;
    }

    static String source(String name) {
        DatabaseHelper h = db();
        String s = DatabaseUtils.getSource(h, name);
        h.close();
        return s;
    }

    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static ViewPager pager(MainActivity a) {
        return (ViewPager) a.findViewById(R.id.pager);
    }

    /** The fragment the ViewPager shows at position i. */
    static Fragment page(MainActivity a, int i) {
        return (Fragment) pager(a).getAdapter().instantiateItem(pager(a), i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown rows, one a line: each row's texts of ids, joined by " | ". */
    static String rows(ViewGroup list, int... ids) {
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids)
                s += (id == ids[0] ? "" : " | ") + text(list.getChildAt(i), id);
            s += "\n";
        }
        return s;
    }

    static Intent chosen(MainActivity a) {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        return (Intent) c.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static AlertDialog dialog(ViewGroup list, int id) {
        list.getChildAt(0).findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void start_showsTabsAndSetsTheAppGoing() {
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.enc").setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 360, 480))
                        .setColorFormats(new int[]{21}).setProfileLevels(new CodecProfileLevel[]{level}).build()).build());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        MainActivity a = start();
        assertEquals("VIDEO AUDIO", pager(a).getAdapter().getPageTitle(0) + " " + pager(a).getAdapter().getPageTitle(1));
        assertEquals(MyService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("avc.enc", PreferenceUtils.getVideoCodec(a));
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(R.id.target_apps));
        assertEquals(TargetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioList_playShareRenameDelete() throws Exception {
        put(TYPE_AUDIO, "old.amr", 2 * DAY, "imo");
        File f = put(TYPE_AUDIO, "new.amr", DAY, "imo Beta");
        MainActivity a = start();
        ViewGroup r = (ViewGroup) page(a, 1).getView();
        assertEquals("new.amr | imo Beta\nold.amr | imo\n", rows(r, R.id.name, R.id.source));
        r.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, chosen(a).getAction());
        r.getChildAt(0).findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_SEND, chosen(a).getAction());
        ok(dialog(r, R.id.edit));
        assertTrue(f.exists());
        AlertDialog d = dialog(r, R.id.edit);
        ((EditText) d.findViewById(R.id.edittext)).setText("call1");
        ok(d);
        assertTrue(new File(f.getParentFile(), "call1.amr").exists() && !f.exists());
        assertEquals("imo Beta null", source("call1.amr") + " " + source("new.amr"));
        assertEquals("call1.amr\nold.amr\n", rows(r, R.id.name));
        d = dialog(r, R.id.edit);
        ((EditText) d.findViewById(R.id.edittext)).setText("old");
        ok(d);
        assertTrue(new File(f.getParentFile(), "call1.amr").exists());
        assertEquals("call1.amr\nold.amr\n", rows(r, R.id.name));
        ok(dialog(r, R.id.delete));
        assertFalse(new File(f.getParentFile(), "call1.amr").exists());
        assertEquals("old.amr\n", rows(r, R.id.name));
    }

    @Test
    public void videoList_tapPlays() throws Exception {
        put(TYPE_VIDEO, "a.mp4", 2 * DAY, "imo");
        File b = put(TYPE_VIDEO, "b.mp4", DAY, "imo Beta");
        MainActivity a = start();
        ListView l = ((ListFragment) page(a, 0)).getListView();
        assertEquals("b.mp4 | imo Beta\na.mp4 | imo\n", rows(l, android.R.id.text1, android.R.id.text2));
        l.performItemClick(l.getChildAt(0), 0, 0);
        Intent i = chosen(a);
        assertEquals(Intent.ACTION_VIEW + " video/* " + b, i.getAction() + " " + i.getType() + " " + i.getData().getPath());
    }

    static void label(String pattern, int days) {
        long t = System.currentTimeMillis() - days * DAY;
        assertEquals(new SimpleDateFormat(pattern).format(t), TimestampUtil.getDateSeparatorFormat(t));
    }

    @Test
    public void dateSeparator_weekYearOlder() {
        label("E, hh:mm a", 6);
        label("d MMM, hh:mm a", 300);
        label("d MMM,y hh:mm a", 400);
    }

    @Test
    public void pageTitle_upperCaseOrEmpty() {
        PagerAdapter p = new PagerAdapter(null);
        p.setTitles(new ArrayList<>(Arrays.asList("Video")));
        assertEquals("VIDEO", p.getPageTitle(0));
        assertEquals("", p.getPageTitle(1));
    }
}
