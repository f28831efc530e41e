/*
 * Request type for the task list; it declares no fields and no methods.
 */
package com.veltatix.user.tasklist.dto;

public class TaskListReq {
}
