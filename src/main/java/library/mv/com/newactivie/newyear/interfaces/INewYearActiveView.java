package library.mv.com.newactivie.newyear.interfaces;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.newactivie.newyear.dto.MakeComplaintDTO;

/**
 * Home-page result callbacks for the view. cmd identifies which request the result answers.
 */
public interface INewYearActiveView extends IView {

    /**
     * 获取首页数据成功
     * @param dtoList
     * @param cmd
     */
    void getHomePageSuccess(List<MakeComplaintDTO> dtoList, int cmd);

    /**
     * 获取首页数据失败
     * @param errMsg
     * @param errNo
     * @param cmd
     */
    void getHomePageFail(String errMsg, int errNo, int cmd);
}
