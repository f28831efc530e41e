/*
 * Declares the binding variable ids; only _all, with id 0, exists.
 */
package com.soltevio.video360;

public class BR {
  public static final int _all = 0;
}
