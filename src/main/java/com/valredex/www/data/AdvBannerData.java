/*
 * Holds a numeric code and a list of entries, each with title, url and content text. Only getters
 * exist, so nothing in this class changes the values once they are filled.
 */
package com.valredex.www.data;

import java.util.List;

public class AdvBannerData {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String url;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
