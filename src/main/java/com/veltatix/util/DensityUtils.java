package com.veltatix.util;

/**
 * The app's name for the base library's dp/sp conversion; all of it stands in
 * com.veltatix.baselibrary.core.Utils.DensityUtils.
 */
public class DensityUtils extends com.veltatix.baselibrary.core.Utils.DensityUtils {
}
