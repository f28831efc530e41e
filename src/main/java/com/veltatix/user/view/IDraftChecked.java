/*
 * Callbacks for a draft being checked and for draftTopcClick.
 */
package com.veltatix.user.view;

public interface IDraftChecked {

    void draftChecked();

    void draftTopcClick();

}
