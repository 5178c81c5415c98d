package com.cyverex.recchat.VideoRecorderFiles;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Records the screen of a MediaProjection, and the microphone when an audio config is given, into
 * an mp4 file. The work runs on its own thread until quit() is called or something fails.
 */
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    private static final long TIMEOUT_US = 10000;

    private final VideoEncodeConfig mVideo;
    private final AudioEncodeConfig mAudio;
    private final int mDpi;
    private final MediaProjection mProjection;
    private final String mDstPath;
    private Callback mCallback;
    private volatile boolean mQuit = false;

    private MediaMuxer mMuxer;
    private boolean mMuxerStarted = false;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private final MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            quit();
        }
    };

    public interface Callback {
        void onStart();

        void onRecording(long presentationTimeUs);

        void onStop(Throwable error);
    }

    /**
     * audio may be null for a recording without sound.
     */
    public ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, int dpi,
                          MediaProjection projection, String dstPath) {
        mVideo = video;
        mAudio = audio;
        mDpi = dpi;
        mProjection = projection;
        mDstPath = dstPath;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG).start();
    }

    /**
     * Asks the recording to end; onStop follows on the recorder's thread. Calling it again, also
     * from onStop, does nothing more.
     */
    public final void quit() {
        mQuit = true;
    }

    public String getSavedPath() {
        return mDstPath;
    }

    private void record() {
        Throwable error = null;
        MediaCodec videoEncoder = null;
        MediaCodec audioEncoder = null;
        AudioRecord mic = null;
        VirtualDisplay display = null;
        try {
            mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoEncoder = MediaCodec.createByCodecName(mVideo.codecName);
            videoEncoder.configure(mVideo.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = videoEncoder.createInputSurface();
            videoEncoder.start();
            if (mAudio != null) {
                int channels = mAudio.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
                int bufferSize = AudioRecord.getMinBufferSize(mAudio.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
                mic = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudio.sampleRate, channels,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096));
                audioEncoder = MediaCodec.createByCodecName(mAudio.codecName);
                audioEncoder.configure(mAudio.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();
                mic.startRecording();
            }
            mProjection.registerCallback(mProjectionCallback, new Handler(Looper.getMainLooper()));
            display = mProjection.createVirtualDisplay(TAG + "-display", mVideo.width, mVideo.height,
                    mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            Log.d(TAG, "recording into " + mDstPath);
            if (mCallback != null)
                mCallback.onStart();
            byte[] pcm = new byte[4096];
            while (!mQuit) {
                drain(videoEncoder, true);
                if (audioEncoder != null) {
                    feed(audioEncoder, mic, pcm);
                    drain(audioEncoder, false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
            error = e;
        } finally {
            // The capture ends with the recording.
            mProjection.unregisterCallback(mProjectionCallback);
            mProjection.stop();
            if (display != null)
                display.release();
            if (mic != null)
                mic.release();
            release(videoEncoder);
            release(audioEncoder);
            if (mMuxer != null) {
                try {
                    if (mMuxerStarted)
                        mMuxer.stop();
                    mMuxer.release();
                } catch (Exception e) {
                    if (error == null)
                        error = e;
                }
            }
        }
        if (mCallback != null)
            mCallback.onStop(error);
    }

    private void release(MediaCodec encoder) {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                Log.w(TAG, "stopping an encoder failed", e);
            }
            encoder.release();
        }
    }

    /**
     * Reads what the microphone has into one input buffer of the audio encoder.
     */
    private void feed(MediaCodec encoder, AudioRecord mic, byte[] pcm) {
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0)
            return;
        ByteBuffer buffer = encoder.getInputBuffer(index);
        buffer.clear();
        int read = mic.read(pcm, 0, Math.min(pcm.length, buffer.remaining()));
        if (read > 0)
            buffer.put(pcm, 0, read);
        encoder.queueInputBuffer(index, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
    }

    /**
     * Takes one output of an encoder: its format adds a track, and once every track is known the
     * muxer starts and the samples are written.
     */
    private void drain(MediaCodec encoder, boolean video) {
        int index = encoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            int track = mMuxer.addTrack(encoder.getOutputFormat());
            if (video)
                mVideoTrack = track;
            else
                mAudioTrack = track;
            if (!mMuxerStarted && mVideoTrack >= 0 && (mAudio == null || mAudioTrack >= 0)) {
                mMuxer.start();
                mMuxerStarted = true;
            }
        } else if (index >= 0) {
            // Codec config data is already in the track's format.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0
                    && mMuxerStarted) {
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                buffer.position(mBufferInfo.offset);
                buffer.limit(mBufferInfo.offset + mBufferInfo.size);
                mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, buffer, mBufferInfo);
                if (video && mCallback != null)
                    mCallback.onRecording(mBufferInfo.presentationTimeUs);
            }
            encoder.releaseOutputBuffer(index, false);
        }
    }
}
