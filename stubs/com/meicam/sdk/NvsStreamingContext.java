/*
 * Unlike the engine, which applies them, this stub only stores many settings and never reads them
 * again: the compile configurations and custom compile height, the theme ending switch and logo,
 * flash, zoom, exposure compensation, the focus area and the capture effects' parameters; neither
 * playback nor compile produces any sound.
 */
package com.meicam.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the video engine's streaming context. The engine is a renderer and is not rebuilt:
 * timelines keep what the code puts in and answer from it; playback and seeking move the
 * timeline's position in real time and call the registered callbacks on the main thread;
 * compiling writes the named output file (a plain video as long as the timeline, as nothing is
 * rendered) and reports progress and completion; the camera preview and grabbed frames are plain
 * black frames, and a recording is a plain video as long as it was recorded. No licence is read
 * and none is needed.
 */
public class NvsStreamingContext {

    static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    private static final String ASSETS = "assets:/";

    /** Steps of playback and recording callbacks, in milliseconds. */
    private static final int TICK_MS = 40;

    private static final List<String> BUILTIN_CAPTURE_VIDEO_FX = Arrays.asList(
            "Sage", "Maid", "Mace", "Lace", "Mall", "Sap", "Sara", "Pinky", "Sweet", "Fresh");
    private static final List<String> BUILTIN_AUDIO_FX = Arrays.asList(
            "Audio Echo", "Male Voice", "Female Voice", "Cartoon Voice", "Fast Cartoon Voice", "Monster Voice",
            "Audio Reverb", "Audio Wahwah");
    private static final List<String> BUILTIN_VIDEO_TRANSITIONS = Arrays.asList(
            "Fade", "Turning", "Swap", "Stretch In", "Page Curl", "Lens Flare", "Star", "Dip To Black", "Dip To White",
            "Push To Right", "Push To Top", "Upper Left Into");

    private static NvsStreamingContext sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager mAssetPackageManager = new NvsAssetPackageManager();

    private int mState = STREAMING_ENGINE_STATE_STOPPED;

    private PlaybackCallback mPlaybackCallback;
    private PlaybackCallback2 mPlaybackCallback2;
    private CompileCallback mCompileCallback;
    private CompileCallback2 mCompileCallback2;
    private CaptureDeviceCallback mCaptureDeviceCallback;
    private CaptureRecordingDurationCallback mCaptureRecordingDurationCallback;
    private CaptureRecordingStartedCallback mCaptureRecordingStartedCallback;

    private NvsTimeline mPlaybackTimeline;
    private long mPlaybackStart;
    private long mPlaybackEnd;
    private long mPlaybackClockStart;

    private volatile boolean mCompileCanceled;
    private Hashtable<String, Object> mCompileConfigurations;
    private int mCustomCompileVideoHeight;

    private boolean mThemeEndingEnabled = true;
    private String mThemeEndingLogoImageFilePath;

    private int mCaptureDeviceIndex;
    private final List<NvsCaptureVideoFx> mCaptureVideoFxs = new ArrayList<>();
    private String mRecordingFilePath;
    private long mRecordingClockStart;
    private int mZoom;
    private int mExposureCompensation;
    private boolean mFlashOn;
    private RectF mFocusRect;

