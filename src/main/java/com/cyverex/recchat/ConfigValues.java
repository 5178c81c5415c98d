package com.cyverex.recchat;

import android.os.Environment;

import java.io.File;

/**
 * Folder names, recording types and the external storage location where recordings are kept.
 */
public class ConfigValues {
    public static final String VIDEO_FOLDER_NAME = "Video";
    public static final String AUDIO_FOLDER_NAME = "Audio";
    public static final String LIVE_FOLDER_NAME = "Live";
    public static final String FOLDER_NAME = "RecChat";
    public static final boolean showAds = true;
    /**
     * These type codes pick the subfolder in getSavingDir and are passed as EXTRA_TYPE between
     * components.
     */
    public static final int TYPE_VIDEO=0;
    public static final int TYPE_LIVE=1;
    public static final int TYPE_AUDIO=2;

    /**
     * Any type other than TYPE_LIVE or TYPE_AUDIO falls back to the video folder; for example,
     * TYPE_AUDIO gives <external storage>/RecChat/Audio.
     */
    public static File getSavingDir(int type){
        String type_folder=VIDEO_FOLDER_NAME;
        if(type==TYPE_LIVE)
            type_folder=LIVE_FOLDER_NAME;
        if(type==TYPE_AUDIO)
            type_folder=AUDIO_FOLDER_NAME;
        return new File(Environment.getExternalStorageDirectory(),FOLDER_NAME+"/"+type_folder);
    }

}
