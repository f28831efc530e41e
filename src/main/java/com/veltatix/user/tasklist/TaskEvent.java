/*
 * Empty marker event that goMainActivity posts after starting the main screen.
 */
package com.veltatix.user.tasklist;

public class TaskEvent {
}
