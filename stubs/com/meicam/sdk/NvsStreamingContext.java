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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the video engine's streaming context. The engine is a renderer and is not rebuilt:
 * timelines keep what the code puts in and answer from it; playback and seeking move the
 * timeline's position in real time and call the registered callbacks on the main thread;
 * compiling writes the named output file (a copy of the first video clip's file, as nothing is
 * rendered) and reports progress and completion; the camera preview and grabbed frames are plain
 * black frames, and a recording is a copy of the app's short video in res/raw. No licence is
 * read and none is needed.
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
     * Writes the timeline to outputFilePath on a worker thread. Nothing is rendered: the file is
     * a copy of the first video clip's file, or empty when the timeline holds only images.
     * Progress and the end are reported on the main thread; stop() cancels.
     */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, final String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || mState == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        halt();
        mState = STREAMING_ENGINE_STATE_COMPILE;
        mCompileCanceled = false;
        final String source = firstVideoFile(timeline);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean written = writeCompiledFile(timeline, source, outputFilePath);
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

    private static String firstVideoFile(NvsTimeline timeline) {
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        for (int i = 0; track != null && i < track.getClipCount(); i++) {
            NvsVideoClip clip = track.getClipByIndex(i);
            if (clip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_AV) {
                return clip.getFilePath();
            }
        }
        return null;
    }

    private boolean writeCompiledFile(final NvsTimeline timeline, String source, String outputFilePath) {
        File output = new File(outputFilePath);
        if (output.getParentFile() != null) {
            output.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(output)) {
            if (source != null) {
                long total = Math.max(1, fileLength(source));
                long copied = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[64 * 1024];
                try (InputStream in = open(source)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (mCompileCanceled) {
                            return false;
                        }
                        out.write(buffer, 0, n);
                        copied += n;
                        final int progress = (int) Math.min(100, copied * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postCompileProgress(timeline, progress);
                        }
                    }
                }
            } else {
                postCompileProgress(timeline, 100);
            }
            return !mCompileCanceled;
        } catch (IOException e) {
            return false;
        }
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

    /** The stand-in's camera has no flash, autofocus or exposure control. */
    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) {
            return null;
        }
        return new CaptureDeviceCapability();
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
        File file = new File(mRecordingFilePath);
        boolean written;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // nothing is filmed: the take is the app's short video from res/raw
            int take = mContext.getResources().getIdentifier("start_loading", "raw", mContext.getPackageName());
            try (InputStream in = mContext.getResources().openRawResource(take);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            written = true;
        } catch (IOException e) {
            written = false;
        }
        final boolean finished = written;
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

    private static long fileLength(String path) {
        if (!path.startsWith(ASSETS)) {
            return new File(path).length();
        }
        try (AssetFileDescriptor fd = assetContext().getAssets().openFd(path.substring(ASSETS.length()))) {
            return fd.getLength();
        } catch (IOException e) {
            return 0;
        }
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
