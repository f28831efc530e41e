/*
 * Reports app usage to a statistics server through POST requests whose paths getUrl signs. init
 * registers the device when no id is stored or the version code has grown; the returned device_id
 * is kept in the static field and in shared preferences, and then a startup event is sent. The
 * startup response supplies a session_id, which is saved in preferences and read by sendEvent.
 * materialDownload and compileVideoSuccess go through sendEvent, and close posts its own request
 * with the same device_id. Every event method returns without sending while device_id is empty, so
 * events depend on a registration that succeeded at some point.
 */
package library.mv.com.statistical;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;

public class StatisticalUtils {

    /**
     * Server-issued device id, empty until it is loaded from preferences or set by initData's
     * success callback; every request builder reads it, and it decides whether events are sent at
     * all.
     */
    private static String device_id;

    /**
     * 初始化
     */
    public static void init() {

        // Both reads have defaults when nothing is stored, an empty device id and version code
        // "0", so a first run always goes through initData.
        device_id = SharePreferencesUtil.getInstance().getString("statisticalutils_device_id", "");
        String lastcode = SharePreferencesUtil.getInstance().getString("statisticalutils_appversion", "0");
        boolean up = false;
        // Registers again when the installed version code is greater than the one saved at the
        // last successful registration: saved 41 and installed 42 leads to initData, equal codes
        // do not. Both are parsed outside any try, so a non-numeric string throws to the caller of
        // init.
        if (Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode()) > Integer.parseInt(lastcode)) {
            up = true;
        }
        // startUp runs here only with a stored id on an unchanged version; otherwise it is reached
        // from initData's success callback once the new id is saved.
        if (TextUtils.isEmpty(device_id) || up) {
            //获取不到device_id或者版本号更新了
            initData();
        } else {
            //启动数据上传
            startUp();
        }
    }

    /**
     * A material's download, as a click event: its id and its type (1 material, 2 template, 3
     * poster).
     */
    public static void materialDownload(final String md5Key, final int type) {
        // md5Key is sent unchanged as material_id; click events carry no step key.
        List<Object> attrs = new ArrayList<>();
        EventAttr idAttr = new EventAttr();
        idAttr.setKey("material_id");
        idAttr.setValue(md5Key);
        attrs.add(idAttr);
        EventAttr typeAttr = new EventAttr();
        typeAttr.setKey("material_type");
        typeAttr.setValue(type);
        attrs.add(typeAttr);
        sendEvent("click", null, attrs);
    }

    /**
     * A finished compile, as a step of the making flow, with what the video was made of.
     */
    public static void compileVideoSuccess(EditData editData) {
        // getEventAttrs needs the edit data, and is not worth building before the device is
        // registered.
        if (editData == null || TextUtils.isEmpty(device_id)) {
            return;
        }
        sendEvent("life", "compile_video_success", getEventAttrs(editData));
    }

    /**
     * Same request as startUp, for the given event in the session startUp opened. The response is
     * ignored.
     */
    private static void sendEvent(String eventKey, String stepKey, List<Object> attrs) {
        // With no device id the event is dropped at once; nothing is queued for later.
        if (TextUtils.isEmpty(device_id)) {
            return;
        }
        try {
            EventReq eventReq = new EventReq();
            // The operator name is looked up only when the network type is above 1, which matches
            // the EventReq rule that carrier_name is needed for network > 1.
            int networkType = NvDeviceInfoUtils.getNetworkTypeNew();
            if (networkType > 1) {
                eventReq.setCarrier_name(NvDeviceInfoUtils.getOperatorName());
            }
            eventReq.setDevice_id(device_id);
            // Reads whatever session id startUp last stored, or an empty string if no startup
            // response has been saved yet.
            eventReq.setSession_id(SharePreferencesUtil.getInstance().getString("statisticalutils_session_id", ""));
            eventReq.setEvent_key(eventKey);
            eventReq.setStep_key(stepKey);
            eventReq.setEvent_attrs(attrs);
            eventReq.setIs_login(UserInfo.getUser().isLogin() ? 1 : 2);
            eventReq.setNetwork(networkType);
            String userID = UserInfo.getUser().getUserId();
            // Users without an id report 0. A non-numeric id makes parseInt throw, and the catch
            // below then drops the event.
            eventReq.setUser_id(!TextUtils.isEmpty(userID) ? Integer.parseInt(userID) : 0);
            // Both callbacks are empty, so a failed post is neither retried nor reported.
            MSHttpClient.postHttpData(AppConfig.BASEURL_STATISTIC, getUrl("/api/events"), eventReq,
                    EventResp.class, new IUICallBack<EventResp>() {
                        @Override
                        public void onSuccessUIThread(EventResp result, int cmd) {
                        }

                        @Override
                        public void onFailUIThread(String errorMessage, int cmd, int headerResult) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the attribute list for a compile event. Each feature gets a has_* flag of 1 or 0 as
     * an EventAttr. When details exist, they go just before that flag as an EventAttrs list, and
     * empty detail lists are left out. The transition and filter entries, flags included, appear
     * only when the media clip list is non-empty.
     */
    private static List<Object> getEventAttrs(EditData editData) {
        List<Object> list = new ArrayList<>();
        //模板id
        EventAttr themeAttr = new EventAttr();
        themeAttr.setKey("theme_id");
        // theme_id is added only when a theme is set; no entry stands for its absence.
        ThemeInfo themeInfo = editData.getThemeInfo();
        if (null != themeInfo) {
            themeAttr.setValue(themeInfo.getId());
            list.add(themeAttr);
        }
        //画布尺寸（0=4:3;1=16:9;2=9:16;3=1:1）
        EventAttr cavasAttr = new EventAttr();
        cavasAttr.setKey("canvas_type");
        // Maps the video flag to canvas_type: 1 gives 0, 2 gives 2, 4 or 5 give 1, 16 gives 5, and
        // any other flag keeps the initial 0.
        int videoFlag = editData.getVideoFlag();
        int canvas_type = 0;
        switch (videoFlag) {
            case 1:
                canvas_type = 0;
                break;
            case 2:
                canvas_type = 2;
                break;
            case 4://16:9
            case 5:
                canvas_type = 1;
                break;
            case 16:
                canvas_type = 5;
                break;
        }
        cavasAttr.setValue(canvas_type);
        list.add(cavasAttr);
        //是否有字幕
        EventAttr captionAttr = new EventAttr();
        captionAttr.setKey("has_caption");
        // has_caption is 1 whenever the caption list is non-empty, even if no caption has a style
        // id or font path; those only feed the two detail lists.
        List<CaptionstyleInfo> capinfo = editData.getCaptionstyleInfos();
        if (null != capinfo && capinfo.size() > 0) {//有字幕
            captionAttr.setValue(1);
            //字幕样式
            EventAttrs styles = new EventAttrs();
            styles.setKey("caption_styles");
            List<Object> sList = new ArrayList<>();
            styles.setValue(sList);
            //字体
            EventAttrs fonts = new EventAttrs();
            fonts.setKey("caption_fonts");
            List<Object> fList = new ArrayList<>();
            fonts.setValue(fList);
            for (CaptionstyleInfo captionstyleInfo : capinfo) {
                //类型
                String styleID = captionstyleInfo.getCaptionStyleId();
                if (!TextUtils.isEmpty(styleID)) {
                    sList.add(styleID);
                }
                String fontStr = captionstyleInfo.getFontFilePath();
                if (!TextUtils.isEmpty(fontStr)) {
                    // The font name is the second-to-last path segment: "x/fonts/abc/f.ttf" splits
                    // into [x, fonts, abc, f.ttf] and gives "abc". A path with no slash yields one
                    // segment and adds nothing.
                    String[] strs = fontStr.split("/");
                    if (null != strs && strs.length >= 2) {
                        fList.add(strs[strs.length - 2]);
                    }
                }
            }
            if (sList.size() > 0) {
                list.add(styles);
            }
            if (fList.size() > 0) {
                list.add(fonts);
            }
        } else {
            captionAttr.setValue(0);
        }
        list.add(captionAttr);
        //是否有背景音乐
        EventAttr MusicAttr = new EventAttr();
        MusicAttr.setKey("has_music");
        // has_music is 1 when there is a single background track or any multi-track audio, but
        // only the single track can add an id to music_ids.
        MusicInfo singleMusic = editData.getSingleMusic();
        List<AduioInfo> aduioInfos = editData.getMutilMusics();
        if (null != singleMusic || (null != aduioInfos && aduioInfos.size() > 0)) {
            MusicAttr.setValue(1);
            EventAttrs audioIdAttrs = new EventAttrs();
            audioIdAttrs.setKey("music_ids");
            List<Object> audioList = new ArrayList<>();
            audioIdAttrs.setValue(audioList);
            if (null != singleMusic) {
                //单背景音乐
                String id = editData.getAudioID();
                audioList.add(id);
                if (!TextUtils.isEmpty(id)) {
                    list.add(audioIdAttrs);
                }
            }
        } else {
            MusicAttr.setValue(0);
        }
        list.add(MusicAttr);
        //是否有配音
        EventAttr dubAttr = new EventAttr();
        dubAttr.setKey("has_dub");
        // Dubbing counts as present for any non-empty list; dub_effect_names keeps only the
        // non-empty effect names, in list order.
        List<AduioInfo> audioInfos = editData.getDubbingAudioList();
        if (null != audioInfos && audioInfos.size() > 0) {
            dubAttr.setValue(1);
            //配音效果
            EventAttrs dubEffect = new EventAttrs();
            dubEffect.setKey("dub_effect_names");
            List<Object> dubList = new ArrayList<>();
            dubEffect.setValue(dubList);
            for (AduioInfo aduioInfo : audioInfos) {
                String audioFx = aduioInfo.getAudioFx();
                if (!TextUtils.isEmpty(audioFx)) {
                    dubList.add(audioFx);
                }
            }
            if (dubList.size() > 0) {
                list.add(dubEffect);
            }
        } else {
            dubAttr.setValue(0);
        }
        list.add(dubAttr);
        //是否有贴纸
        EventAttr stickerAttr = new EventAttr();
        stickerAttr.setKey("has_sticker");
        // Each sticker with a non-empty id adds it, and repeats are kept, so two stickers with the
        // same id add it twice.
        List<StickyInfo> stickyInfos = editData.getStickyStyleInfos();
        if (null != stickyInfos && stickyInfos.size() > 0) {
            stickerAttr.setValue(1);
            EventAttrs stickerIds = new EventAttrs();
            stickerIds.setKey("sticker_packageIds");
            List<Object> sdList = new ArrayList<>();
            stickerIds.setValue(sdList);
            for (StickyInfo stickyInfo : stickyInfos) {
                String sticky_id = stickyInfo.getSticky_id();
                if (!TextUtils.isEmpty(sticky_id)) {
                    sdList.add(sticky_id);
                }
            }
            if (sdList.size() > 0) {
                list.add(stickerIds);
            }
        } else {
            stickerAttr.setValue(0);
        }
        list.add(stickerAttr);
        //是否有转场
        EventAttr transAttr = new EventAttr();
        transAttr.setKey("has_transition");
        // Transitions are read per media clip. With a null or empty clip list, neither transitions
        // nor has_transition is added.
        List<MSMediaInfo> mediaInfoList = editData.getMsMediaInfoList();
        if (null != mediaInfoList && mediaInfoList.size() > 0) {
            EventAttrs transitions = new EventAttrs();
            transitions.setKey("transitions");
            List<Object> translist = new ArrayList<>();
            transitions.setValue(translist);
            for (MSMediaInfo mediaInfo : mediaInfoList) {
                VideoTransitionInfo videoTransitionInfo = mediaInfo.getVideoTransitionInfo();
                // A clip counts only when it has a transition object with a non-null id. An
                // empty-string id still counts, since only null is checked here.
                if (null != videoTransitionInfo && null != videoTransitionInfo.getId()) {
                    translist.add(videoTransitionInfo.getId());
                }
            }
            if (translist.size() > 0) {
                list.add(transitions);
                transAttr.setValue(1);
            }else{
                transAttr.setValue(0);
            }
            list.add(transAttr);
        }
        //是否是滤镜
        EventAttr filterAttr = new EventAttr();
        filterAttr.setKey("has_filter");
        // Reads the same clip list again. has_filter is 1 when any clip's fx list holds an entry
        // of fx type 3, and each such entry's package id goes into filters.
        List<MSMediaInfo> mediaInfoList1 = editData.getMsMediaInfoList();
        if (null != mediaInfoList1 && mediaInfoList1.size() > 0) {
            EventAttrs filters = new EventAttrs();
            filters.setKey("filters");
            List<Object> filteList = new ArrayList<>();
            filters.setValue(filteList);
            for (MSMediaInfo mediaInfo : mediaInfoList1) {
                List<TransferFxDTO> videoFxList = mediaInfo.getVideoFxList();
                if (null != videoFxList) {
                    for (TransferFxDTO transferFxDTO : videoFxList) {
                        // Every type-3 entry adds its package id, so a clip with two such entries
                        // adds two ids.
                        if (transferFxDTO.getFxType() == 3) {
                            filteList.add(transferFxDTO.getFxPackageId());
                        }
                    }
                }
            }
            if (filteList.size() > 0) {
                list.add(filters);
                filterAttr.setValue(1);
            } else {
                filterAttr.setValue(0);
            }
            list.add(filterAttr);
        }
        // For a themed edit with flag 4, captions and one clip with no effects, the order is:
        // theme_id, canvas_type=1, caption_styles and caption_fonts if any were found,
        // has_caption=1, has_music=0, has_dub=0, has_sticker=0, has_transition=0, has_filter=0.
        return list;
    }


    /**
     * 获取到device_id之后每次启动都需要上传数据
     */
    private static void startUp() {
        // Called from init and from initData's success callback; this check stops the request if
        // registration returned an empty id.
        if (TextUtils.isEmpty(device_id)) {
            return;
        }
        try {
            EventReq eventReq = new EventReq();
            int networkType = NvDeviceInfoUtils.getNetworkTypeNew();
            if (networkType > 1) {
                //不是wifi
                //获取sim卡运营商名称
                eventReq.setCarrier_name(NvDeviceInfoUtils.getOperatorName());
            }
            eventReq.setDevice_id(device_id);
            // The startup request carries no session id, step key or attributes; its response is
            // what supplies the session id.
            eventReq.setEvent_key("startup");
            eventReq.setIs_login(UserInfo.getUser().isLogin() ? 1 : 2);
            eventReq.setNetwork(networkType);
            String userID = UserInfo.getUser().getUserId();
            eventReq.setUser_id(!TextUtils.isEmpty(userID) ? Integer.parseInt(userID) : 0);
            String url = getUrl("/api/events");
            MSHttpClient.postHttpData(AppConfig.BASEURL_STATISTIC, url, eventReq,
                    EventResp.class, new IUICallBack<EventResp>() {
                        @Override
                        public void onSuccessUIThread(EventResp result, int cmd) {
                            // A session is stored only when errNo is 0 and data is present. On any
                            // other outcome the session id saved earlier stays in preferences, and
                            // later events reuse it.
                            if (null != result && result.errNo == 0 && null != result.data) {
                                String session_id = result.data.getSession_id();
                                SharePreferencesUtil.getInstance()
                                        .putString("statisticalutils_session_id",
                                                session_id);
                            }
                        }

                        @Override
                        public void onFailUIThread(String errorMessage, int cmd, int headerResult) {
                            //上传失败
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭应用上传
     */
    public static void close() {
        // Built the same way as startUp but with event key close; it sends no session id and does
        // not clear the saved one.
        if (TextUtils.isEmpty(device_id)) {
            return;
        }
        try {
            EventReq eventReq = new EventReq();
            int networkType = NvDeviceInfoUtils.getNetworkTypeNew();
            if (networkType > 1) {
                //不是wifi
                //获取sim卡运营商名称
                eventReq.setCarrier_name(NvDeviceInfoUtils.getOperatorName());
            }
            eventReq.setDevice_id(device_id);
            eventReq.setEvent_key("close");
            eventReq.setIs_login(UserInfo.getUser().isLogin() ? 1 : 2);
            eventReq.setNetwork(networkType);
            String userID = UserInfo.getUser().getUserId();
            eventReq.setUser_id(!TextUtils.isEmpty(userID) ? Integer.parseInt(userID) : 0);
            String url = getUrl("/api/events");
            MSHttpClient.postHttpData(AppConfig.BASEURL_STATISTIC, url, eventReq,
                    EventResp.class, new IUICallBack<EventResp>() {
                        @Override
                        public void onSuccessUIThread(EventResp result, int cmd) {

                        }

                        @Override
                        public void onFailUIThread(String errorMessage, int cmd, int headerResult) {
                            //上传失败
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备初始化
     */
    private static void initData() {
        try {
            // Registration payload describing the device; it carries no device id, because the
            // response supplies it.
            InitReq initReq = new InitReq();
            initReq.setApp_version(NvDeviceInfoUtils.getPackageVersionName());
            initReq.setBrand(NvDeviceInfoUtils.getDeviceBrand());
            initReq.setChannel(NvDeviceInfoUtils.getMarket());
            // The same device identifier goes out both as imei and as uuid.
            initReq.setImei(NvDeviceInfoUtils.getDeviceId());
            int networkType = NvDeviceInfoUtils.getNetworkTypeNew();
            // The MAC address is included only for network type 1; with any other type it stays
            // unset.
            if (networkType == 1) {
                //wifi
                initReq.setMac(NvDeviceInfoUtils.getMacAddress());
            }
            initReq.setModel(NvDeviceInfoUtils.getModel());
            initReq.setOs("Android");
            initReq.setOs_version(NvDeviceInfoUtils.getSystemVersion());
            initReq.setLanguage(NvDeviceInfoUtils.getSystemLanguage());
            // Screen sizes are sent as strings, built by adding the number to an empty string.
            initReq.setScreen_height(""
                    + DisplayMetricsUtils.getScreenHeight(AppConfig.getInstance().getContext()));
            initReq.setScreen_width(""
                    + DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()));
            initReq.setUuid(NvDeviceInfoUtils.getDeviceId());
            initReq.setVendor(NvDeviceInfoUtils.getManufacturer());
            String url = getUrl("/api/devices/init");
            MSHttpClient.postHttpData(AppConfig.BASEURL_STATISTIC, url, initReq,
                    InitResp.class, new IUICallBack<InitResp>() {
                        @Override
                        public void onSuccessUIThread(InitResp result, int cmd) {
                            // The id and the version code are saved together and only on success,
                            // so a failed registration leaves both unchanged and the next init
                            // tries again.
                            if (null != result && result.errNo == 0 && null != result.data) {
                                device_id = result.data.getDevice_id();
                                SharePreferencesUtil.getInstance()
                                        .putString("statisticalutils_device_id",
                                                device_id);
                                //保存此次版本号
                                SharePreferencesUtil.getInstance()
                                        .putString("statisticalutils_appversion",
                                                NvDeviceInfoUtils.getPackageVersionCode());
                                // device_id is assigned just above, so startUp's empty-id check
                                // passes unless the server returned an empty id.
                                startUp();
                            }
                        }

                        @Override
                        public void onFailUIThread(String errorMessage, int cmd, int headerResult) {
                            //上传失败
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成带签名的请求地址
     */
    private static String getUrl(String api) {
        String baseurl = AppConfig.getInstance().getString("baseurl");
        String app_key = "YOUR_APP_KEY";
        String sk = "YOUR_SECRET_KEY";
        if (baseurl.startsWith("http://test.")) {
            app_key = "YOUR_TEST_APP_KEY";
            sk = "YOUR_TEST_SECRET_KEY";
        }
        // The timestamp is in whole seconds, and the same value goes into both the signed text and
        // the query.
        long timeStamp = System.currentTimeMillis() / 1000;
        // The signed text lists app_key, timestamp, uri and secret_key in that order; the secret
        // key goes into the hash only and is not part of the returned query.
        String sign = "app_key=" + app_key + "&timestamp=" + timeStamp + "&uri=" + api + "&secret_key=" + sk;
        sign = Md5Util.getMD5Str(sign);
        // For api "/api/events" at time t this gives
        // "/api/events?app_key=K&timestamp=t&sign=MD5(...)". The hashed uri is the bare path
        // without this query.
        return api + "?app_key=" + app_key + "&timestamp=" + timeStamp + "&sign=" + sign;
    }
}
