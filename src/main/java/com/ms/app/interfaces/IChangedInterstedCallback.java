/*
 * Declares one no-argument callback, getNewInterested, for an implementer to act on.
 */
package com.ms.app.interfaces;

public interface IChangedInterstedCallback {

    void getNewInterested();
}
