/*
 * Links HotFragment to HotModel. The fragment calls this controller to request the first page, the
 * next page or the activity banners, and the model replies through the IHotController callbacks.
 * Each callback here forwards to the fragment only while isValid() holds and the view is a
 * HotFragment, so late replies after the view is gone are dropped. Layout flag, current index,
 * detail-list conversion and banner click statistics are passed straight to the model.
 */
package com.veltatix.home.hot;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotModel;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;

import java.util.List;

public class HotVideoController<T extends BaseFragment> extends BaseController<T> implements IHotController {
    private HotModel model ;

    /**
     * Instantiates a new Hot video controller.
     *
     * @param fragment the fragment
     */
    public HotVideoController(T fragment) {
        super(fragment);
        // The model gets this controller, so its results come back through the callbacks below.
        model = new HotModel(this);
    }

    /**
     * Gets video first page.
     */
    public void getVideoFirstPage(){
         // Uses the same arguments as getVideoNextPage; the model decides the page to fetch.
         model.refreshList("0", 20);
    }

    /**
     * Gets video next page.
     */
    public void getVideoNextPage(){
        model.loadMoreList("0", 20);
    }

    /**
     * Gets hot activity.
     */
    public void getHotActivity() {
        model.getHottestActivity();
    }

    @Override
    public void hotVideoSuccess(List<HotVideoItem> list, int actionId) {
        if (isValid()) {
            T view = getView();
            if(view instanceof HotFragment){
                /**
                 *刷新界面
                 */
                ((HotFragment)view).hotVideoSuccess(list, actionId);
            }
        }
    }

    @Override
    public void hotVideoFail(String erroString, int actionId, int resultCode) {
        if (isValid()) {
            T view = getView();
            if(view instanceof HotFragment){
                ((HotFragment)view).hotVideoFail(erroString, actionId, resultCode);
            }
        }
    }

    @Override
    public void hotVideoSuccess(HotVideoResp result, int actionId) {

    }

    @Override
    public void hotVideoSuccess(HotDataResp result, int actionId) {

    }

    @Override
    public void hotAcivitySuccess(HotActivityResp result) {
        if (isValid()) {
            T view = getView();
            if(view instanceof HotFragment){
                // An errNo other than 0 is turned into a failure with result code 200, so the
                // fragment shows the server's error string as a toast instead of banners.
                if (result.errNo == 0) {
                    ((HotFragment)view).hotAcivitySuccess(result);
                } else {
                    ((HotFragment)view).hotAcivityFail(result.errString, 200);
                }
            }
        }
    }

    @Override
    public void hotAcivityFail(String erroString, int resultCode) {
        if (isValid()) {
            T view = getView();
            if(view instanceof HotFragment){
                ((HotFragment)view).hotAcivityFail(erroString, resultCode);
            }
        }
    }

    /**
     * Is linear view boolean.
     *
     * @return the boolean
     */
    public boolean isLinearView(){
        // The model owns the flag; HotFragment.changeViewState flips it after each layout switch.
        return model.isLinearView();
    }

    /**
     * Sets linear view.
     *
     * @param linearView the linear view
     */
    public void setLinearView(boolean linearView){
        model.setLinearView(linearView);
    }
    /**
     * 获取当前索引
     */
    public int getmIndex() {
        // The index is sent to the detail page as a string together with the video list.
        return model.getmIndex();
    }

    /**
     * 打开详情页传递数据
     */
    public List<IDetailReq> changeToString(List<HotVideoItem> list) {
        return  model.changeToString(list);
    }

    /**
     * 统计banner点击
     */
    public void statisticalBannerClick(String lnk){
        model.statisticalBannerClick(lnk);
    }

}
