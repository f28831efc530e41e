/*
 * Callback through which a chosen NvsColor is passed to its receiver.
 */
package library.mv.com.mssdklibrary.adapter;

import com.meicam.sdk.NvsColor;

public interface SelectCallback {
    void selectColor(NvsColor colorItem);
}
