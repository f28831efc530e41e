/*
 * Callback reporting whether a request to delete favorites succeeded.
 */
package com.veltatix.user.collect;

interface IDelCollect {
     void getDelCollectVideoSuccess();

     void getDelCollectideoFail(String msg, int code, int type);
}
