/*
 * Callback that reports which resolution entry was clicked, by position.
 */
package com.ms.app.interfaces;

public interface ISelectCallback {

    void clickResolution(int position);
}
