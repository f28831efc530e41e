/*
 * Carries the device id returned for an init request and extends PublicDataResp with itself as the
 * type argument, like the other response classes here.
 */
package library.mv.com.statistical;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 设备初始化的返回，data 中带设备 id
 */
public class InitResp extends PublicDataResp<InitResp> {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
