/*
 * Carries one statistics event request that StatisticalUtils builds and posts to the events
 * endpoint. It holds the device and session identity, the event key and an optional step key, a
 * list of attribute objects, and the user, login, platform, network and page context. It has no
 * logic: each field has a plain getter and setter. Only platform starts with a non-default value
 * (2), so a fresh instance otherwise holds 0 or null until StatisticalUtils fills it.
 */
package library.mv.com.statistical;

import java.util.List;

public class EventReq {

    /**
     * 用户id，如果用户未登录，user_id = 0
     */
    private int user_id;

    /**
     * 设备id（设备初始化后返回）
     */
    private String device_id;

    /**
     * 会话id(startup后返回，close后重置)
     */
    private String session_id;

    /**
     * 事件key（startup = 启动应用，close = 关闭应用，click = 点击，select = 选择，life = 流程）
     */
    private String event_key;

    /**
     * 流程时候需要此参数
     */
    private String step_key;

    /**
     * 事件属性列表，用于根据不同场景上传自定义数据
     */
    private List<Object> event_attrs;

    /**
     * 类型 1:ios;2:android 3:linux 4:windows
     */
    private int platform = 2;

    /**
     * 网络 0:UNKNOWN网络类型未知;1:光纤网络;2:2g网络;3:3g网络;4:4g网络
     */
    private int network;

    /**
     * 运营商，当network>1时必须
     */
    private String carrier_name;

    /**
     * 是否已登录 1=是 2=否
     */
    private int is_login;

    /**
     * 当前页面url
     */
    private String page_url;

    /**
     * 当前页面ppt页名称
     */
    private String page_name;

    /**
     * 当前页面参数
     */
    private String page_param;


    /**
     * Items are EventAttr objects (single value) or EventAttrs objects (list value), kept in the
     * order StatisticalUtils adds them; startup and close requests leave this null.
     */
    public List<Object> getEvent_attrs() {
        return event_attrs;
    }

    public void setEvent_attrs(List<Object> event_attrs) {
        this.event_attrs = event_attrs;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Startup and close requests leave this null. Other events copy the id saved from the last
     * startup response, or an empty string if none was saved.
     */
    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getEvent_key() {
        return event_key;
    }

    public void setEvent_key(String event_key) {
        this.event_key = event_key;
    }

    /**
     * Null for click events and for startup and close; life events such as compile_video_success
     * set it.
     */
    public String getStep_key() {
        return step_key;
    }

    public void setStep_key(String step_key) {
        this.step_key = step_key;
    }

    /**
     * StatisticalUtils sets this only when network is above 1 and leaves it null otherwise.
     */
    public String getCarrier_name() {
        return carrier_name;
    }

    public void setCarrier_name(String carrier_name) {
        this.carrier_name = carrier_name;
    }

    /**
     * Parsed from the user's string id; 0 when that id is empty.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getPage_param() {
        return page_param;
    }

    public void setPage_param(String page_param) {
        this.page_param = page_param;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    /**
     * Starts at 2, and StatisticalUtils never changes it.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    /**
     * StatisticalUtils always fills this with 1 or 2, while a fresh instance holds 0.
     */
    public int getIs_login() {
        return is_login;
    }

    public void setIs_login(int is_login) {
        this.is_login = is_login;
    }
}
