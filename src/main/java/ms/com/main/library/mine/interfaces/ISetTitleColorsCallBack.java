/*
 * Lets a screen ask its host to recolor the title or swap its image.
 */
package ms.com.main.library.mine.interfaces;

/**
 * 根据title还得在title图片的变化所调用的接口
 */
public interface ISetTitleColorsCallBack {


    public void setTitleColors(boolean isWhite, float alpha);

    public void setTitleImage(int resId);
}
