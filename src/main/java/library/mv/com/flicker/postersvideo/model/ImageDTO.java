/*
 * Plain holder with no checking: a ratio outside 1 to 3, or a null path, is passed through
 * unchanged.
 */
package library.mv.com.flicker.postersvideo.model;

/**
 * A picture slot of a template package: the image file and the ratio (1, 2 or 3) it is meant
 * for, which the create screen matches against its video flag.
 */
public class ImageDTO {
    private String imgpath;
    /**
     * Reads 0 when the package never set it, and 0 is none of the three valid ratios.
     */
    private int ratio;

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
