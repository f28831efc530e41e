/*
 * Contract for a counting number display: set the start and end values as float or int, the
 * duration and an end listener, then call start.
 */
package com.veltatix.user.tasklist.view;

public interface IRiseNumber {
    void start();

    void withNumber(float fromNumber, float number);

    void withNumber(int fromNumber, int number);

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener callback);
}
