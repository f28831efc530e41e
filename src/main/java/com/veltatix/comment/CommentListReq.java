/*
 * Request fields for a paged comment query, defaulting to the queryAssetComments command, 20 per
 * page, version 2 and needCh 1.
 */
package com.veltatix.comment;

public class CommentListReq  {


    /**
     * command : queryAssetComments
     * num : 20
     * version : 2
     */


    public String command="queryAssetComments";
    public String assetId;
    public String userId;
    public int page;
    public String orderBy;
    public int needCh=1;
    public String orderBySort;
    public int num=20;
    public int version=2;

}
