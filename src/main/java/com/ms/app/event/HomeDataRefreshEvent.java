/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.ms.app.event;

public class HomeDataRefreshEvent {
}
