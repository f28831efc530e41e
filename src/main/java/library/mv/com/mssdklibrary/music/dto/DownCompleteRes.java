/*
 * Response model that extends PublicDataResp typed with itself and adds two int counters,
 * download_count and praise_countl. Both counters hold 0 until a setter or the deserializer fills
 * them.
 */
package library.mv.com.mssdklibrary.music.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class DownCompleteRes extends PublicDataResp<DownCompleteRes> {
    private int download_count;
    private int praise_countl;

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public int getPraise_countl() {
        return praise_countl;
    }

    public void setPraise_countl(int praise_countl) {
        this.praise_countl = praise_countl;
    }
}
