/*
 * Plain holder for the three strings of one call; any of them stays null if not set. No parsing
 * happens here: value stays a raw string whose format depends on key, and callback is only the
 * function name stored for the reply.
 */
package com.veltatix.fusion;

/**
 * A call from a web page into the app (JSInteraction.setParams): what to do (key), its argument
 * (value, often JSON) and the page's function to call back with the result.
 */
public class JSInteractionDto {
    private String key;
    private String value;
    private String callback;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
