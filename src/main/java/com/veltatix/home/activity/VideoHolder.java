/*
 * Holds one thumbnail; the item layout's root view must itself be an ImageView, because the
 * constructor casts it directly.
 */
package com.veltatix.home.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

class VideoHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public VideoHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView;
    }
}
