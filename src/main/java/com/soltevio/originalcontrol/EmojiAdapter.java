/*
 * Supplies the cells of one emoji grid page. Each entry becomes a square image cell sized by
 * itemHeight: an image loaded from the app's assets, the back/delete bitmap, or an empty ImageView
 * for filler entries. EmotionView creates one adapter per page, changes itemHeight when its own
 * height changes, and then invalidates the grid so the cells are resized.
 */
package com.soltevio.originalcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
	private ArrayList<EmojiItem> data;
	private Context context;
	private int size = 0;
	/**
	 * Side length in pixels of each image cell; EmotionView overwrites it with a fifth of the grid
	 * height, e.g. 91 for the default height of 500.
	 */
	public int itemHeight = 74;

	public EmojiAdapter(Context context, ArrayList<EmojiItem> modelList) {
		this.context = context;
		// The list is copied because EmotionView clears and reuses its list for the next page
		// right after constructing the adapter.
		data = new ArrayList<EmojiItem>();
		data.addAll(modelList);
		size = modelList.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public EmojiItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		EmojiItem emoji = data.get(position);
		// Filler entries (negative id) get a fresh, unrecycled empty ImageView with no holder
		// attached.
		if (emoji.getId() < 0) {
			Log.e("EmojiAdapter", "emoji name" + emoji.getFileName());
			ImageView imView = new ImageView(context);
			retView = imView;

		} else {
			try {
				View view = convertView;
				ViewHolder holder;
				RelativeLayout layOut;
				if (view == null) {
					holder = new ViewHolder();
					holder.iv_face = new ImageView(context);
					holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					param.width = itemHeight;
					param.height = itemHeight;
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
					holder.iv_face.setLayoutParams(param);
					layOut = new RelativeLayout(context);
					layOut.addView(holder.iv_face);
					view = layOut;
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.iv_face
							.getLayoutParams();
					// A recycled cell may predate the last itemHeight change, so its size is
					// updated only when it differs.
					if (param.height != itemHeight) {
						param.width = itemHeight;
						param.height = itemHeight;
						holder.iv_face.setLayoutParams(param);
					}
				}
				if (emoji.getId() == NvInputTextCtrlUtils.SPACE_BACK_ID) {
					view.setBackgroundDrawable(null);
					holder.iv_face
							.setImageBitmap(NvInputTextCtrlUtils.m_imgEmotionBack);
				} else if (emoji.getId() >= 0) {
					holder.iv_face.setTag(emoji);
					String filePath = emoji.getFileName();
					// Removing the 8 characters of an "assets:/" prefix turns
					// "assets:/emoji/a.png" into "emoji/a.png", the form AssetManager.open takes.
					if( filePath.startsWith("assets:/") )
					{
						filePath = filePath.substring(8);
					}
					InputStream in = context.getAssets().open(filePath);
					Bitmap bmp = BitmapFactory.decodeStream(in);
					holder.iv_face.setImageBitmap(bmp);
				} else {
					holder.iv_face.setImageBitmap(null);
				}
				retView = view;
			} catch (Exception e) {
				// Any failure in this branch, such as a missing asset or a recycled view without a
				// holder, yields an empty ImageView instead of propagating.
				Log.e("EmojiAdapter", "22" + e.getMessage());
				ImageView imView = new ImageView(context);
				retView = imView;
			}
		}
		return retView;
	}

	class ViewHolder {
		public ImageView iv_face;
	}
}
