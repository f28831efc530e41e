/*
 * Declares an empty class with no fields or methods.
 */
package com.veltatix.user.account;

public class RefreshUserDataEvent {
}
