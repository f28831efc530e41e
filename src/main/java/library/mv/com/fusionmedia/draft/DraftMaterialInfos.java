/*
 * Groups a draft's materials into four separately named sets (media, dubbing, music and sticky
 * effects) plus one cover path, and sums their sizes. Each set keeps its own duplicate-name
 * counter, so the same file name can appear in two sets unchanged.
 */
package library.mv.com.fusionmedia.draft;

import java.io.File;

/**
 * 草稿的素材
 */
public class DraftMaterialInfos {

    //封面
    private String coverFilePath;
    //素材
    private DraftMaterialInfo mediaInfos = new DraftMaterialInfo();
    //配音,录音,效果音
    private DraftMaterialInfo dubbingInfos = new DraftMaterialInfo();
    //音乐
    private DraftMaterialInfo musicInfos = new DraftMaterialInfo();
    //贴纸,滤镜,混合,字幕fx
    private DraftMaterialInfo stickyInfos = new DraftMaterialInfo();


    public String getCoverFilePath() {
        return coverFilePath;
    }

    public void setCoverFilePath(String coverFilePath) {
        this.coverFilePath = coverFilePath;
    }

    public DraftMaterialInfo getMediaInfos() {
        return mediaInfos;
    }

    public DraftMaterialInfo getDubbingInfos() {
        return dubbingInfos;
    }

    public DraftMaterialInfo getMusicInfos() {
        return musicInfos;
    }

    public DraftMaterialInfo getStickyInfos() {
        return stickyInfos;
    }


    /**
     * Reads the cover's size from disk at call time; a null path or a missing file counts as 0.
     */
    public long getCoverFileSize() {
        if (coverFilePath != null) {
            File coverFileFile = new File(coverFilePath);
            if (coverFileFile.exists()) {
                return coverFileFile.length();
            }
        }
        return 0L;
    }

    /**
     * Only the cover is measured now; the four sets report totals accumulated as files were added.
     */
    public long getFileSize() {
        return mediaInfos.getFileSizeTotal() + dubbingInfos.getFileSizeTotal() + musicInfos.getFileSizeTotal() + stickyInfos.getFileSizeTotal() + getCoverFileSize();
    }


}
