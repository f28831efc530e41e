/*
 * View callbacks for loading a list of UserChannelTopItem: the items on success, or a message and
 * code on failure, both with an int type.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

public interface IUserChannelTopView extends IView {
    void getChannelTopListSuccess(List<UserChannelTopItem> list, int type);

    void getChannelTopListFail(String errorMsg, int code, int type);

}
