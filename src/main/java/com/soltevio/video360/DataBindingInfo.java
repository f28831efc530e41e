/*
 * An empty public class in this package, with no fields or methods.
 */
package com.soltevio.video360;

public class DataBindingInfo {
}
