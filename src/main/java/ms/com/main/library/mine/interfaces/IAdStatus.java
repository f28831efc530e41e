package ms.com.main.library.mine.interfaces;

/**
 * Function: 公共接口
 */
public interface IAdStatus {

    /**
     * 广告状态
     */
    public void adStatus();

}
