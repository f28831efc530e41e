/*
 * Reply of the getChallengeVideoList request, listing the sub-activities under a father activity
 * id.
 */
package com.veltatix.home.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;
import java.util.List;

public class SubActivityResp extends PublicResp implements Serializable {

    public List<SubActivityItem> list;
}
