/*
 * Integer codes that select the request method: 0 for GET, 1 for POST.
 */
package com.veltatix.baselibrary.core.http.domain;

public interface HttpType
{
    int GET = 0;
    int POST = 1;
}
