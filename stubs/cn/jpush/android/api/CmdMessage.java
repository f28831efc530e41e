// Stand-in for a JPush command result (cn.jpush.android.api.CmdMessage).
package cn.jpush.android.api;

/**
 * Empty here; JPush's class carries the command, its error code and its message.
 */
public class CmdMessage {
}
