/*
 * Passes the messaging-allowance status between the settings screen and AllowanceModel. initData
 * fetches the current status and setStatus sends a new one. The model replies through the
 * IAllowance callbacks.
 */
package com.veltatix.message.sixin;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.message.sixin.model.AllowanceModel;
import com.veltatix.message.sixin.model.IAllowance;

public class AllowanceController extends BaseController<SiXinSettingActivity> implements IAllowance{


    private AllowanceModel model;


    public AllowanceController(SiXinSettingActivity view) {
        super(view);
        model = new AllowanceModel(this);
    }


    public void initData(){
        model.getAllowanceStatus();
    }


    @Override
    public void getAllowanceSuceess(int isAllow) {
        // The model's result reaches the screen only while isValid holds; otherwise it is dropped.
        if (isValid()){
            getView().getAllowanceSuceess(isAllow);
        }
    }

    @Override
    public void isMsgAllowed(String queryUserId, int isMessageAllowed, int messageAllowanceOption) {

    }


    public void setStatus(int status){
        model.setAllowanceStatus(status);
    }
}
