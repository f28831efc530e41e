/*
 * Wraps the analytics agent behind static calls that screens make with the name constants below.
 * Each recording method first checks the Disabled switch and the application context from
 * AppConfig, and returns silently if either blocks the call. Otherwise it copies the properties
 * into a new HashMap and passes them to AnalysysAgent's track, pageView or alias. browse_page
 * builds a one-entry map and goes through eventCollect, so it obeys the same gate. Since the
 * context comes from AppConfig, nothing is sent until AppConfig.init has run, which
 * Nv360App.onCreate does at start.
 */
package com.veltatix.analysysconfig;

import android.content.Context;

import com.analysys.AnalysysAgent;
import com.veltatix.baselibrary.core.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: event and page records with their properties, sent through the analytics
 * agent. Nothing is recorded while Disabled is true (the user declined the privacy terms).
 */
public class AnalysysConfigUtils {
    /** True: record nothing in this process. */
    public static boolean Disabled;

    /** Event names, property names and page events; each value is its own name. */
    public static final String Attention01 = "Attention01";
    /**
     * The values are the exact strings the agent receives, so names that differ only in case, such
     * as ID and id or Pagesource and page_source, are separate keys; changing a value changes what
     * is recorded.
     */
    public static final String ID = "ID";
    public static final String MM = "MM";
    public static final String Main01 = "Main01";
    public static final String Main02 = "Main02";
    public static final String Main03 = "Main03";
    public static final String Main04 = "Main04";
    public static final String Main05 = "Main05";
    public static final String Main06 = "Main06";
    public static final String Main07 = "Main07";
    public static final String Main08 = "Main08";
    public static final String Main09 = "Main09";
    public static final String Main10 = "Main10";
    public static final String Main1001 = "Main1001";
    public static final String Main1002 = "Main1002";
    public static final String Main11 = "Main11";
    public static final String Main1101 = "Main1101";
    public static final String Main1102 = "Main1102";
    public static final String Main12 = "Main12";
    public static final String Main13 = "Main13";
    public static final String Main14 = "Main14";
    public static final String Main1401 = "Main1401";
    public static final String Main1402 = "Main1402";
    public static final String Main15 = "Main15";
    public static final String Main1501 = "Main1501";
    public static final String Main1502 = "Main1502";
    /**
     * Pagesource is a different key from page_source further down, and both are kept.
     */
    public static final String Pagesource = "Pagesource";
    public static final String Payway = "Payway";
    public static final String Price = "Price";
    public static final String Share01 = "Share01";
    public static final String Source = "Source";
    public static final String active_title = "active_title";
    public static final String activity_click = "activity_click";
    public static final String activity_id = "activity_id";
    public static final String ai_template_click = "ai_template_click";
    public static final String banner01 = "banner01";
    public static final String banner02 = "banner02";
    public static final String btn_click = "btn_click";
    public static final String btn_name = "btn_name";
    public static final String category_name = "category_name";
    public static final String category_name_source = "category_name_source";
    public static final String change_label = "change_label";
    public static final String change_type = "change_type";
    public static final String channel_name = "channel_name";
    public static final String channel_name_source = "channel_name_source";
    public static final String clip_button_click = "clip_button_click";
    public static final String compound_btn = "compound_btn";
    public static final String creatvideo_button_click = "creatvideo_button_click";
    public static final String download = "download";
    public static final String download_type = "download_type";
    public static final String edi01 = "edi01";
    public static final String edi02 = "edi02";
    public static final String edi03 = "edi03";
    public static final String edi04 = "edi04";
    public static final String edi05 = "edi05";
    public static final String edi06 = "edi06";
    public static final String edi08 = "edi08";
    public static final String edi09 = "edi09";
    public static final String edi10 = "edi10";
    public static final String edi11 = "edi11";
    public static final String edi12 = "edi12";
    public static final String edi13 = "edi13";
    public static final String edi14 = "edi14";
    public static final String edit_draft_click = "edit_draft_click";
    public static final String event_id = "event_id";
    public static final String event_name = "event_name";
    public static final String exchangeApp = "exchangeApp";
    public static final String exchangeApp_Channel = "exchangeApp_Channel";
    public static final String home_click = "home_click";
    public static final String hot_event = "hot_event";
    public static final String id = "id";
    public static final String is_invitation = "is_invitation";
    public static final String login01 = "login01";
    public static final String login0101 = "login0101";
    public static final String login0102 = "login0102";
    public static final String model_click = "model_click";
    public static final String model_name = "model_name";
    public static final String mum01 = "mum01";
    public static final String mum02 = "mum02";
    public static final String mum03 = "mum03";
    public static final String mum05 = "mum05";
    public static final String mum0501 = "mum0501";
    public static final String mum06 = "mum06";
    public static final String mum0601 = "mum0601";
    public static final String my_btn_click = "my_btn_click";
    public static final String new_user_tutorial_skip = "new_user_tutorial_skip";
    public static final String newhome_button_click = "newhome_button_click";
    public static final String nickname = "nickname";
    public static final String notification = "notification";
    public static final String notification_isopen = "notification_isopen";
    public static final String page_name = "page_name";
    public static final String page_source = "page_source";
    public static final String page_type = "page_type";
    public static final String path_source = "path_source";
    public static final String pay01 = "pay01";
    public static final String pay02 = "pay02";
    public static final String pay03 = "pay03";
    public static final String pay04 = "pay04";
    public static final String play01 = "play01";
    public static final String play0101 = "play0101";
    public static final String play0102 = "play0102";
    public static final String play0103 = "play0103";
    public static final String play0104 = "play0104";
    public static final String play0105 = "play0105";
    public static final String pop_up01 = "pop_up01";
    public static final String pop_up02 = "pop_up02";
    public static final String poster_id = "poster_id";
    public static final String poster_name = "poster_name";
    public static final String publish = "publish";
    public static final String publish001 = "publish001";
    public static final String rank = "rank";
    public static final String register = "register";
    public static final String register_method = "register_method";
    public static final String share_type = "share_type";
    public static final String share_way = "share_way";
    public static final String slide = "slide";
    public static final String slide_effect = "slide_effect";
    public static final String target_url = "target_url";
    public static final String template_id = "template_id";
    public static final String template_name = "template_name";
    public static final String tool_click = "tool_click";
    public static final String tutorial_id = "tutorial_id";
    public static final String user_id = "user_id";
    public static final String user_type = "user_type";
    public static final String vedio_tutorial_click = "vedio_tutorial_click";
    public static final String video_compound_done = "video_compound_done";
    public static final String video_id = "video_id";
    public static final String video_poster_click = "video_poster_click";
    public static final String video_source = "video_source";
    public static final String video_title = "video_title";
    public static final String video_topic = "video_topic";
    public static final String view_daren = "view_daren";
    public static final String view_video = "view_video";
    public static final String window_click = "window_click";
    public static final String window_type = "window_type";
    public static final String works_show_click = "works_show_click";

