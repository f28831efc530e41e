package com.veltatix.util;

/**
 * The app's name for the editor library's log file writer; all of it stands in
 * library.mv.com.mssdklibrary.utils.WriteLogUtil.
 */
public class WriteLogUtil extends library.mv.com.mssdklibrary.utils.WriteLogUtil {
}
