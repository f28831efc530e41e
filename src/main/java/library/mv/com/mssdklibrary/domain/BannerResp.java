/*
 * Response body extending PublicResp that carries the banner items, each holding only an image
 * URL; the list stays null until it is set.
 */
package library.mv.com.mssdklibrary.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

/**
 * 素材页顶部的轮播图
 */
public class BannerResp extends PublicResp {
    private List<BannerItem> list;

    public List<BannerItem> getList() {
        return list;
    }

    public void setList(List<BannerItem> list) {
        this.list = list;
    }

    public static class BannerItem {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
