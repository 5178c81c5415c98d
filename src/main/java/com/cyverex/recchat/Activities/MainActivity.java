package com.cyverex.recchat.Activities;

import android.app.AppOpsManager;
import android.content.Intent;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cyverex.recchat.Adapters.PagerAdapter;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Services.MyService;
import com.cyverex.recchat.Utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: shows the Video and Audio tabs and sets the watcher going.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.setTitles(new ArrayList<>(Arrays.asList(getString(R.string.video), getString(R.string.audio))));
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);

        if (PreferenceUtils.getShouldRunService(this))
            startService(new Intent(this, MyService.class));
        // MyService sees no app in front without usage access.
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                != AppOpsManager.MODE_ALLOWED)
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        // ScreenRecorderService records nothing until a video codec is saved.
        if (PreferenceUtils.getVideoCodec(this) == null)
            PreferenceUtils.setVideoCodec(this, new MediaCodecList(MediaCodecList.REGULAR_CODECS)
                    .findEncoderForFormat(MediaFormat.createVideoFormat("video/avc", 360, 480)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.target_apps) {
            startActivity(new Intent(this, TargetActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
