/*
 * Builds the fixed entry list for the enterprise area.
 */
package com.ms.app.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材页企业专区的入口数据。
 */
public class EnterpriseResDTO {

    /**
     * 素材页企业专区的两个入口：企业模板和视频海报，type 为 EnterpriseAreaActivity 的页签下标。
     */
    public static List<EnterpriseDTO> initCreateDTO() {
        // Each call returns a new mutable list, and url stays null on both entries.
        List<EnterpriseDTO> list = new ArrayList<>();
        list.add(new EnterpriseDTO("企业模板", 0));
        list.add(new EnterpriseDTO("视频海报", 1));
        return list;
    }

    /**
     * The name and type are fixed at construction because they have no setters; only url can be
     * set later.
     */
    public static class EnterpriseDTO {
        private String name;
        private String url;
        private int type;

        public EnterpriseDTO(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }
    }
}
