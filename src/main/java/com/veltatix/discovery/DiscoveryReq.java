/*
 * Discovery list request parameters; the command defaults to getDiscoveryList.
 */
package com.veltatix.discovery;

public class DiscoveryReq {

    public String command = "getDiscoveryList";

    public String userId;

    public int type;

    public int count;

}
