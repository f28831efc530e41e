/*
 * Shows photos grouped into sections in a sectioned grid: each outer MSMediaInfo is one section
 * whose header shows its time string, and its inner list supplies the photo cells. The constructor
 * works out one cell height from the window width, and every photo holder shares that layout. A
 * tap does one of two things, chosen by nextAction. With 0 it starts ImageCropActivity, passing
 * the user id, token and cache path set beforehand. Otherwise it stores the tapped path, redraws
 * so only that cell shows the marker, and calls showMake on the host SelectPhotoActivity. The
 * context must be an Activity, and a SelectPhotoActivity for the second kind of tap.
 */
package com.veltatix.user.userinfo.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.adapter.SectionedRecyclerViewAdapter;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

    public class SelectPhotoAdapter extends SectionedRecyclerViewAdapter<SelectPhotoAdapter.HeaderHolder, SelectPhotoAdapter.PhotoHolder, RecyclerView.ViewHolder> {

        private LayoutInflater mInflater;
        private Context mContext;
        private List<MSMediaInfo> msMediaInfoList;
        private RelativeLayout.LayoutParams params;
        private String userId,token,cachePicPath;
        private String slelectId;
        private int nextAction;

        public void setNextAction(int nextAction) {
            this.nextAction = nextAction;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public SelectPhotoAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.msMediaInfoList = new ArrayList<>();
            // The cell height is one third of the window width after 26dp of padding. For example,
            // a 1080px window with padding of 78px gives (1080 - 78) / 3 = 334px.
            int windowsWidth = MSUtils.getWindowsWidth((Activity) mContext);
            int padding = DensityUtils.dp2px(mContext, 26.0F);
            int width = (windowsWidth - padding) / 3;
            // The width fills the column and the height is the computed cell size; this one params
            // object is shared by the image and the marker of every holder.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        }


        /**
         * A null list is ignored and the current items stay shown; otherwise the items are copied
         * into the adapter's own list, so the caller's list object is not kept.
         */
        public void setData(List<MSMediaInfo> msMediaInfoList) {
            if (msMediaInfoList != null){
                this.msMediaInfoList.clear();
                this.msMediaInfoList.addAll(msMediaInfoList);
                this.notifyDataSetChanged();
            }

        }

        @Override
        protected int getSectionCount() {
            return msMediaInfoList == null ? 0 : msMediaInfoList.size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            // A null section, or a section with a null inner list, counts as an empty section of
            // zero items.
            if (msMediaInfoList.get(section) == null || msMediaInfoList.get(section).getList() == null)
                return 0;
            return msMediaInfoList.get(section).getList().size();
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            return false;
        }

        @Override
        protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            return new HeaderHolder(mInflater.inflate(R.layout.item_selectphoto_header, parent, false));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected PhotoHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(mInflater.inflate(R.layout.item_selectphoto, parent, false),params);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
            String time = msMediaInfoList.get(section).getFileTimeStr();
            holder.title.setText(time);
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

        }

        @Override
        protected void onBindItemViewHolder(PhotoHolder holder, int section, int positon) {
            MSMediaInfo msMediaInfo = msMediaInfoList.get(section).getList().get(positon);
            String filePath = msMediaInfo.getFilePath();
            // The path is stored on the cell under the R.id.photo key so the single shared click
            // listener can read which photo was tapped.
            holder.itemView.setTag(R.id.photo,filePath);
            holder.itemView.setOnClickListener(clickListener);
            // The marker shows only on the cell whose path equals slelectId; while nothing has
            // been selected, equals(null) is false and every marker is hidden.
            holder.rlv_sticky_sel.setVisibility(filePath.equals(slelectId)?View.VISIBLE:View.GONE);
            MSImageLoader.displayImage(filePath, holder.image);
        }

        /**
         * One listener serves all cells; nextAction is read at click time, so changing it later
         * affects taps that follow.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // action 0 crops the photo, any other action marks it as selected
                if (nextAction == 0){
                    String filePath = (String) view.getTag(R.id.photo);
                    beginCrop(filePath);
                }else{
                    String filePath = (String) view.getTag(R.id.photo);
                    slelectId = filePath;
                    // A full refresh is needed so the previously marked cell is rebound and its
                    // marker hidden, not just the new one shown.
                    notifyDataSetChanged();
                    ((SelectPhotoActivity)mContext).showMake(filePath);
                }
            }
        };

        /**
         * Applies the shared cell params to both the image and the selection overlay so the
         * overlay covers the whole thumbnail.
         */
        static class PhotoHolder extends RecyclerView.ViewHolder{
            View itemView;
            ImageView image;
            RelativeLayout rlv_sticky_sel;

            public PhotoHolder(View itemView,RelativeLayout.LayoutParams params) {
                super(itemView);
                this.itemView = itemView;
                image = (ImageView) itemView.findViewById(R.id.photo);
                rlv_sticky_sel = (RelativeLayout) itemView.findViewById(R.id.rlv_sticky_sel);

                image.setLayoutParams(params);
                rlv_sticky_sel.setLayoutParams(params);
            }
        }

        static class HeaderHolder extends RecyclerView.ViewHolder{
            public TextView title;
            public HeaderHolder(View itemView) {
                super(itemView);
                // The title id comes from the library's R class, not the app's R used elsewhere in
                // this adapter.
                title = (TextView) itemView.findViewById(library.mv.com.mssdklibrary.R.id.tv_title);
            }
        }

        /**
         * By default the crop output goes to a new file under the Temp directory in external
         * storage; a non-empty cachePicPath replaces that target. The bundle carries USERID, TOKEN
         * and picCachePath, and the result returns to the host activity with request code 10001.
         */
        private void beginCrop(String filePath){
            Uri.fromFile(new File(filePath));
            String rootPath = Environment.getExternalStorageDirectory() + "";
            final File dir = new File(rootPath, "Temp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp gives each crop target its own name.
            String filename = "Temp_" + System.currentTimeMillis();
            File file = new File(dir, filename);
            Bundle bundle = new Bundle();
            bundle.putString("USERID", userId);
            bundle.putString("TOKEN", token);
            bundle.putString("picCachePath", cachePicPath);
            if (!TextUtils.isEmpty(cachePicPath)){
                file = new File(cachePicPath);
            }
            Intent intent = ImageCropActivity.createIntent((Activity) mContext,filePath,file.getPath(),getCropAreaStr(),true);
            intent.putExtras(bundle);
            ((Activity)mContext).startActivityForResult(intent, 10001);
        }

        /**
         * Builds a centered square whose side is half the screen width, as "left, top, right,
         * bottom". For example, on 1080x1920: centerX 540, half side 270, centerY 960, which gives
         * "270, 690, 810, 1230".
         */
        private String getCropAreaStr() {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            int centerX = widthPixels / 2;
            int rectWidth = centerX / 2;
            int centerY = heightPixels / 2;
            int left = centerX - rectWidth;
            int top =  centerY - rectWidth;
            int right = centerX + rectWidth;
            int bottom = centerY + rectWidth;
            return left+", "+top+", "+right+", "+bottom;
        }

        /**
         * Must be set before a crop tap for the cache path to be used as the output target and
         * passed in the bundle.
         */
        public void setPicCachePath(String picCachePath) {
            this.cachePicPath = picCachePath;
        }
    }
