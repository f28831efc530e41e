/*
 * Response that carries a list of typed items and a tz string.
 */
package com.veltatix.baselibrary.core.httpmodel;

import java.util.List;

public class PublicListResp<T> extends PublicResp {

    public String tz;

    public List<T> list;

}
