/*
 * Empty class with no fields or methods.
 */
package com.veltatix.baselibrary.core.httpmodel;

public class PublicData {
}