    /**
     * The context is read on every call rather than cached, so a later AppConfig.init is picked
     * up; until then it is null and every recording method returns early.
     */
    private static Context context() {
        return AppConfig.getInstance().getContext();
    }

    /**
     * Sends the event with no properties through the two-argument form, so the Disabled and
     * context checks are made in one place.
     */
    public static void eventCollect(String eventName) {
        eventCollect(eventName, new HashMap<String, Object>());
    }

    public static void eventCollect(String eventName, Map<String, ?> properties) {
        // Disabled is read on each call, so setting it stops every later record but does not reach
        // records already handed to the agent.
        if (Disabled || context() == null) {
            return;
        }
        // The wildcard map is copied into a fresh HashMap<String, Object>, which gives the agent
        // the type it takes and a map separate from the caller's. A null properties map throws
        // NullPointerException here, after the gate, so callers with nothing to add must pass an
        // empty map.
        AnalysysAgent.track(context(), eventName, new HashMap<String, Object>(properties));
    }

    /**
     * Records a page view with no properties, through the two-argument form so the same gate
     * applies.
     */
    public static void pageCollect(String pageName) {
        pageCollect(pageName, new HashMap<String, Object>());
    }

    public static void pageCollect(String pageName, Map<String, ?> properties) {
        // Same gate as eventCollect: a page view is dropped while Disabled is true or before
        // AppConfig has a context.
        if (Disabled || context() == null) {
            return;
        }
        // Copied for the same reason as in eventCollect; a null map fails here in the same way.
        AnalysysAgent.pageView(context(), pageName, new HashMap<String, Object>(properties));
    }

    /**
     * Records that the user opened the page of the given name.
     */
    public static void browse_page(String pageName) {
        // For example, browse_page("home") records the event browse_page with the single property
        // page_name = "home".
        Map<String, Object> properties = new HashMap<>();
        properties.put(page_name, pageName);
        // The event name is the literal "browse_page" rather than a constant, and going through
        // eventCollect means Disabled also blocks it.
        eventCollect("browse_page", properties);
    }

    /**
     * Ties the records of this install to the signed-in user's id.
     */
    public static void alias(String userId) {
        // A sign-in while Disabled is true is never linked to this install, even if recording is
        // turned on again later.
        if (Disabled || context() == null) {
            return;
        }
        AnalysysAgent.alias(context(), userId);
    }
}
