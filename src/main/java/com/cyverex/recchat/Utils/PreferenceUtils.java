/*
 * Static getter and setter pairs over the app's default SharedPreferences. They hold recorder
 * encoder settings, one-time UI flags, a per-app selection flag, the run-service switch and a
 * last-dialog time. Most encoder settings are stored twice: the chosen value as a string, and the
 * index of that choice as an int. The two keys are written by separate calls, and nothing here
 * keeps them in step. Every setter uses apply(), which updates the in-memory map at once and
 * writes to disk in the background, so a getter called right after sees the new value.
 */
package com.cyverex.recchat.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Each key string appears once in a setter and once in its getter; the two must stay identical, or
 * reads silently fall back to the default.
 */
public class PreferenceUtils {
    private static String tag = "preff";

    /**
     * Each setter opens its own editor for one key; several settings saved in a row make separate
     * asynchronous writes, the last write to a key winning.
     */
    public static void setVideoCodec(Context context, String mVideoCodec) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("VideoCodec", mVideoCodec).apply();
    }

    /**
     * Returns null until setVideoCodec has run, so callers must supply their own default.
     */
    public static String getVideoCodec(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("VideoCodec", null);
    }

    /**
     * Stored under its own key, separate from the codec string; setting the position does not
     * change the stored codec, or the reverse.
     */
    public static void setVideoCodecPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("VideoCodecPosition", position).apply();
    }

    /**
     * A -1 result means no selection was stored, which keeps it distinct from a real first item at
     * index 0.
     */
    public static int getVideoCodecPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("VideoCodecPosition", -1);
    }

    /**
     * Passing null to putString removes the key, after which getResolution returns null again.
     */
    public static void setResolution(Context context, String resolution) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Resolution", resolution).apply();
    }

    /**
     * getString throws ClassCastException if this key holds a value of another type, so the key
     * must only ever be written as a string.
     */
    public static String getResolution(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Resolution", null);
    }

    /**
     * Follows the same value-plus-index scheme as the codec pair.
     */
    public static void setResolutionPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ResolutionPosition", position).apply();
    }

    /**
     * -1 when unset, as with every position getter here.
     */
    public static int getResolutionPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("ResolutionPosition", -1);
    }

    /**
     * The bitrate is kept as text; turning it into a number is left to the reader.
     */
    public static void setBitrate(Context context, String bitrate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Bitrate", bitrate).apply();
    }

    /**
     * null until first set.
     */
    public static String getBitrate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Bitrate", null);
    }

    public static void setBitratePosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("BitratePosition", position).apply();
    }

    /**
     * -1 when no bitrate choice has been stored.
     */
    public static int getBitratePosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("BitratePosition", -1);
    }

    /**
     * Frame rate is also stored as a string, under "FrameRate".
     */
    public static void setFrameRate(Context context, String frameRate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FrameRate", frameRate).apply();
    }

    public static String getFrameRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("FrameRate", null);
    }

    public static void setFrameRatePosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("FrameRatePosition", position).apply();
    }

    /**
     * -1 when no frame-rate choice has been stored.
     */
    public static int getFrameRatePosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("FrameRatePosition", -1);
    }

    /**
     * Interval value kept as a string, like the other encoder settings.
     */
    public static void setIFrameInterval(Context context, String iFrameInterval) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IFrameInterval", iFrameInterval).apply();
    }

    public static String getIFrameInterval(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IFrameInterval", null);
    }

    public static void setIFrameIntervalPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IFrameIntervalPosition", position).apply();
    }

    /**
     * -1 when no interval choice has been stored.
     */
    public static int getIFrameIntervalPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("IFrameIntervalPosition", -1);
    }

    /**
     * Keys are case-sensitive, so "AVCProfile" must match the getter exactly.
     */
    public static void setAVCProfile(Context context, String AVCProfile) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AVCProfile", AVCProfile).apply();
    }

    public static String getAVCProfile(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("AVCProfile", null);
    }

    public static void setAVCProfilePosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AVCProfilePosition", position).apply();
    }

    /**
     * -1 when no profile choice has been stored.
     */
    public static int getAVCProfilePosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("AVCProfilePosition", -1);
    }

    /**
     * Orientation is stored as free text; no check limits it to particular values.
     */
    public static void setOrientation(Context context, String orientation) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Orientation", orientation).apply();
    }

    public static String getOrientation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Orientation", null);
    }

    public static void setOrientationPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("OrientationPosition", position).apply();
    }

    /**
     * -1 when no orientation choice has been stored.
     */
    public static int getOrientationPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OrientationPosition", -1);
    }

    /**
     * Audio settings follow the same string-plus-index pairing as the video ones.
     */
    public static void setAudioEncoder(Context context, String audioEncoder) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AudioEncoder", audioEncoder).apply();
    }

    public static String getAudioEncoder(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("AudioEncoder", null);
    }

    public static void setAudioEncoderPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AudioEncoderPosition", position).apply();
    }

    /**
     * -1 when no audio encoder choice has been stored.
     */
    public static int getAudioEncoderPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("AudioEncoderPosition", -1);
    }

    /**
     * The parameter is named channel, but the key is "Channels"; the getter reads the same key.
     */
    public static void setChannels(Context context, String channel) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Channels", channel).apply();
    }

    public static String getChannels(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Channels", null);
    }

    public static void setChannelsPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ChannelsPosition", position).apply();
    }

    /**
     * -1 when no channel choice has been stored.
     */
    public static int getChannelsPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("ChannelsPosition", -1);
    }

    /**
     * Sample rate is stored as text under "AudioSampleRate".
     */
    public static void setAudioSampleRate(Context context, String sampleRate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AudioSampleRate", sampleRate).apply();
    }

    public static String getAudioSampleRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("AudioSampleRate", null);
    }

    public static void setAudioSampleRatePosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AudioSampleRatePosition", position).apply();
    }

    public static int getAudioSampleRatePosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("AudioSampleRatePosition", -1);
    }

    /**
     * The key "AudioBitRate" differs from the video "Bitrate", so audio and video bitrates never
     * overwrite each other.
     */
    public static void setAudioBitRate(Context context, String audioBitRate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AudioBitRate", audioBitRate).apply();
    }

    public static String getAudioBitRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("AudioBitRate", null);
    }

    public static void setAudioBitRatePosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AudioBitRatePosition", position).apply();
    }

    public static int getAudioBitRatePosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("AudioBitRatePosition", -1);
    }

    /**
     * The last value/index pair; its position getter also defaults to -1.
     */
    public static void setAudioAACProfile(Context context, String audioAAC) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AudioAACProfile", audioAAC).apply();
    }

    public static String getAudioAACProfile(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("AudioAACProfile", null);
    }

    public static void setAudioAACProfilePosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AudioAACProfilePosition", position).apply();
    }

    public static int getAudioAACProfilePosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("AudioAACProfilePosition", -1);
    }

    /**
     * One-time flag; once stored true, getGuideOpened keeps returning true until it is set false
     * again.
     */
    public static void setGuideOpened(Context context, boolean isOpened) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("GuideOpened", isOpened).apply();
    }

    /**
     * Defaults to false, so a fresh install reads the guide as not yet opened.
     */
    public static boolean getGuideOpened(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("GuideOpened", false);
    }

    /**
     * The key is "package_" followed by the package name, giving each app its own flag; for
     * example, "a.b" is stored under "package_a.b".
     */
    public static void setTargetAppSelected(Context context, String packageName, boolean selected) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("package_" + packageName, selected).apply();
    }

    /**
     * Defaults to true: every app counts as selected until false has been stored for it
     * explicitly.
     */
    public static boolean isTargetAppSelected(Context context, String packageName) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("package_" + packageName, true);
    }

    public static void setShouldRunService(Context context, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Run_Service", isChecked).apply();
    }

    /**
     * Defaults to true, so this reads as on until a caller stores false.
     */
    public static boolean getShouldRunService(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Run_Service", true);
    }

    public static void setRateDialogShown(Context context, boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("RateDialog", shown).apply();
    }

    /**
     * false until setRateDialogShown(context, true) has been called.
     */
    public static boolean isRateDialogShown(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RateDialog", false);
    }

    public static void setPlayedOnce(Context context, boolean played) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PlayedOnce", played).apply();
    }

    /**
     * false until setPlayedOnce has stored true.
     */
    public static boolean isPlayedOnce(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PlayedOnce", false);
    }

    public static void setRecordedOnce(Context context, boolean recorded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("RecordedOnce", recorded).apply();
    }

    /**
     * false until setRecordedOnce has stored true.
     */
    public static boolean getRecordedOnce(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RecordedOnce", false);
    }

    /**
     * putLong takes a primitive long, so the boxed endTime is unboxed, and a null argument throws
     * NullPointerException.
     */
    public static void setLastDialogShown(Context context, Long endTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("LastDialogShown", endTime).apply();
    }

    /**
     * Boxed from getLong; returns 0, the epoch start, when nothing has been stored yet.
     */
    public static Long getLastDialogShown(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getLong("LastDialogShown", 0);
    }
}
