/*
 * Lets the user pick one of three ratio options for an enterprise template and then opens the
 * create page with a ratio code for that pick. The template DTO arrives through the intent under
 * "template_dto" and is passed on unchanged. Clicks on the three option layouts move a single
 * selected index between positions 1, 2 and 3, and each move switches the highlighted label. The
 * next-step button stays disabled and ignores taps until some option has been picked.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.view.BaseAcivity;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.mssdklibrary.R;

public class EnterpriseTemplateRatioSelectedActivity extends BaseAcivity implements View.OnClickListener {

    private ImageView btn_top_title_back;
    private RelativeLayout horizontal_rl;
    private TextView fisrt_16_9_tv;
    private RelativeLayout left_rl;
    private TextView second_9_16_tv;
    private RelativeLayout right_rl;
    private TextView third_1_1_tv;
    private TextView next_step_tv;
    /**
     * -1 means nothing is picked yet. Position 1 is left_rl with second_9_16_tv, 2 is
     * horizontal_rl with fisrt_16_9_tv, and 3 is right_rl with third_1_1_tv.
     */
    private int curSelectedPos = -1;
    private EnterpriseTemplateDTO enterpriseTemplateDTO;
    /**
     * Does nothing for a null DTO, so this entry point only starts the screen with an extra under
     * "template_dto", the same key that initParams reads back.
     */
    public static void startActivity(Context context, EnterpriseTemplateDTO enterpriseTemplateDTO){
        if(enterpriseTemplateDTO!=null){
            Intent intent = new Intent(context, EnterpriseTemplateRatioSelectedActivity.class);
            intent.putExtra("template_dto", enterpriseTemplateDTO);
            context.startActivity(intent);
        }
    }
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_template_select_ratio;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // No null check here; the DTO is only forwarded to the create page.
        enterpriseTemplateDTO = (EnterpriseTemplateDTO) bundle.getSerializable("template_dto");
    }

    @Override
    public void initView() {
        btn_top_title_back = (ImageView) findViewById(R.id.btn_top_title_back);
        horizontal_rl = (RelativeLayout) findViewById(R.id.horizontal_rl);
        fisrt_16_9_tv = (TextView) findViewById(R.id.fisrt_16_9_tv);
        // All labels start unselected and next_step_tv starts disabled, which matches
        // curSelectedPos being -1.
        fisrt_16_9_tv.setSelected(false);
        left_rl = (RelativeLayout)findViewById(R.id.left_rl);
        second_9_16_tv = (TextView) findViewById(R.id.second_9_16_tv);
        second_9_16_tv.setSelected(false);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        third_1_1_tv = (TextView) findViewById(R.id.third_1_1_tv);
        third_1_1_tv.setSelected(false);
        next_step_tv = (TextView) findViewById(R.id.next_step_tv);
        next_step_tv.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btn_top_title_back.setOnClickListener(this);
        horizontal_rl.setOnClickListener(this);
        right_rl.setOnClickListener(this);
        left_rl.setOnClickListener(this);
        next_step_tv.setOnClickListener(this);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if(view==btn_top_title_back){
            finish();
        }else if (view == horizontal_rl){
            // Tapping the option that is already selected leaves everything unchanged.
            if(curSelectedPos == 2){
                return;
            }
            // The old label must be cleared before curSelectedPos is overwritten, because
            // setSelectedFalse finds the label from the old index. On the first pick the index is
            // -1 and the switch falls to default.
            setSelectedFalse(curSelectedPos);
            curSelectedPos = 2;
            setSelectedTrue(curSelectedPos);
        }else if(view == right_rl){
            if(curSelectedPos == 3){
                return;
            }
            setSelectedFalse(curSelectedPos);
            curSelectedPos = 3;
            setSelectedTrue(curSelectedPos);
        }else if(view == left_rl){
            if(curSelectedPos == 1){
                return;
            }
            setSelectedFalse(curSelectedPos);
            curSelectedPos = 1;
            setSelectedTrue(curSelectedPos);
        }else if(view == next_step_tv){
            // Guards against a tap arriving while nothing is selected.
            if(curSelectedPos==-1){
                return;
            }
            // map the selected position to the ratio passed to the create page
            int ratio = 1;
            // Worked mapping: position 1 (left_rl) gives 4, position 3 (right_rl) gives 2, and
            // position 2 (horizontal_rl) keeps the default 1.
            if(curSelectedPos == 1){
                ratio = 4;
            }else if(curSelectedPos == 3){
                ratio = 2;
            }
            EnterpriseTemplateCreateActivity.startActivity(this,ratio,enterpriseTemplateDTO);
        }
    }

    /**
     * Highlights the label for the given index and enables next_step_tv. Nothing disables it
     * again, so after the first pick it stays enabled.
     */
    private void setSelectedTrue(int curSelectedPos) {
        switch (curSelectedPos){
            case 1:
                second_9_16_tv.setSelected(true);
                break;
            case 2:
                fisrt_16_9_tv.setSelected(true);
                break;
            case 3:
                third_1_1_tv.setSelected(true);
                break;
            default:
                break;
        }
        next_step_tv.setEnabled(true);
    }

    /**
     * Only clears the highlight. It does not touch next_step_tv, because a new selection always
     * follows right away.
     */
    private void setSelectedFalse(int curSelectedPos) {
        switch (curSelectedPos){
            case 1:
                second_9_16_tv.setSelected(false);
                break;
            case 2:
                fisrt_16_9_tv.setSelected(false);
                break;
            case 3:
                third_1_1_tv.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
