/*
 * Contract for a host that exposes its layout containers and LiveWindow to other code and accepts
 * two actions, a multiMusic request and a boolean toggle of the volume view.
 */
package library.mv.com.mssdklibrary.Interface;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import library.mv.com.mssdklibrary.ui.LiveWindow;

public interface ICreateActivityCallBack {
    RelativeLayout getvideo_bottom_rl();

    RelativeLayout getrl_create_bottom_title();

    RelativeLayout getrl_ms_create_bottom_content();

    LinearLayout getll_ms_create_right();

    LinearLayout getImageCuttingView();

    LinearLayout getll_create_caption();

    LiveWindow getlw_ms_create_play();

    void multiMusic();

    void setVolumeView(boolean b);
}
