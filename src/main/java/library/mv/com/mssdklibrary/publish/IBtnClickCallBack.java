/*
 * Click callback receiving an action type string and a goods id.
 */
package library.mv.com.mssdklibrary.publish;

public interface IBtnClickCallBack {
    void btnClick(String type, int goodsId);
}
