package ms.com.main.library.mine.team.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 我的团队
 */
public class MyTeamReq extends PublicTokenReq {

}
