/*
 * Event object carrying a phone number and a code as two public fields.
 */
package com.veltatix.user.phonebind;

public class PhoneChangedEvent {
    public String phoneNum;
    public String codeNum;
}
