/*
 * A list response whose items are GetUserFilmListRespItem, with no fields of its own.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

import java.io.Serializable;

public class GetUserFilmListResp extends PublicListResp<GetUserFilmListRespItem> implements Serializable {
}
