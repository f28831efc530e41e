// Stand-in for a JPush tag/alias operation result (cn.jpush.android.api.JPushMessage).
package cn.jpush.android.api;

/**
 * Empty here; JPush's class carries the alias, tags, error code and sequence of the operation.
 */
public class JPushMessage {
}
