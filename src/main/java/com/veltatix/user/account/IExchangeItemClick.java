/*
 * Callback that ExchangeAdapter fires with a tapped row whose is_show is not 0.
 */
package com.veltatix.user.account;

import com.veltatix.user.userinfo.ExchangeItem;

public interface IExchangeItemClick {
    void exchangeItemClick(ExchangeItem taskItem);
}
