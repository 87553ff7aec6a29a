/*
 * Holds a numeric code and a list of entries with title, add_time and url as text and an int
 * status. This is the same shape as LingyongListData's entries, kept in a separate class.
 */
package com.valredex.www.data;

import java.util.List;

public class TaskLogData {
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
        private String add_time;
        private int status;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
