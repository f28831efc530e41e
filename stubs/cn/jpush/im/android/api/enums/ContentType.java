// Stand-in for the JMessage content kinds (cn.jpush.im.android.api.enums.ContentType).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    /**
     * JMessage also has kinds such as location, video and file, which are absent here.
     */
    text, image, voice, custom, unknown
}
