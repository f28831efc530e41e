/*
 * Integer codes for data formats, with values running from 0 to 3.
 */
package com.veltatix.baselibrary.core.http.domain;

public interface DATAFORMAT {
    int JSON = 0;
    int XML = 1;
    int IO = 2;
    int WWW = 3;
}
