package com.cyverex.recchat.VideoRecorderFiles;

import android.media.MediaCodecInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Turns the names of MediaCodecInfo.CodecProfileLevel constants into a profile and level.
 */
public class Utils {

    /**
     * Takes "PROFILE" or "PROFILE-LEVEL", for example "AVCProfileHigh-AVCLevel31" or "AACObjectLC";
     * gives null for null or a name that is not a CodecProfileLevel constant.
     */
    public static MediaCodecInfo.CodecProfileLevel toProfileLevel(String str) {
        if (str == null)
            return null;
        String[] names = str.split("-");
        if (names.length > 2)
            return null;
        Integer profile = constant(names[0]);
        Integer level = names.length == 2 ? constant(names[1]) : Integer.valueOf(0);
        if (profile == null || level == null)
            return null;
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }

    private static Integer constant(String name) {
        try {
            Field field = MediaCodecInfo.CodecProfileLevel.class.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? field.getInt(null) : null;
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }
}
