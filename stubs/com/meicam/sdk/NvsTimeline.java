/*
 * Captions and stickers are kept in lists ordered by in point, with a new item going after any
 * that share its in point, so the first, next, previous and remove calls walk them in time order
 * and return null for an item the timeline does not hold.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video engine's timeline: it keeps the tracks, captions, stickers, theme and
 * watermark the code puts in and answers from them. Its length is that of its longest video
 * track. Nothing is rendered.
 */
public class NvsTimeline {

    private final NvsVideoResolution mVideoRes;
    private final NvsRational mVideoFps;
    private final NvsAudioResolution mAudioRes;

    private final List<NvsVideoTrack> mVideoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> mAudioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> mCaptions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> mStickers = new ArrayList<>();

    /** Where playback or a seek left the timeline, kept by the streaming context. */
    long mPosition;

    private String mThemeId;
    private String mThemeTitleCaptionText;
    private String mThemeTrailerCaptionText;
    private float mThemeMusicLeftVolume = 1;
    private float mThemeMusicRightVolume = 1;

    private String mWatermarkFilePath;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        mVideoRes = videoRes;
        mVideoFps = videoFps;
        mAudioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() {
        return mVideoRes;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : mVideoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        mVideoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        mAudioTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < mVideoTracks.size() ? mVideoTracks.get(trackIndex) : null;
    }

    /** Adds a caption from inPoint for duration, in the named caption style if that is installed. */
    public NvsTimelineCaption addCaption(String captionText, long inPoint, long duration, String captionStylePackageId) {
        NvsTimelineCaption caption = new NvsTimelineCaption(this, captionText, inPoint, duration);
        if (captionStylePackageId != null) {
            caption.applyCaptionStyle(captionStylePackageId);
        }
        insertByInPoint(mCaptions, caption);
        return caption;
    }

    public NvsTimelineCaption getFirstCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(0);
    }

    public NvsTimelineCaption getLastCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(mCaptions.size() - 1);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        return neighbour(mCaptions, caption, 1);
    }

    public NvsTimelineCaption getPrevCaption(NvsTimelineCaption caption) {
        return neighbour(mCaptions, caption, -1);
    }

    /** Removes the caption and gives the one after it. */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        NvsTimelineCaption next = getNextCaption(caption);
        mCaptions.remove(caption);
        return next;
    }

    /** Adds the sticker of an installed sticker package, or gives null if none is installed under the id. */
    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId) {
        return addSticker(inPoint, duration, animatedStickerPackageId, null);
    }

    /** Adds a sticker showing the image in an installed sticker package's frame. */
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId,
                                                               String customImagePath) {
        return addSticker(inPoint, duration, animatedStickerPackageId, customImagePath);
    }

    private NvsTimelineAnimatedSticker addSticker(long inPoint, long duration, String packageId, String customImagePath) {
        if (!NvsAssetPackageManager.isInstalled(packageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_ANIMATEDSTICKER)) {
            return null;
        }
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(this, inPoint, duration, packageId, customImagePath);
        insertByInPoint(mStickers, sticker);
        return sticker;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return mStickers.isEmpty() ? null : mStickers.get(0);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        return neighbour(mStickers, sticker, 1);
    }

    /** The stickers that show at the position. */
    public List<NvsTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long timelinePos) {
        List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
        for (NvsTimelineAnimatedSticker sticker : mStickers) {
            if (sticker.getInPoint() <= timelinePos && timelinePos < sticker.getOutPoint()) {
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    /** Removes the sticker and gives the one after it. */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        NvsTimelineAnimatedSticker next = getNextAnimatedSticker(sticker);
        mStickers.remove(sticker);
        return next;
    }

    /** Applies an installed theme package; false if none is installed under the id. */
    public boolean applyTheme(String themeId) {
        if (!NvsAssetPackageManager.isInstalled(themeId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_THEME)) {
            return false;
        }
        mThemeId = themeId;
        return true;
    }

    public String getCurrentThemeId() {
        return mThemeId;
    }

    public void removeCurrentTheme() {
        mThemeId = null;
        mThemeTitleCaptionText = null;
        mThemeTrailerCaptionText = null;
    }

    public void setThemeTitleCaptionText(String text) {
        mThemeTitleCaptionText = text;
    }

    public void setThemeTrailerCaptionText(String text) {
        mThemeTrailerCaptionText = text;
    }

    public void setThemeMusicVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mThemeMusicLeftVolume = leftVolumeGain;
        mThemeMusicRightVolume = rightVolumeGain;
    }

    public NvsVolume getThemeMusicVolumeGain() {
        return new NvsVolume(mThemeMusicLeftVolume, mThemeMusicRightVolume);
    }

    /** Puts an image over the picture; the stand-in only keeps which one. */
    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position,
                                int marginX, int marginY) {
        // The display size, opacity, position and margins are ignored here, where the engine uses
        // them to place and blend the image; only a null path gives false.
        mWatermarkFilePath = watermarkFilePath;
        return watermarkFilePath != null;
    }

    public void deleteWatermark() {
        mWatermarkFilePath = null;
    }

    private static <T extends NvsTimelineItem> void insertByInPoint(List<T> items, T item) {
        int index = 0;
        while (index < items.size() && items.get(index).getInPoint() <= item.getInPoint()) {
            index++;
        }
        items.add(index, item);
    }

    private static <T> T neighbour(List<T> items, T item, int step) {
        int index = items.indexOf(item);
        if (index < 0) {
            return null;
        }
        index += step;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
