/*
 * Request body for the user statistics call; command is preset and queryUserId names the subject.
 */
package com.veltatix.user.statistics;

public class StatReq {
    public String command = "getUserStatistics";
    public String queryUserId;

    public String userId;
    public String token;
}
