/*
 * Sits between the hot-feed fragment and two models. HotModel loads video pages and calls back
 * here, and HotVModel loads the activity list. Each result is forwarded unchanged to the listener
 * the fragment registered, and it is dropped if none is set. It also owns the state the fragment
 * reads: the running video list, which is replaced on a fresh page and extended on load-more,
 * along with the last activity list and two ad-view lists.
 */
package ms.com.main.library.mine.main;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.hot.HotDataResp;
import com.veltatix.home.hot.HotViewItem;
import com.veltatix.home.hot.interfaces.IHotController;
import com.veltatix.home.hot.model.HotActivityResp;
import com.veltatix.home.hot.model.HotModel;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.hot.model.HotVideoResp;
import com.veltatix.search.model.HotActivityItem;

import java.util.ArrayList;
import java.util.List;

public class HotVController extends BaseController implements IHotController, IGetHotActivityList {
    /**
     * Holds videos only, in load order; getHottest hands out this same list object, so callers see
     * every later change.
     */
    private List<HotVideoItem> hottest = new ArrayList<>();// video
    /**
     * Null until the first activity list is converted.
     */
    private List<HotActivityItem> hottestActivity;
    private HotModel hotModel;

    public void setHotController(IHotController hotController) {
        this.hotController = hotController;
    }

    public void setHotActivityList(IGetHotActivityList hotActivityList) {
        this.hotActivityList = hotActivityList;
    }

    private IHotController hotController;
    private IGetHotActivityList hotActivityList;

    private HotVModel hotVModel;
    private List<NativeExpressADView> mAdViewList = new ArrayList<>();
    private List<NativeExpressADView> mAdViewAllList = new ArrayList<>();

    /**
     * HotModel reports back to this controller, and HotVModel is given this controller as its
     * activity-list listener, so both result streams pass through here.
     */
    public HotVController(IView iView) {
        super(iView);
        hotModel = new HotModel(this);
        hotVModel = new HotVModel();
        hotVModel.setGethotAList(this);
    }

    /**
     * A fresh page asks for 30 items; the next-page call asks for 20.
     */
    public void getVideoFirstPage() {
        hotModel.refreshList("0", 30);
    }

    public void getVideoNextPage() {
        hotModel.loadMoreList("0", 20);
    }

    public void getHotActivity() {
        hotModel.getHottestActivity();
    }

    public void getHotActivityList(int type) {
        hotVModel.getHotActivityList(type);
    }

    @Override
    public void hotVideoSuccess(List<HotVideoItem> resp, int type) {
        if (hotController != null) {
            hotController.hotVideoSuccess(resp, type);
        }
    }

    @Override
    public void hotVideoSuccess(HotDataResp resp,int type) {
        if (hotController != null) {
            hotController.hotVideoSuccess(resp, type);
        }
    }

    @Override
    public void hotVideoSuccess(HotVideoResp resp, int type) {
    }

    @Override
    public void hotVideoFail(String failStr, int type, int errorCode) {
        if (hotController != null) {
            hotController.hotVideoFail(failStr, type, errorCode);
        }
    }

    public boolean isLinearView() {
        return hotModel.isLinearView();
    }

    /**
     * Assigns a new list instead of clearing, so a list obtained earlier from the getter keeps its
     * contents.
     */
    public void refreshAdViewList() {
        mAdViewList = new ArrayList<>();
    }

    public void refreshAdViewAllList() {
        mAdViewAllList = new ArrayList<>();
    }

    /**
     * Ads placed in the list by the last insert pass; their count is where the next pass starts.
     */
    public List<NativeExpressADView> getmAdViewList() {
        return mAdViewList;
    }

    public void setmAdViewList(List<NativeExpressADView> mAdViewList) {
        this.mAdViewList = mAdViewList;
    }

    /**
     * The last batch of loaded ads, destroyed with the page.
     */
    public List<NativeExpressADView> getmAdViewAllList() {
        return mAdViewAllList;
    }

    public void setmAdViewAllList(List<NativeExpressADView> mAdViewAllList) {
        this.mAdViewAllList = mAdViewAllList;
    }

    public void setLinearView(boolean isLinearView) {
        hotModel.setLinearView(isLinearView);
    }

    public int getmIndex() {
        return hotModel.getmIndex();
    }

    public List<IDetailReq> changeToString(List<HotVideoItem> list) {
        return hotModel.changeToString(list);
    }

    public List<IDetailReq> changeToStringN(List<HotViewItem> list) {
        return hotModel.changeToStringN(list);
    }

    public void statisticalBannerClick(String id) {
        hotModel.statisticalBannerClick(id);
    }


    @Override
    public void hotActivityListuccess(List<HotActivityItem> resp, int type) {
        if (hotActivityList != null) {
            hotActivityList.hotActivityListuccess(resp, type);
        }
    }

    @Override
    public void hotActivityListFail(String failStr, int type, int errorCode) {
        if (hotActivityList != null) {
            hotActivityList.hotActivityListFail(failStr, type, errorCode);
        }
    }

    @Override
    public void hotAcivitySuccess(HotActivityResp resp) {
    }

    @Override
    public void hotAcivityFail(String failStr, int errorCode) {
    }

    /**
     * Also stores the raw activity list, so getHottestActivity always reflects the most recent
     * conversion.
     */
    public List<HotVideoItem> changeToHotVideoItem(List<HotActivityItem> list) {
        setHottestActivity(list);
        return hotVModel.changeToHotVideoItem(list);
    }

    public void addDatas(List<HotVideoItem> resp) {
        if (resp != null) {
            hottest.addAll(resp);
        }
    }

    /**
     * A null response leaves the previous list untouched.
     */
    public void refreshList(List<HotVideoItem> resp) {
        if (resp != null) {
            hottest.clear();
            hottest.addAll(resp);
        }
    }

    public List<HotVideoItem> getHottest() {
        return hottest;
    }

    public List<HotActivityItem> getHottestActivity() {
        return hottestActivity;
    }

    public void setHottestActivity(List<HotActivityItem> hottestActivity) {
        this.hottestActivity = hottestActivity;
    }

    /**
     * Returns a new list and never changes either argument. For example, with 5 videos and
     * activity locations 1 then 3, the first is inserted at 0 and the second at index 2, giving 7
     * items. A location of 0 or less goes to the front. A location whose index exceeds the
     * original list's size, such as 8 with 5 videos, ends the merge and drops that activity and
     * every one after it.
     */
    public List<HotVideoItem> combiningData(List<HotVideoItem> list, List<HotVideoItem> newList) {
        List<HotVideoItem> tempList = new ArrayList<>();
        if (newList != null && newList.size() > 0) {
            if (list == null) {
                list = new ArrayList<>();
            }
            tempList.addAll(list);
            for (int i = 0; i < newList.size(); i++) {
                int position = newList.get(i).location - 1;
                if (position < 0) {
                    position = 0;
                } else if (position > list.size()) {
                    return tempList;
                }
                tempList.add(position, newList.get(i));
            }
        }
        return tempList;
    }

    public void getData(boolean isMore) {
        hotModel.getHottestVideoN(false, isMore);
    }

    public void getBannerData() {
    }

    /**
     * Does nothing unless isInit is true.
     */
    public void getHotInitData(boolean isInit) {
        if (!isInit) {
            return;
        }
        hotModel.setCachePage();
        hotModel.getHottestVideoInit();
    }

    public void clearPage() {
        hotModel.setPage(1);
    }

    public int getPage() {
        return hotModel.getPage();
    }
}
