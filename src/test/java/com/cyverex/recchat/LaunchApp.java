package com.cyverex.recchat;

import static com.cyverex.recchat.MainActivityTest.*;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import com.cyverex.recchat.Activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's "start the app": mvn -B test -Dtest=LaunchApp */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        put(ConfigValues.TYPE_AUDIO, "call_1.amr", 3 * DAY, "imo");
        put(ConfigValues.TYPE_AUDIO, "call_2.amr", 3600000L, "imo Beta");
        put(ConfigValues.TYPE_VIDEO, "video_1.mp4", 2 * DAY, "imo");
        Context app = RuntimeEnvironment.getApplication();
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
        PagerAdapter p = pager(a).getAdapter();
        ViewGroup v = ((ListFragment) page(a, 0)).getListView(), r = (ViewGroup) page(a, 1).getView();
        System.out.println("Tabs: " + p.getPageTitle(0) + " | " + p.getPageTitle(1));
        System.out.print(p.getPageTitle(0) + ":\n" + rows(v, android.R.id.text1, android.R.id.text2));
        System.out.print(p.getPageTitle(1) + ":\n" + rows(r, R.id.name, R.id.source, R.id.time, R.id.size));
    }
}
