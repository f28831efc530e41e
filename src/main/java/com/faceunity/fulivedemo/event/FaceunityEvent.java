/*
 * An event that carries one untyped payload; receivers must cast obj back to whatever the sender
 * stored.
 */
package com.faceunity.fulivedemo.event;

/**
 * 选中某个美颜道具的事件，obj 为发出事件的适配器
 */
public class FaceunityEvent {
    private Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
