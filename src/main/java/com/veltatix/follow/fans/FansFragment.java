/*
 * Declares an empty class with no fields or methods.
 */
package com.veltatix.follow.fans;

public class FansFragment {
}
