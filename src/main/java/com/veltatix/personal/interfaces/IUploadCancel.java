/*
 * Single-method callback carrying one no-argument notification to refresh the UI.
 */
package com.veltatix.personal.interfaces;

public interface IUploadCancel {
    void refreshUI();
}
