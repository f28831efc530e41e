/*
 * Bus event for a failed payment; when isCancel is set, a cancel message replaces errorString.
 */
package com.veltatix.pay.model;

public class PayFailedEvent {
    public boolean isCancel;
    public String errorString;
}
