/*
 * Callback contract that receives either a list of tutorial scenes or a failure message with a
 * status code.
 */
package library.mv.com.flicker.tutorial;

import java.util.List;

public interface ITutorialListCallBack {
    void loadSuccess(List<TutorialListResp> list);

    void loadFail(String message, int status);
}
