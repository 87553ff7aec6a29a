/*
 * Holds a numeric code and a list of entries, each with tid, title and url as text, exposed
 * through getters only. getData returns the held list itself.
 */
package com.valredex.www.data;

import java.util.List;

public class SubTaskData {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tid;
        private String title;
        private String url;

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
