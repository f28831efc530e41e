/*
 * Response type for notification requests, a list of NotifyItem.
 */
package com.veltatix.message.notify.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class NotifyResp extends PublicListResp<NotifyItem>{
}
