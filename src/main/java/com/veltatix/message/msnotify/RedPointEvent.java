/*
 * Declares an empty class with no fields or methods.
 */
package com.veltatix.message.msnotify;

public class RedPointEvent {
}
