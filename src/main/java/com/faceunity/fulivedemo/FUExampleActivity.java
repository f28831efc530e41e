/*
 * Runs a camera preview through the legacy Camera API into a TextureView that it inserts beneath
 * the page's own views. It hands every NV21 preview frame to the subclass's draw together with a
 * reusable output buffer. It also serves the base activity's controls: photo, recording, flash,
 * camera switch, zoom, focus and beauty levels. The camera opens only once both a surface texture
 * exists and permission was granted, so whichever of the two arrives second calls openCamera.
 * releaseCamera runs on pause, on surface loss and before every reopen.
 */
package com.faceunity.fulivedemo;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.MSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import library.mv.com.mssdklibrary.utils.MsCameraUtils;

/**
 * 美颜相机：用系统相机预览，每一帧 NV21 图像交给 draw 由美颜渲染器处理；
 * 录像用 MediaRecorder，拍照把处理后的一帧存成 JPEG
 */
public abstract class FUExampleActivity extends MSFUBaseUIActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    /**
     * Preferred preview size; choosePreviewSize falls back to another size when the camera doesn't
     * list this one.
     */
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    private Camera mCamera;
    private TextureView mPreviewView;
    private SurfaceTexture mSurfaceTexture;
    private MediaRecorder mMediaRecorder;
    /**
     * The preview size actually in effect, read back from the camera after setParameters; draw and
     * the JPEG encoder both use it.
     */
    private int mCameraWidth;
    private int mCameraHeight;
    /**
     * Increments once per frame; as an int it wraps after 2147483647 frames, about 828 days at 30
     * fps.
     */
    private int mFrameId;
    /**
     * Output buffer handed to draw, reallocated only when the frame length changes.
     */
    private byte[] mFuImgNV21Bytes;
    /**
     * Accumulated pinch zoom factor, kept between 1 and 4 and reset to 1 on a camera switch.
     */
    private float mZoom = 1f;

    /**
     * 美颜道具和滤镜
     */
    protected String mEffectFileName;
    protected String mFilterName;
    /**
     * Index 0 holds the effect value and index 1 the filter value; the array is passed to draw on
     * every frame.
     */
    protected final int[] mItems = new int[2];

    /**
     * 处理一帧相机图像，返回渲染结果的纹理 id
     */
    protected abstract int draw(byte[] cameraNV21Byte, byte[] fuImgNV21Bytes, int cameraTextureId, int cameraWidth,
                                int cameraHeight, int frameId, int[] items, int isFrontCamera);

    /**
     * onPause closed the camera, so resuming reopens it, but only when permission is already
     * granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermission == 1) {
            handleCameraStartPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Runs handleCameraStartPreview without checking hasPermission.
     */
    @Override
    public void callBackSuccess(int type) {
        super.callBackSuccess(type);
        handleCameraStartPreview();
    }

    @Override
    protected void handleCameraStartPreview() {
        if (mPreviewView == null) {
            mPreviewView = new TextureView(this);
            mPreviewView.setSurfaceTextureListener(this);
            // The preview goes in at index 0 of the content root's first child, so it draws
            // beneath that child's other views. If that child is not a ViewGroup, the TextureView
            // is never attached, no surface arrives, and the camera never opens.
            View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(mPreviewView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (mSurfaceTexture != null) {
            openCamera();
        }
    }

    private void openCamera() {
        // Releasing first lets this method serve as a reopen, for example on a camera switch;
        // opening while the old camera is still held would fail.
        releaseCamera();
        try {
            int id = findCamera(mCurrentCameraType);
            mCamera = Camera.open(id);
            Camera.Parameters parameters = mCamera.getParameters();
            // If no preview size is chosen, the camera's current size stays in effect; the lines
            // below read it back either way.
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // The focus mode is set only when the camera lists it, because setParameters throws on
            // an unsupported value.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mCameraWidth = previewSize.width;
            mCameraHeight = previewSize.height;
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            // Set only after startPreview succeeds; releaseCamera clears it again.
            isInitComplete.set(true);
        } catch (Exception e) {
            // Any failure, including Camera.open on a busy camera, releases what was opened and
            // reports onStartFail.
            e.printStackTrace();
            releaseCamera();
            onStartFail();
        }
    }

    /**
     * Returns the first camera whose facing matches and otherwise camera 0; a device with only a
     * back camera that is asked for the front one opens camera 0.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Given [1920x1080, 1280x720] this returns 1280x720; given [1920x1080, 640x480] it returns the
     * first listed size, 1920x1080. A null or empty list gives null.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (size.width == PREVIEW_WIDTH && size.height == PREVIEW_HEIGHT) {
                return size;
            }
        }
        return sizes.isEmpty() ? null : sizes.get(0);
    }

    private void releaseCamera() {
        isInitComplete.set(false);
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // For a 1280x720 preview an NV21 frame is 1280*720*3/2 = 1382400 bytes, so the buffer is
        // allocated on the first frame and again only after a size change.
        if (mFuImgNV21Bytes == null || mFuImgNV21Bytes.length != data.length) {
            mFuImgNV21Bytes = new byte[data.length];
        }
        draw(data, mFuImgNV21Bytes, 0, mCameraWidth, mCameraHeight, mFrameId++, mItems,
                mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0);
        if (isTakePic) {
            // The flag is cleared before saving, so one tap saves at most one frame, even when the
            // save fails.
            isTakePic = false;
            File dir = new File(MsCameraUtils.getVideoPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the current time in milliseconds followed by .jpg.
            String path = MsCameraUtils.getVideoPath() + System.currentTimeMillis() + ".jpg";
            // photograph runs only when the JPEG was fully written.
            if (saveFrame(mFuImgNV21Bytes, path)) {
                photograph(path);
            }
        }
    }

    /**
     * Encodes the full frame as a JPEG at quality 90 and returns compressToJpeg's result. An
     * IOException, including an output path that can't be opened, gives false. The stream is
     * closed in every case.
     */
    private boolean saveFrame(byte[] nv21, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, mCameraWidth, mCameraHeight, null);
            return image.compressToJpeg(new Rect(0, 0, mCameraWidth, mCameraHeight), 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 照片已存到 path：停止预览，显示保存/删除栏
     */
    @Override
    public void photograph(final String path) {
        // videoLocalPath now holds the photo's path.
        videoLocalPath = path;
        MSUtils.systemScan(path);
        // Stopping the preview and showing the save bar are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
                saveShot();
            }
        });
    }

    @Override
    protected void takePhone() {
        // Sets only a flag; the next preview frame does the capture.
        isTakePic = true;
    }

    @Override
    public void onStartRecording(String videoPath) {
        if (mCamera == null) {
            onStartFail();
            return;
        }
        try {
            // Frames stop reaching draw while recording, and the camera must be unlocked before
            // MediaRecorder can take it in setCamera.
            mCamera.setPreviewCallback(null);
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile is looked up for the same camera id that openCamera used.
            mMediaRecorder.setProfile(CamcorderProfile.get(findCamera(mCurrentCameraType), CamcorderProfile.QUALITY_HIGH));
            // The orientation hint is 270 degrees for the front camera and 90 for the back camera.
            mMediaRecorder.setOrientationHint(mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mMediaRecorder.setOutputFile(videoPath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and the camera reclaimed before onStartFail is
            // reported.
            e.printStackTrace();
            releaseRecorder();
            onStartFail();
        }
    }

    @Override
    protected void onStopRecording() {
        if (mMediaRecorder == null) {
            return;
        }
        // Stop errors are reported through onStopFail, but the recorder is released and the camera
        // reclaimed either way.
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            onStopFail();
        }
        releaseRecorder();
    }

    /**
     * reconnect locks the camera to this activity again after MediaRecorder used it, and the
     * preview callback is restored so frames flow to draw again; errors here are only printed.
     */
    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            try {
                mCamera.reconnect();
                mCamera.setPreviewCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when there is no camera or the camera doesn't list the mode; on uses torch
     * mode, off uses flash off.
     */
    @Override
    protected boolean setFlashlightEnabled(boolean enabled) {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
        return true;
    }

    @Override
    public int isCameraType() {
        return mCurrentCameraType;
    }

    @Override
    public void onCameraChange() {
        // Toggles between the front and back facing constants. The zoom resets because the newly
        // opened camera starts unzoomed, and the reopen waits for a surface if none exists yet.
        mCurrentCameraType = mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        mZoom = 1f;
        if (mSurfaceTexture != null) {
            openCamera();
        }
    }

    /**
     * 双指缩放：ratio 为本次手势的缩放比例
     */
    @Override
    public void handleZoom(float ratio) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        mZoom = Math.max(1f, Math.min(4f, mZoom * ratio));
        parameters.setZoom((int) ((mZoom - 1f) / 3f * parameters.getMaxZoom()));
        mCamera.setParameters(parameters);
        showZoom(mZoom * 10);
    }

    @Override
    public void handlerDown() {
    }

    /**
     * 点击屏幕对焦
     */
    @Override
    protected void setScreenClick() {
        // autoFocus is called with no callback; exceptions, such as from a camera that isn't
        // previewing, are printed and ignored.
        if (mCamera != null) {
            try {
                mCamera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEffectSelected(String effectName) {
        mEffectFileName = effectName;
        // A null or empty name stores 0; otherwise the name's hashCode is stored.
        mItems[0] = effectName == null || effectName.isEmpty() ? 0 : effectName.hashCode();
    }

    @Override
    public void onFilterSelected(String filterName) {
        mFilterName = filterName;
        mItems[1] = filterName == null || filterName.isEmpty() ? 0 : filterName.hashCode();
    }

    @Override
    public void onFilterLevelSelected(int position, int progress) {
        // Turns a 0..100 progress into 0..1; for example, 50 gives 0.5.
        mFilterLevel = 1.0f * progress / 100;
    }

    @Override
    public void onALLBlurLevelSelected(int position) {
        mFaceBeautyALLBlurLevel = position;
    }

    @Override
    public void onBlurLevelSelected(int position) {
        mFaceBeautyBlurLevel = position;
    }

    @Override
    public void onColorLevelSelected(int position, int progress) {
        mFaceBeautyColorLevel = 1.0f * position / progress;
    }

    @Override
    public void onRedLevelSelected(int position, int progress) {
        mFaceBeautyRedLevel = 1.0f * position / progress;
    }

    @Override
    public void onCheekThinSelected(int position, int progress) {
        mFaceBeautyCheekThin = 1.0f * position / progress;
    }

    @Override
    public void onEnlargeEyeSelected(int position, int progress) {
        mFaceBeautyEnlargeEye = 1.0f * position / progress;
    }

    @Override
    public void onFaceShapeSelected(int progress) {
        mFaceShape = progress;
    }

    @Override
    public void onFaceShapeLevelSelected(int position, int progress) {
        mFaceShapeLevel = 1.0f * position / progress;
    }

    /**
     * If permission isn't granted yet, the surface is kept and callBackSuccess opens the camera
     * later through handleCameraStartPreview.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        if (hasPermission == 1) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the texture itself; clearing the field stops
     * later calls from opening a camera onto it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