    private final Runnable mPlaybackTick = new Runnable() {
        @Override
        public void run() {
            if (mState != STREAMING_ENGINE_STATE_PLAYBACK) {
                return;
            }
            NvsTimeline timeline = mPlaybackTimeline;
            long position = mPlaybackStart + (SystemClock.uptimeMillis() - mPlaybackClockStart) * 1000;
            if (position >= mPlaybackEnd) {
                timeline.mPosition = mPlaybackEnd;
                mState = STREAMING_ENGINE_STATE_STOPPED;
                if (mPlaybackCallback2 != null) {
                    mPlaybackCallback2.onPlaybackTimelinePosition(timeline, mPlaybackEnd);
                }
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackEOF(timeline);
                }
                return;
            }
            timeline.mPosition = position;
            if (mPlaybackCallback2 != null) {
                mPlaybackCallback2.onPlaybackTimelinePosition(timeline, position);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private final Runnable mRecordingTick = new Runnable() {
        @Override
        public void run() {
            if (mState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                return;
            }
            if (mCaptureRecordingDurationCallback != null) {
                mCaptureRecordingDurationCallback.onCaptureRecordingDuration(mCaptureDeviceIndex,
                        (SystemClock.uptimeMillis() - mRecordingClockStart) * 1000);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private NvsStreamingContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Makes the one streaming context, or gives the one there is. The licence file is not read. */
    public static synchronized NvsStreamingContext init(Context context, String sdkLicenseFilePath, int flags) {
        if (sInstance == null) {
            sInstance = new NvsStreamingContext(context);
        }
        return sInstance;
    }

    public static NvsStreamingContext getInstance() {
        return sInstance;
    }

    /** Destroys the one streaming context: what it does ends, and the next init makes a new one. */
    public static synchronized void close() {
        if (sInstance != null) {
            sInstance.halt();
            sInstance = null;
        }
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    public int getStreamingEngineState() {
        return mState;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        if (videoEditRes == null || videoEditRes.imageWidth <= 0 || videoEditRes.imageHeight <= 0) {
            return null;
        }
        return new NvsTimeline(videoEditRes, videoFps, audioEditRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == null) {
            return false;
        }
        if (timeline == mPlaybackTimeline) {
            halt();
            mPlaybackTimeline = null;
        }
        return true;
    }

    /** Shows the timeline in the window; the window shows plain frames. */
    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.mTimeline = timeline;
        return true;
    }

    /** Shows the camera preview in the window; the window shows plain frames. */
    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        // Only checks the window for null and connects nothing, so the window keeps drawing its
        // black frame, unlike the engine, which shows the camera picture there.
        return liveWindow != null;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        mCompileCallback2 = callback;
    }

    /**
     * Plays the timeline from startTime to endTime (its end when endTime is negative), moving its
     * position in real time.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode, boolean preload,
                                    int flags) {
        // videoSizeMode and flags are ignored and no picture or sound is produced, unlike the
        // engine; with preload set, the preloading callback is posted before the first position
        // tick, so it comes first on the main thread.
        if (timeline == null || mState == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        halt();
        long duration = timeline.getDuration();
        mPlaybackTimeline = timeline;
        mPlaybackStart = Math.max(0, Math.min(startTime, duration));
        mPlaybackEnd = endTime < 0 || endTime > duration ? duration : Math.max(endTime, mPlaybackStart);
        mPlaybackClockStart = SystemClock.uptimeMillis();
        timeline.mPosition = mPlaybackStart;
        mState = STREAMING_ENGINE_STATE_PLAYBACK;
        if (preload) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaybackCallback != null) {
                        mPlaybackCallback.onPlaybackPreloadingCompletion(mPlaybackTimeline);
                    }
                }
            });
        }
        mHandler.post(mPlaybackTick);
        return true;
    }

    /** Moves the timeline's position, stopping playback. */
    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        // videoSizeMode and flags are ignored and no frame is rendered, unlike the engine, which
        // draws the frame at the timestamp into the connected window.
        if (timeline == null || mState == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        halt();
        timeline.mPosition = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        return true;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.mPosition;
    }

    /** Stops what the engine is doing and tells the callback of that kind. */
    public void stop() {
        final int state = mState;
        final NvsTimeline timeline = mPlaybackTimeline;
        if (state == STREAMING_ENGINE_STATE_COMPILE) {
            mCompileCanceled = true;
            return;
        }
        if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        halt();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STREAMING_ENGINE_STATE_PLAYBACK && mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackStopped(timeline);
                } else if ((state == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || state == STREAMING_ENGINE_STATE_CAPTURERECORDING)
                        && mCaptureDeviceCallback != null) {
                    mCaptureDeviceCallback.onCaptureDeviceStopped(mCaptureDeviceIndex);
                }
            }
        });
    }

    /** Ends playback, preview or recording at once, telling no callback. */
    private void halt() {
        if (mState != STREAMING_ENGINE_STATE_COMPILE) {
            mHandler.removeCallbacks(mPlaybackTick);
            mHandler.removeCallbacks(mRecordingTick);
            mState = STREAMING_ENGINE_STATE_STOPPED;
        }
    }

    public void setCompileConfigurations(Hashtable<String, Object> compileConfigurations) {
        mCompileConfigurations = compileConfigurations;
    }

