/*
 * Listener told of a tab click, with the tab's view and position.
 */
package com.ms.app.interfaces;

import android.view.View;

public interface ITabClickListener {

    void clickTab(View view,int position);
}
