/*
 * Has no fields; an instance carries nothing beyond its type.
 */
package com.veltatix.share;

public class RefreshJsDataEvent {

    public RefreshJsDataEvent() {

    }
}
