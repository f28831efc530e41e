/*
 * Holds the four region levels of a user's location and builds a short display address from them.
 */
package com.veltatix.user;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class CityInfoList implements Serializable {
    /**
     * 地区信息
     */
    private CityInfo country;
    private CityInfo province;
    private CityInfo city;
    private CityInfo area;

    public CityInfo getCountry() {
        return country;
    }

    public void setCountry(CityInfo country) {
        this.country = country;
    }

    public CityInfo getProvince() {
        return province;
    }

    /**
     * City takes precedence: province P with city C gives "P·C", and city C alone gives "C".
     * Country N with province P and no city gives "N·P". Any other mix, including area alone,
     * gives an empty string.
     */
    public String getAddress() {
        if (city != null) {
            if (province != null) {
                return province.getName() + "·" + city.getName();
            }
            return city.getName();
        }
        if (country != null) {
            if (province != null) {
                return country.getName() + "·" + province.getName();
            }
        }
        return "";
    }

    public void setProvince(CityInfo province) {
        this.province = province;
    }

    public CityInfo getCity() {
        return city;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public CityInfo getArea() {
        return area;
    }

    public void setArea(CityInfo area) {
        this.area = area;
    }

    @Override
    public String toString() {
        // fastjson serializes through getters, so the derived address is written along with the
        // four levels.
        return JSON.toJSONString(this);
    }
}
