/*
 * Moves drafts stored as project XML files into the draft database once per install. initOldDraft
 * checks a stored version marker and, if the marker is not yet set, runs getOldDraft on a pool
 * thread. getOldDraft scans each subfolder of the project root for XML files and hands each to
 * parse, which reads the sequence size, duration and clip list into an EditData. Each parsed draft
 * is saved with the file's modification time, and the marker is written at the end so later
 * launches skip the scan.
 */
package library.mv.com.mssdklibrary.controler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.SharePreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

import org.xmlpull.v1.XmlPullParser;

public class OldDraftController {
    /**
     * Value written to the version preference once migration is done; initOldDraft compares
     * against it.
     */
    private static final String VERSION = "1";

    public static void initOldDraft() {
        // Skips the work entirely once the marker matches.
        if (VERSION.equals(SharePreferencesUtil.getInstance().getString("version"))) {
            return;
        }
        // Runs off the calling thread because the scan reads files, decodes bitmaps and writes to
        // the database.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                getOldDraft();
            }
        });
    }

    /**
     * Looks exactly one level deep: only XML files directly inside each subfolder of the project
     * root are read, and loose files in the root itself are skipped.
     */
    public static void getOldDraft() {
        //这是旧草稿文件的存储路径（包含在目录下的文件夹下）
        String rootPath = MsCameraUtils.getProject();
        //遍历父目录下的子文件夹
        File rootFile = new File(rootPath);
        if (rootFile.exists() && rootFile.isDirectory()) {
            File[] sonFile = rootFile.listFiles();
            if (sonFile != null) {
                for (int i = 0; i < sonFile.length; i ++) {
                    File file = sonFile[i];
                    if (!file.isDirectory()) {
                        continue;
                    }
                    File[] sonS = file.listFiles();
                    if (sonS == null) {
                        continue;
                    }
                    for (int j = 0; j < sonS.length; j++) {
                        File file1 = sonS[j];
                        // A file that fails to open or parse is logged and skipped, so the
                        // remaining drafts still migrate.
                        if(!file1.isDirectory() && file1.getAbsolutePath().endsWith(".xml")) {
                            try {
                                InputStream projectStream = new FileInputStream(file1);
                                DraftInfo draftInfo = parse(projectStream);
                                if (draftInfo != null) {
                                    // Uses the XML file's modification time as the draft's
                                    // creation time, keeping the original ordering.
                                    draftInfo.setCreate_time(file1.lastModified());
                                    DBDraftHelper.getInstance().addDraft(draftInfo);//草稿写入数据库
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }

        }
        // Written whether or not the root existed or any draft parsed, so the scan happens only
        // once.
        SharePreferencesUtil.getInstance().putString("version", VERSION);
    }

    /**
     * 从xml中取出media 的path timelineinfo:width height
     * @param projectStream
     * @return
     * @throws Exception
     */
    private static DraftInfo parse(InputStream projectStream) throws Exception{
        // Walks the XML as a stream of pull events until END_DOCUMENT, building the EditData and
        // DraftInfo as tags arrive.
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(projectStream, "UTF-8");
        int videoFlag;
        int iventType = pullParser.getEventType();
        Bitmap bitmap = null;
        EditData editData = null;
        DraftInfo draftInfo = null;
        // Sequence size defaults to 720 by 720, used when ResW or ResH is missing or not a number.
        int width = 720;
        int height = 720;
        while (iventType != XmlPullParser.END_DOCUMENT) {
            switch (iventType) {
                // Both containers are created when the document starts, before any tag is read.
                case XmlPullParser.START_DOCUMENT:
                    editData = new EditData();
                    draftInfo = new DraftInfo();
                    break;
                case XmlPullParser.START_TAG:
                    // PrjSeq attributes give width, height and duration; a value that fails to
                    // parse is logged and the previous value stays.
                    if (pullParser.getName().equals("PrjSeq")) {
                        for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                            String name = pullParser.getAttributeName(i);
                            if ("ResW".equals(name)) {
                                String s = pullParser.getAttributeValue(i);
                                try {
                                    width = Integer.valueOf(s);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else if ("ResH".equals(name)) {
                                String s = pullParser.getAttributeValue(i);
                                try {
                                    height = Integer.valueOf(s);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }else if("Dur".equals(name)){
                                String s = pullParser.getAttributeValue(i);
                                try {
                                    draftInfo.setDurtion(Long.valueOf(s));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else if ("ClipLst".equals(pullParser.getName())) {
                        // Creates the clip list only if absent, so a second ClipLst adds to the
                        // same list.
                        if (editData.getMsMediaInfoList() == null) {
                            editData.setMsMediaInfoList(new ArrayList<MSMediaInfo>());
                        }
                    }else if(pullParser.getName().equals("PrjClip")){
                        // Reads the clip's Name as a file path and its Type as a number; a missing
                        // or bad Type stays -1, and the clip is then dropped.
                        String fileName = null;
                        int clipType = -1;
                        MSMediaInfo msMediaInfo = null;
                        List<MSMediaInfo> infos = editData.getMsMediaInfoList();
                        for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                            String name = pullParser.getAttributeName(i);
                            if ("Name".equals(name)) {
                                fileName = pullParser.getAttributeValue(i);
                            } else if ("Type".equals(name)) {
                                String type = pullParser.getAttributeValue(i);
                                try {
                                    clipType = Integer.valueOf(type);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //0为视频片段，4为图片片段
                        if (clipType == 0) {
                            // If media lookup finds nothing, a minimal entry with file type 1 and
                            // the raw path is built so the clip is not lost.
                            msMediaInfo = MediaControl.getMSMediaInfo(AppConfig.getInstance().getContext(), fileName);
                            if(msMediaInfo == null) {
                                msMediaInfo = new MSMediaInfo();
                                msMediaInfo.setFileType(1);
                                msMediaInfo.setFilePath(fileName);
                                File file = new File(fileName);
                                msMediaInfo.setDuration(file.length());
                                msMediaInfo.setFileSize(file.length());
                            }
                        } else if (clipType == 4) {
                            // Image clips that cannot be looked up get file type 0 and a display
                            // time of 4.0.
                            msMediaInfo = MediaControl.getImgaeMSMediaInfo(AppConfig.getInstance().getContext(), fileName);
                            if (msMediaInfo == null) {
                                msMediaInfo = new MSMediaInfo();
                                msMediaInfo.setFileType(0);
                                msMediaInfo.setImageTime(4.0F);
                                msMediaInfo.setFilePath(fileName);
                            }
                        }
                        if (msMediaInfo != null) {
                            infos.add(msMediaInfo);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (pullParser.getName().equals("PrjSeq")) {
                        // Orientation flag is chosen from the size when PrjSeq closes: 1280x720
                        // gives 1, 720x720 gives 2, and 720x1280 gives 4.
                        if (width > height) {
                            videoFlag = 1;
                        } else if (width == height) {
                            videoFlag = 2;
                        } else {
                            videoFlag = 4;
                        }

                        editData.setVideoFlag(videoFlag);
                    }
                    break;

                default:
                    break;
            }
            // Advancing at the end of the loop means the current event is always handled before
            // the next is read.
            iventType = pullParser.next();
        }
       if (editData != null) {
            List<MSMediaInfo> list= editData.getMsMediaInfoList();
            // A draft with no clips gives null, so empty projects are not migrated.
            if (list != null && list.size() > 0) {
                MSMediaInfo msMediaInfo = list.get(0);
                // Thumbnail comes from the first clip when its type is 0 or 1; otherwise, or if
                // loading fails, the launcher icon is used.
                if(msMediaInfo.getFileType() == 0 || msMediaInfo.getFileType() == 1){
                    bitmap = MSImageLoader.getBitmap(msMediaInfo.getFilePath());
                }
                draftInfo.setBitmap(bitmap ==null?BitmapFactory.decodeResource(AppConfig.getInstance().getContext().getResources(), R.mipmap.ic_launcher):bitmap);
                // The whole EditData is stored as JSON in the draft's data field.
                draftInfo.setData(MSJsonUtils.toJson(editData));
                return draftInfo;
            }
        }
        return null;
    }
}
