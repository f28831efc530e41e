/*
 * Empty class with no fields, constructors or methods beyond the default constructor.
 */
package com.veltatix.util;

public class MenuEvent {
}
