/*
 * Saves the current edit session as a new draft or writes it over an existing one. Both methods
 * read the frame, duration and edit data on the calling thread from the shared streaming context
 * and timeline, then serialize and write to the database on a pool thread. A successful write
 * posts a SaveDraftEvent, and the listener receives the outcome on that pool thread.
 */
package library.mv.com.mssdklibrary.controler;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import library.mv.com.mssdklibrary.SaveDraftEvent;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

import org.greenrobot.eventbus.EventBus;

public class SaveDraftControl {


    /**
     * Returns without calling the listener when the streaming context or timeline is missing.
     */
    public void saveDraft(final ISaveDraftListener saveDraftListener){
        final EditData editData = EditDataManager.getInstance().getEditData();
        NvsStreamingContext m_streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        if(m_streamingContext == null){
            return;
        }
        // Grabs the frame at timeline position 0, with a 1/4 rational, as the draft thumbnail.
        final Bitmap bitmap = m_streamingContext.grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), 0, new NvsRational(1, 4));
        final NvsTimeline m_timeline = MSMaterilControl.getInstance().getM_timeline();
        if(m_timeline == null){
            return;
        }
        // Duration is read here, before the background task, from the same timeline the frame came
        // from.
        final long duration = m_timeline.getDuration();
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // The edit data is stamped with a version by DraftChangedUtil before being turned
                // into JSON.
                String json = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(editData));//json存储编辑的mediainfo和timelineinfo
                DraftInfo draftInfo = new DraftInfo();
                draftInfo.setBitmap(bitmap);
                draftInfo.setMediaInfoSize(editData.getMsMediaInfoList().size());
                draftInfo.setCreate_time(System.currentTimeMillis());
                draftInfo.setData(json);
                draftInfo.setDurtion(duration);
                // The insert result becomes the draft id; a value above 0 counts as success.
                long id = DBDraftHelper.getInstance().addDraft(draftInfo);
                draftInfo.setId((int) id);
                if(id > 0){
                    EventBus.getDefault().post(new SaveDraftEvent());
                }
                // Called on the pool thread, so a listener that touches views has to switch to the
                // UI thread.
                if(saveDraftListener != null){
                    saveDraftListener.onSaveDraftCallBack(id>0, draftInfo);
                }
            }
        });
    }

    /**
     * Overwrites the given draft's data, duration, thumbnail and time with the current session,
     * then updates its row.
     */
    public void updateDraft(final DraftInfo info, final ISaveDraftListener saveDraftListener){
        final EditData editData = EditDataManager.getInstance().getEditData();
        NvsStreamingContext m_streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        final Bitmap bitmap = m_streamingContext.grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), 0, new NvsRational(1, 4));
        final long duration = MSMaterilControl.getInstance().getM_timeline().getDuration();
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String json = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(editData));//json存储编辑的mediainfo和timelineinfo
                // Update time replaces the creation time, so an updated draft sorts as newly
                // saved.
                info.setCreate_time(System.currentTimeMillis());
                info.setData(json);
                info.setDurtion(duration);
                info.setBitmap(bitmap);
                // A result above 0 counts as success, as in saveDraft.
                int id = DBDraftHelper.getInstance().updateDraft(info);
                if(id > 0){
                    EventBus.getDefault().post(new SaveDraftEvent());
                }
                if(saveDraftListener != null){
                    saveDraftListener.onSaveDraftCallBack(id>0, info);
                }

            }
        });
    }

    /**
     * Receives success as true only when the database insert or update returned a value above 0,
     * together with the draft object that was written.
     */
    public interface ISaveDraftListener{
        void onSaveDraftCallBack(boolean success, DraftInfo info);

    }
}
