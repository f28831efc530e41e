package com.veltatix.baselibrary.core.Utils;

/**
 * A unit of file work (an upload block, for example) that FileThreadMananger runs.
 */
public abstract class FileThreadTask implements Runnable {
}
