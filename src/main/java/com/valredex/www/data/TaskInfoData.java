/*
 * Holds one bean with title, content and a list of url strings, so one entry may carry several
 * links. There is no code field.
 */
package com.valredex.www.data;

import java.util.List;

public class TaskInfoData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private List<String> url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getUrl() {
            return url;
        }
    }
}
