/*
 * Holds the device details sent when a device is initialised: app version, brand, channel, device
 * identifiers, model, operating system and version, language, screen size, uuid and vendor. It is
 * a plain bean with one getter and setter per field and no checks. Every field starts as null and
 * stays null until its setter is called. Unlike the other request classes in this document it
 * extends nothing, so it carries no token fields of its own.
 */
package library.mv.com.statistical;

/**
 * 设备初始化请求
 */
public class InitReq {
    private String app_version;
    private String brand;
    private String channel;
    private String imei;
    private String mac;
    private String model;
    private String os;
    private String os_version;
    private String language;
    /**
     * Screen height and width are kept as text, not numbers, so a caller must turn pixel sizes
     * into strings before setting them, and any reader must parse them back.
     */
    private String screen_height;
    private String screen_width;
    /**
     * The uuid is stored separately from imei and mac, so a request can carry all three at once or
     * only some of them.
     */
    private String uuid;
    private String vendor;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getScreen_height() {
        return screen_height;
    }

    public void setScreen_height(String screen_height) {
        this.screen_height = screen_height;
    }

    public String getScreen_width() {
        return screen_width;
    }

    public void setScreen_width(String screen_width) {
        this.screen_width = screen_width;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
