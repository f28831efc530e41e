/*
 * Read-only accessors for a material item: id, name, image URL, int flags and material type.
 */
package com.ms.app.interfaces;

public interface IMaterialHomeData {
    String getId();

    String getName();

    String getImageUrl();

    int getIs_new();

    int getIs_hot();

    int getMaterialType();
}