    public void setCustomCompileVideoHeight(int videoHeight) {
        mCustomCompileVideoHeight = videoHeight;
    }

    /**
     * Writes the timeline to outputFilePath on a worker thread. Nothing is rendered: the file is a
     * plain video (see writePlainVideo) as long as the part of the timeline from startTime to
     * endTime, at the timeline's size. Progress and the end are reported on the main thread;
     * stop() cancels.
     */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, final String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        // The resolution grade, bitrate grade and flags are ignored and the output keeps the
        // timeline's size, unlike the engine, which sets the output height from the grade.
        if (timeline == null || outputFilePath == null || mState == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        halt();
        mState = STREAMING_ENGINE_STATE_COMPILE;
        mCompileCanceled = false;
        final long duration = Math.max(0, Math.min(endTime, timeline.getDuration()) - Math.max(0, startTime));
        new Thread(new Runnable() {
            @Override
            public void run() {
                NvsVideoResolution res = timeline.getVideoRes();
                final boolean written = writePlainVideo(new File(outputFilePath), duration, res.imageWidth, res.imageHeight)
                        && !mCompileCanceled;
                // Progress is reported once, at 100, after the file is written, where the engine
                // reports rising progress while it renders; a stop() that lands after the file is
                // written still makes written false, so the file is deleted and the compile
                // reported as failed.
                if (written) {
                    postCompileProgress(timeline, 100);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mState = STREAMING_ENGINE_STATE_STOPPED;
                        if (!written) {
                            new File(outputFilePath).delete();
                        }
                        if (mCompileCallback != null) {
                            if (written) {
                                mCompileCallback.onCompileFinished(timeline);
                            } else {
                                mCompileCallback.onCompileFailed(timeline);
                            }
                        }
                        if (mCompileCallback2 != null) {
                            mCompileCallback2.onCompileCompleted(timeline, !written);
                        }
                    }
                });
            }
        }, "NvsCompile").start();
        return true;
    }

    /**
     * Writes an MP4 file that lasts durationUs and is shown at width x height (the short video's
     * own size when none is given): one plain frame, the first picture of the app's short video
     * in res/raw (its coding settings copied), held for the whole length. The movie, track and
     * media headers all give that length.
     */
    private boolean writePlainVideo(File file, long durationUs, int width, int height) {
        try {
            int take = mContext.getResources().getIdentifier("start_loading", "raw", mContext.getPackageName());
            byte[] raw;
            try (InputStream in = mContext.getResources().openRawResource(take)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                raw = bytes.toByteArray();
            }
            ByteBuffer source = ByteBuffer.wrap(raw);
            int stsd = boxAt(raw, "stsd");
            int stsz = boxAt(raw, "stsz");
            int frameSize = source.getInt(stsz + 12) != 0 ? source.getInt(stsz + 12) : source.getInt(stsz + 20);
            int frameOffset = source.getInt(boxAt(raw, "stco") + 16);
            int ms = (int) (durationUs / 1000);
            int sourceTkhd = boxAt(raw, "tkhd");
            int size = width > 0 && height > 0 ? 0 : sourceTkhd + source.getInt(sourceTkhd) - 8;
            byte[] ftyp = box("ftyp", ints(0x69736f6d, 512, 0x69736f6d, 0x69736f32, 0x61766331, 0x6d703431));
            byte[] mdat = box("mdat", Arrays.copyOfRange(raw, frameOffset, frameOffset + frameSize));
            byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
            byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000, 0x01000000, 0, 0), matrix, new byte[24], ints(2));
            byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), matrix,
                    size > 0 ? Arrays.copyOfRange(raw, size, size + 8) : ints(width << 16, height << 16));
            byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, ms, 0x55c40000));
            byte[] hdlr = box("hdlr", ints(0, 0, 0x76696465, 0, 0, 0), "VideoHandler\0".getBytes("US-ASCII"));
            byte[] dinf = box("dinf", box("dref", ints(0, 1), box("url ", ints(1))));
            byte[] stbl = box("stbl", Arrays.copyOfRange(raw, stsd, stsd + source.getInt(stsd)),
                    box("stts", ints(0, 1, 1, ms)), box("stss", ints(0, 1, 1)), box("stsc", ints(0, 1, 1, 1, 1)),
                    box("stsz", ints(0, 0, 1, frameSize)), box("stco", ints(0, 1, ftyp.length + 8)));
            byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)), dinf, stbl);
            byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(ftyp);
                out.write(mdat);
                out.write(moov);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Where the box of that type starts in an MP4 file's bytes. */
    private static int boxAt(byte[] file, String type) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        for (int i = 4; i + 4 <= file.length; i++) {
            if (file[i] == name[0] && file[i + 1] == name[1] && file[i + 2] == name[2] && file[i + 3] == name[3]) {
                return i - 4;
            }
        }
        throw new IOException("No " + type + " box");
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part);
        }
        return ByteBuffer.allocate(8 + content.size()).putInt(8 + content.size()).put(type.getBytes("US-ASCII"))
                .put(content.toByteArray()).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private void postCompileProgress(final NvsTimeline timeline, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCompileCallback != null) {
                    mCompileCallback.onCompileProgress(timeline, progress);
                }
            }
        });
    }

    public boolean setThemeEndingEnabled(boolean enable) {
        mThemeEndingEnabled = enable;
        return true;
    }

    public boolean setDefaultThemeEndingLogoImageFilePath(String imageFilePath) {
        mThemeEndingLogoImageFilePath = imageFilePath;
        return true;
    }

    /** A plain black frame of the timeline's size times proxyScale. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        if (timeline == null) {
            return null;
        }
        NvsVideoResolution res = timeline.getVideoRes();
        // The timestamp is ignored here, as every frame is black; the engine renders the picture
        // at that position.
        float scale = proxyScale == null || proxyScale.den == 0 ? 1 : (float) proxyScale.num / proxyScale.den;
        return plainFrame(Math.round(res.imageWidth * scale), Math.round(res.imageHeight * scale));
    }

    static Bitmap plainFrame(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        return fileExists(videoFilePath) ? new NvsVideoFrameRetriever(videoFilePath) : null;
    }

    public List<String> getAllBuiltinCaptureVideoFxNames() {
        return new ArrayList<>(BUILTIN_CAPTURE_VIDEO_FX);
    }

    public List<String> getAllBuiltinAudioFxNames() {
        return new ArrayList<>(BUILTIN_AUDIO_FX);
    }

    public List<String> getAllBuiltinVideoTransitionNames() {
        return new ArrayList<>(BUILTIN_VIDEO_TRANSITIONS);
    }

    // ---- Capture: the device's cameras are counted, the preview shows plain frames.

    public int getCaptureDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    /** A back camera has a flash, as a phone's has; neither camera has autofocus or exposure control. */
    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) {
            return null;
        }
        CaptureDeviceCapability capability = new CaptureDeviceCapability();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(captureDeviceIndex, info);
        capability.supportFlash = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        return capability;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        mCaptureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        mCaptureRecordingDurationCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        mCaptureRecordingStartedCallback = callback;
    }

    public boolean startCapturePreview(final int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        // No camera is opened and onCaptureDeviceError is never called here; videoResGrade, flags
        // and aspectRatio are ignored, and the three ready callbacks come together in one post on
        // the main thread.
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount() || mState == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        halt();
        mCaptureDeviceIndex = captureDeviceIndex;
        mState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCaptureDeviceCallback != null) {
                    mCaptureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
                    mCaptureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                    mCaptureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
                }
            }
        });
        return true;
    }

    public boolean startRecording(String outputFilePath) {
        return startRecording(outputFilePath, 0, null);
    }

    /** Records the preview to outputFilePath until stopRecording(), which writes the take. */
    public boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> recordConfigurations) {
        // flags and recordConfigurations are ignored; the engine encodes the camera picture as it
        // records, while this stub writes its file only when stopRecording runs.
        if (mState != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null) {
            return false;
        }
        mRecordingFilePath = outputFilePath;
        mRecordingClockStart = SystemClock.uptimeMillis();
        mState = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCaptureRecordingStartedCallback != null) {
                    mCaptureRecordingStartedCallback.onCaptureRecordingStarted(mCaptureDeviceIndex);
                }
            }
        });
        mHandler.post(mRecordingTick);
        return true;
    }

    public void stopRecording() {
        if (mState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        mHandler.removeCallbacks(mRecordingTick);
        mState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        // nothing is filmed: the take is a plain video as long as the recording lasted
        final boolean finished = writePlainVideo(new File(mRecordingFilePath),
                (SystemClock.uptimeMillis() - mRecordingClockStart) * 1000, 0, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCaptureDeviceCallback != null) {
                    if (finished) {
                        mCaptureDeviceCallback.onCaptureRecordingFinished(mCaptureDeviceIndex);
                    } else {
                        mCaptureDeviceCallback.onCaptureRecordingError(mCaptureDeviceIndex);
                    }
                }
            }
        });
    }

    public void toggleFlash(boolean on) {
        mFlashOn = on;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    public int getZoom() {
        return mZoom;
    }

    public void setExposureCompensation(int exposureCompensation) {
        mExposureCompensation = exposureCompensation;
    }

    /** Focuses on the area; the stand-in's camera has no autofocus to report on. */
    public void startAutoFocus(RectF focusRect) {
        mFocusRect = focusRect;
    }

    public void cancelAutoFocus() {
        mFocusRect = null;
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        return addCaptureVideoFx("Beauty", null);
    }

    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String videoFxName) {
        return videoFxName == null || videoFxName.isEmpty() ? null : addCaptureVideoFx(videoFxName, null);
    }

    /** Adds the effect of an installed effect package, or gives null if none is installed under the id. */
    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String videoFxPackageId) {
        return NvsAssetPackageManager.isInstalled(videoFxPackageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX)
                ? addCaptureVideoFx(null, videoFxPackageId) : null;
    }

    private NvsCaptureVideoFx addCaptureVideoFx(String builtinName, String packageId) {
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(mCaptureVideoFxs, builtinName, packageId);
        mCaptureVideoFxs.add(fx);
        return fx;
    }

    public int getCaptureVideoFxCount() {
        return mCaptureVideoFxs.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int captureVideoFxIndex) {
        return captureVideoFxIndex >= 0 && captureVideoFxIndex < mCaptureVideoFxs.size() ? mCaptureVideoFxs.get(captureVideoFxIndex) : null;
    }

    public boolean removeCaptureVideoFx(int captureVideoFxIndex) {
        if (captureVideoFxIndex < 0 || captureVideoFxIndex >= mCaptureVideoFxs.size()) {
            return false;
        }
        mCaptureVideoFxs.remove(captureVideoFxIndex);
        return true;
    }

    public void removeAllCaptureVideoFx() {
        mCaptureVideoFxs.clear();
    }

    /** Capture scenes are effect sets; the stand-in applies none, so there is none to take off. */
    public void removeCurrentCaptureScene() {
    }

    // ---- Media files, by path or "assets:/" path.

    static boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        if (!path.startsWith(ASSETS)) {
            return new File(path).isFile();
        }
        try (InputStream in = open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static boolean hasImageExtension(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ext : new String[]{".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"}) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** An existing still image, known by its name or, for a file, by its header. */
    static boolean isImageFile(String path) {
        if (!fileExists(path)) {
            return false;
        }
        if (hasImageExtension(path)) {
            return true;
        }
        if (path.startsWith(ASSETS)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0;
    }

    /** The length of a video or audio file in microseconds, or 0 if it can't be read. */
    static long getMediaDuration(String path) {
        if (!fileExists(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith(ASSETS)) {
                try (AssetFileDescriptor fd = assetContext().getAssets().openFd(path.substring(ASSETS.length()))) {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) * 1000;
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing more to free
            }
        }
    }

    static InputStream open(String path) throws IOException {
        if (path.startsWith(ASSETS)) {
            return assetContext().getAssets().open(path.substring(ASSETS.length()));
        }
        return new FileInputStream(path);
    }

    private static Context assetContext() throws IOException {
        if (sInstance == null) {
            throw new IOException("No streaming context to read assets with");
        }
        return sInstance.mContext;
    }

    /** What a capture device can do. */
    public static class CaptureDeviceCapability {
        public boolean supportFlash;
        public boolean supportAutoFocus;
        public boolean supportExposureCompensation;
        public int minExposureCompensation;
        public int maxExposureCompensation;
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        /** isCanceled is set when the output was not written through to the end. */
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }
}
