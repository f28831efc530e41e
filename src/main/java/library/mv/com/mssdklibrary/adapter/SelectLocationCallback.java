/*
 * Callback through which a chosen FontLocation is passed to its receiver.
 */
package library.mv.com.mssdklibrary.adapter;

import library.mv.com.mssdklibrary.domain.FontLocation;

public interface SelectLocationCallback {
    void selectLocation(FontLocation fontLocation);
}
