/*
 * Requests sticker material lists for one category from the server and reports each result to the
 * bound MSFUBaseUIActivity. Until any response arrives, requests go out with both trailing
 * arguments at 0. When a response comes back with type 0, the callback at once requests the same
 * category again in mode 1. Items in a successful result are stamped with the requested category
 * before the activity's success is called.
 */
package com.faceunity.fulivedemo.controller;

import com.faceunity.fulivedemo.MSFUBaseUIActivity;
import com.faceunity.fulivedemo.domain.Faceunity;
import com.faceunity.fulivedemo.domain.FaceunityInfo;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 贴纸获取控制层
 */
public class FaceunityController extends BaseController<MSFUBaseUIActivity> {

    public FaceunityController(MSFUBaseUIActivity activity) {
        super(activity);
    }

    /**
     * Mode 1, while getLocalData passes 0; either is replaced by 0 while isFrist is still true.
     */
    public void getNetData(int type) {
        getNetData(1, type);
    }

    public void getLocalData(int type) {
        getNetData(0, type);
    }

    private volatile boolean isFrist = true;

    public void getNetData(int type, final int faceunityType) {
        Map<String, String> map = new HashMap<>();
        map.put("category", String.valueOf(faceunityType));
        IUICallBack<Faceunity> callBack = new FaceunityCallBack(faceunityType);
        int ty = 0;
        int i = 0;
        if (!isFrist) {
            ty = type;
            i = type;
        }
        MSHttpClient.getHttp("/materialinfonew/?command=listFaceunityMaterial&lang=zh_CN", map, Faceunity.class, callBack, i, ty);
    }


    private class FaceunityCallBack implements IUICallBack<Faceunity> {
        private int faceunityType;

        public FaceunityCallBack(int faceunityType) {
            this.faceunityType = faceunityType;
        }

        @Override
        public void onSuccessUIThread(Faceunity result, int type) {
            isFrist = false;
            if (result.errNo == 0) {
                result.setType(faceunityType);

                List<FaceunityInfo> list = result.getList();
                for (int i = 0; i < list.size(); i++) {
                    FaceunityInfo faceunityInfo = list.get(i);
                    faceunityInfo.setType(faceunityType);
                }
                MSFUBaseUIActivity mView = getView();
                if (mView != null) {
                    mView.success(result, type);
                }
            } else {
                MSFUBaseUIActivity mView = getView();
                if (mView != null) {
                    mView.fail(type);
                }
            }
            // Example: getLocalData(3) first sends 0 and 0; if the reply's type is 0,
            // getNetData(3) runs and sends 1 and 1, since isFrist is now false.
            if (type == 0) {
                getNetData(faceunityType);
            }
        }

        @Override
        public void onFailUIThread(String errorMsg, int type, int ErrorNo) {
            isFrist = false;
            if (type == 0) {
                getNetData(faceunityType);
            }
            // Skips fail when the view is gone or not valid; the follow-up request above has
            // already been issued.
            if (getView() == null || !getView().isValid()) return;
            getView().fail(type);
        }
    }


}
