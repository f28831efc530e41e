/*
 * Lists audio effects as fixed-width tiles in a RecyclerView and tracks which one is chosen.
 * setShowDatas turns effect identifier strings into VoiceInfo entries with an icon and a label,
 * and puts a "none" entry first. onBindViewHolder draws a border on the selected tile. One shared
 * click listener updates the selection, calls the ISelectAudioFx callback and redraws. setVoiceId
 * restores a selection from an identifier without calling the callback.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.VoiceInfo;

public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.StickyHolder>{
	private int selectPosition = -1;
	private LayoutInflater inflater;
	private List<VoiceInfo> showDatas;
	private ISelectAudioFx mISelectAudioFx;
	private VoiceInfo selectVoiceInfo;
	int width, height;
	public VoiceAdapter(Context mContext){
		inflater = LayoutInflater.from(mContext);
		showDatas = new ArrayList<>();
		// Tile width is a fifth of the screen after removing 16dp of padding on each side. At
		// 1080px wide and density 3 that is (1080 - 96) / 5 = 196px, with integer division.
		int totalWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(mContext, 16) * 2;
		width = totalWidth / 5;
		height = DensityUtils.dp2px(mContext, 72);
	}

	public void setShowDatas(List<String> audioList) {
		for (String s: audioList){
			VoiceInfo voiceInfo = new VoiceInfo();
			// Known identifiers get an icon and a display label. Any other string keeps only its
			// identifier in info, and its image and name stay at their defaults.
			if(s.equals("Audio Echo")){
				voiceInfo.image = R.mipmap.effect_echo;
				voiceInfo.name = "回声";
			}else if(s.equals("Male Voice")){
				voiceInfo.image = R.mipmap.effect_man;
				voiceInfo.name = "男声";
			}else if(s.equals("Female Voice")){
				voiceInfo.image = R.mipmap.effect_woman;
				voiceInfo.name = "女声";
			}else if(s.equals("Cartoon Voice")){
				voiceInfo.image = R.mipmap.effect_baby;
				voiceInfo.name = "卡通";
			}else if(s.equals("Fast Cartoon Voice")){
				voiceInfo.image = R.mipmap.effect_baby2;
				voiceInfo.name = "快速卡通";
			}else if(s.equals("Monster Voice")){
				voiceInfo.image = R.mipmap.effect_dinosaor;
				voiceInfo.name = "怪兽";
			}else if(s.equals("Audio Reverb")){
				voiceInfo.image = R.mipmap.effect_reverberation;
				voiceInfo.name = "混响";
			}else if(s.equals("Audio Wahwah")){
				voiceInfo.image = R.mipmap.effect_ele;
				voiceInfo.name = "电音";
			}
			voiceInfo.info = s;
			showDatas.add(voiceInfo);
		}
		// The none entry has an empty info and sits at index 0, so position 0 and the default
		// highlight both refer to it.
		VoiceInfo voiceInfo = new VoiceInfo();
		voiceInfo.image = R.mipmap.effect_none;
		voiceInfo.name = "无";
		voiceInfo.info = "";
		showDatas.add(0, voiceInfo);
		notifyDataSetChanged();
	}

	@Override
	public StickyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_voice_layout, parent, false);
		return new StickyHolder(itemView, width);
	}

	@Override
	public void onBindViewHolder(StickyHolder holder, final int position) {
		VoiceInfo voiceInfo = showDatas.get(position);
		if (position == selectPosition) {
			holder.itemView.setBackgroundResource(R.drawable.voice_border);
		}else {
			holder.itemView.setBackground(null);
		}
		// A selectPosition of -1 means nothing has been chosen yet, and then the none tile at
		// position 0 gets the border as the default.
		if(selectPosition == -1 && position == 0){
			holder.itemView.setBackgroundResource(R.drawable.voice_border);
		}
		MSImageLoader.displayImage(null, holder.image, voiceInfo.image, voiceInfo.image);
		holder.name.setText(voiceInfo.name);
		// The position goes in the view tag so the one shared listener can tell which tile was
		// tapped.
		holder.itemView.setTag(R.id.image, position);
		holder.itemView.setOnClickListener(selectListener);
	}

	private View.OnClickListener selectListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the tapped position and remembers its entry for getSelectVoiceInfo. It then
			// reports the entry and rebinds every tile so the border moves.
			selectPosition = (int) view.getTag(R.id.image);
			VoiceInfo voiceInfo = showDatas.get(selectPosition);
			selectVoiceInfo = voiceInfo;
			mISelectAudioFx.onSelectAudioFx(voiceInfo);
			notifyDataSetChanged();
		}
	};

	@Override
	public int getItemCount() {
		return showDatas.size();
	}
	public static class StickyHolder extends RecyclerView.ViewHolder {
		View itemView;
		ImageView image;
		TextView name;
		private int width;
		public StickyHolder(View itemView,int width) {
			super(itemView);
			this.itemView = itemView;
			image = (ImageView) itemView.findViewById(R.id.image);
			name = (TextView) itemView.findViewById(R.id.name);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(width, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 72)));
		}
	}
	public void setVoiceId(String voiceId) {
		if (TextUtils.isEmpty(voiceId))
		{
			selectPosition = -1;
		}
		if (!TextUtils.isEmpty(voiceId)){
			for (int i=0; i<showDatas.size(); i++){
				// The match is made on info, so "Male Voice" in [none, Audio Echo, Male Voice]
				// selects 2. With no match, selectPosition keeps its previous value, and
				// selectVoiceInfo is not changed in either case.
				if (voiceId.equals(showDatas.get(i).info)){
					selectPosition = i;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setSelectAudioFx(ISelectAudioFx mISelectAudioFx){
		this.mISelectAudioFx = mISelectAudioFx;
	}

	public interface ISelectAudioFx {
		void onSelectAudioFx(VoiceInfo selectVoiceInfo);
	}

	/**
	 * Returns the entry from the last tap only. It is null before any tap, since setVoiceId does
	 * not set it.
	 */
	public VoiceInfo getSelectVoiceInfo() {
		return selectVoiceInfo;
	}
}
