/*
 * Plain holder pairing an OperateItem with an integer type and a show flag. Until set, the fields
 * hold null, 0 and false, so a reader cannot tell an unset type from type 0.
 */
package com.veltatix.user.login.invitation;

import com.veltatix.update.OperateItem;

public class AvtivityRefreshEvent
{
    public OperateItem getOperateItem()
    {
        return operateItem;
    }

    public void setOperateItem(OperateItem operateItem)
    {
        this.operateItem = operateItem;
    }

    private OperateItem operateItem;

    private int type;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isShowActivity()
    {
        return isShowActivity;
    }

    public void setShowActivity(boolean showActivity)
    {
        isShowActivity = showActivity;
    }

    private boolean isShowActivity;

}
