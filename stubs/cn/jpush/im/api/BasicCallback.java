// Stand-in for the JMessage result callback (cn.jpush.im.api.BasicCallback).
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
