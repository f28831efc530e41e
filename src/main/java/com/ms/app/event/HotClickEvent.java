/*
 * Defines a field-less type whose instances carry no data beyond their class.
 */
package com.ms.app.event;

public class HotClickEvent {
    /**
     * Takes no arguments and does nothing, so construction has no side effects.
     */
    public HotClickEvent(){

    }
}
