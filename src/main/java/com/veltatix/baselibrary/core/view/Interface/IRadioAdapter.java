/*
 * Declares an adapter that supplies a View for each position.
 */
package com.veltatix.baselibrary.core.view.Interface;

import android.view.View;

public interface IRadioAdapter {
    View getView(int position);
}
