/*
 * A checked exception that only carries a message.
 */
package com.faceunity.fulivedemo.exception;

public class MSVideoException extends Exception {
    public MSVideoException(String message) {
        super(message);
    }
}
