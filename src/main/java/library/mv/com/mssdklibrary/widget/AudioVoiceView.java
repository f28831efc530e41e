/*
 * Shows the engine's built-in audio effects in a five-column grid and relays choices to a host
 * callback. The adapter reports a tapped effect through onSelectAudioFx, which this view passes
 * on, and the submit button reports completion through onCompleteAudioFx.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsStreamingContext;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.VoiceAdapter;
import library.mv.com.mssdklibrary.domain.VoiceInfo;

/**
 * 变声效果界面
 */

public class AudioVoiceView extends LinearLayout implements View.OnClickListener, VoiceAdapter.ISelectAudioFx {

    private NvsAudioClip clip;
    private VoiceAdapter mAdapter;
    private RecyclerView voice_list;
    private ImageView submit;
    private ISelectAudioFx selectAudioFx;

    /**
     * Forwards the id to the adapter, which every constructor creates first, so this is callable
     * right after construction.
     */
    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
        mAdapter.setVoiceId(voiceId);
    }

    private String voiceId;

    public AudioVoiceView(Context context, NvsAudioClip clip) {
        super(context);
        this.clip = clip;
        initView();
    }

    public AudioVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setSelectCallback(ISelectAudioFx callback) {
        this.selectAudioFx = callback;
    }

    /**
     * Adapter selections are dropped while no host callback is set.
     */
    @Override
    public void onSelectAudioFx(VoiceInfo voiceInfo) {
        if (selectAudioFx != null) {
            selectAudioFx.onSelectAudioFx(voiceInfo);
        }
    }

    public interface ISelectAudioFx{
        void onSelectAudioFx(VoiceInfo voiceInfo);
        void onCompleteAudioFx();
    }

    public void initView() {
        // Inflating with a null root ignores the layout root's own layout attributes, so the added
        // child gets this LinearLayout's default params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.audio_voice_layout, null, false));
        voice_list = findViewById(R.id.voice_list);
        submit = findViewById(R.id.submit);

        voice_list.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter = new VoiceAdapter(getContext());
        mAdapter.setSelectAudioFx(this);
        voice_list.setAdapter(mAdapter);
        // The grid lists every built-in audio effect name the streaming context reports.
        List<String> builtinAudioFxNames = NvsStreamingContext.getInstance().getAllBuiltinAudioFxNames();
        mAdapter.setShowDatas(builtinAudioFxNames);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The host callback is used here without a null check, so setSelectCallback must be called
        // before submit can be tapped.
        if (v == submit) {
            selectAudioFx.onCompleteAudioFx();
        }
    }
}
