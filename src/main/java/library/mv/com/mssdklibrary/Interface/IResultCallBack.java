package library.mv.com.mssdklibrary.Interface;

/**
 * @Description 合成结果二次确认接口
 *
 */
public interface IResultCallBack {

    /**
     * 取消所有合成任务
     */
    void cancleResult();

    /**
     * 退出合成界面，不清除合成任务
     */
    void submitResult();
}
