/*
 * Sits between the favorites screen (MyCollectFragement) and CollectListModel. It requests pages
 * of 20 favorites and passes list and delete results to the view only while isValid() holds. It
 * also keeps a set of selected row positions, and every change to that set runs a callback. The
 * callback enables delete when anything is selected, switches the select-all state when the
 * selection count equals the list size, and asks the view to redraw. Deletion maps the selected
 * positions back to items through collectItems, which the view supplies with setCollectItems.
 */
package com.veltatix.user.collect;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.collect.dto.CollectItem;
import com.veltatix.util.ToastUtil;
import com.veltatix.util.select.ISelectChangeCallBack;
import com.veltatix.util.select.SelectIntegerSet;

import java.util.ArrayList;
import java.util.List;

public class CollectListController extends BaseController<MyCollectFragement> implements ICollectContoller,IDelCollect  {
    private CollectListModel model;
    private List<CollectItem> collectItems;
    /**
     * Holds row positions, not item ids, so each entry is an index into collectItems.
     */
    private SelectIntegerSet selectItems = new SelectIntegerSet();
    private ISelectChangeCallBack callBack = new ISelectChangeCallBack() {
        @Override
        public void change() {
            if(selectItems.size()>0){
                getView().setDeleteEnabled(true);
            }else{
                getView().setDeleteEnabled(false);
            }
            // An empty list with nothing selected counts as all selected, since both sizes are 0.
            if(selectItems.size() == collectItems.size()){
                getView().selectAll();
            }else{
                getView().selectNone();
            }
            getView().dataChanged();
        }
    };
    public CollectListController(MyCollectFragement mView) {
        super(mView);
        // Starts empty so size checks work before setCollectItems is called.
        collectItems = new ArrayList<>();
        selectItems.setCallBack(callBack);
        model = new CollectListModel(this);
        model.setIdelCollect(this);
    }

    public void setCollectItems(List<CollectItem> collectItems) {
        // Keeps the caller's list reference, so later changes the caller makes to that list are
        // seen by selection and deletion.
        this.collectItems = collectItems;
    }

    public String getStartId() {
        return model.getStartId();
    }

    public void getFirstPage(){
        // Resetting the cursor to "0" makes the request start from the first favorite instead of
        // after the last one loaded.
        model.setStartId("0");
        model.getCollectList(20,false);
    }

    public void loadMore () {
        model.getCollectList(20,true);
    }

    @Override
    public void getCollectVideoSuccess(List<CollectItem> collectItemList,int type) {
        if (isValid()) {
            getView().getCollectVideoSuccess(collectItemList,type);
        }
    }

    @Override
    public void getCollectideoFail(final String err, final int status, final int type) {

        if (isValid()) {
            getView().getCollectideoFail(err,status,type);
        }
    }

    public List<IDetailReq> changeToString(List<CollectItem> collectItems) {
       return  model.changeToString(collectItems);
    }

    public void clear(){
        selectItems.clear();
    }

    public void toggle(int item){
        selectItems.toggle(item);
    }

    public boolean contains(int item){
        return selectItems.contains(item);
    }

    public void selectAllChange(){
        // Works as a toggle: with 5 items and 5 selected it clears, and with 3 of 5 selected it
        // selects the range 0 to 5.
        if(selectItems.size() == collectItems.size()){
            selectItems.clear();
        }else {
            selectItems.setSelectRange(0,collectItems.size());
        }
    }

    public List<CollectItem> getSelectItems() {
        List<CollectItem> selectItems1 = new ArrayList<>();
        for(int i : selectItems.getDatas()){
            // Skips stale positions left from a longer list, for example after a refresh returned
            // fewer items.
            if(i>=collectItems.size()) continue;
            selectItems1.add(collectItems.get(i));
        }
        return selectItems1;
    }

    public void removeItems(List<CollectItem> collectItems1) {
        List<String> items = new ArrayList<>();
        for (CollectItem collectItem : collectItems1 ) {
            // Only the asset ids go into the model's delete request.
            items.add(collectItem.getAssetId());
        }
        model.deleteFavoriteVideo(items);
    }

    @Override
    public void getDelCollectVideoSuccess() {
        if (isValid()){
            getView().delSuccess();
        }
    }

    @Override
    public void getDelCollectideoFail(String err, int status, int type) {
        // Shows a failure toast through the application context, without the isValid check the
        // other callbacks use, and does not show the error text.
        ToastUtil.showToast(AppConfig.getInstance().getContext(),"删除失败");
    }
}
