/*
 * Integer gender codes built from UNSET: unset 0, male 1, female 2.
 */
package com.veltatix.user.login;

public interface GenderType {
    int UNSET = 0;
    int MALE = UNSET + 1;
    int FEMALE = UNSET + 2;

}
