/*
 * Receives the result of the team-info request made by MyTeamModel.
 */
package ms.com.main.library.mine.team.interfaces;

import ms.com.main.library.mine.team.dto.MyTeamResp;

public interface IGetTeamInfoCallBack {

    void getSuccess(MyTeamResp myTeamResp);

    void getFail(String errString, int requestCode, int errNo);

}
