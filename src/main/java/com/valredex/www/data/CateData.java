/*
 * Holds a text code, an info message and the category list, each entry an id and a name. Only name
 * has a setter, so a category can be renamed in place while its id stays fixed.
 */
package com.valredex.www.data;

import java.util.List;

/**
 * The shop's own categories (getMyCate), in the shop's order.
 */
public class CateData {
    private String code;
    private String info;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
