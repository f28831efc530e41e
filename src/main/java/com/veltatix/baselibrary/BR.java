/*
 * Holds a single int constant, _all, equal to zero.
 */
package com.veltatix.baselibrary;

/**
 * generated
 */

public class BR {
  public static final int _all = 0;
}
