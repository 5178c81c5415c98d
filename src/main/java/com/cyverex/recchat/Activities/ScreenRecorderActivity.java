package com.cyverex.recchat.Activities;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Services.ScreenRecorderService;

/**
 * Asks the user for screen capture consent, then hands the granted projection to
 * ScreenRecorderService and closes itself.
 */
public class ScreenRecorderActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_CAPTURE_PERM = 1234;

    public static final String SOURCE_INTENT = "SOURCE_INTENT";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String tag="ScreenRecorderActivity";
    private String source;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent, source stays null and type stays 0, which is TYPE_VIDEO.
        if(getIntent()!=null){
            source=getIntent().getStringExtra(SOURCE_INTENT);
            type=getIntent().getIntExtra(EXTRA_TYPE,ConfigValues.TYPE_VIDEO);
        }
        Log.d(tag,"onCreate type="+type);

        mMediaProjectionManager = (MediaProjectionManager)
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without a projection manager, capture cannot be requested, so the activity tells the
        // user and closes.
        if(mMediaProjectionManager!=null) {
            Intent permissionIntent = mMediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(permissionIntent, REQUEST_CODE_CAPTURE_PERM);
        }
        else{
            Toast.makeText(this,getString(R.string.not_supported),Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored and leave the activity open.
        if (REQUEST_CODE_CAPTURE_PERM == requestCode) {
            if (resultCode == RESULT_OK) {
                // The projection can only be obtained from the consent result, so the service
                // cannot start before the user accepts.
                mMediaProjection =
                        mMediaProjectionManager.getMediaProjection(resultCode,intent);
                ScreenRecorderService.startThisService(this,mMediaProjection,type,source);
                finish();
            }
            else{
                // If the user declines, the activity closes without starting a recording.
                finish();
            }
        }
    }
}
