/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.veltatix.user.account;

public interface IGetAcountNum {
}
