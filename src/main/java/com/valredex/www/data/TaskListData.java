/*
 * Holds a numeric code and a list of tasks. Each task has id, title, unit_price, surplus and url
 * as text, and accept and status as ints.
 */
package com.valredex.www.data;

import java.util.List;

public class TaskListData {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String unit_price;
        /**
         * Ints rather than strings, so an unwritten value reads 0 and cannot be told apart from a
         * real 0.
         */
        private int accept;
        private int status;
        private String surplus;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public int getAccept() {
            return accept;
        }

        public int getStatus() {
            return status;
        }

        public String getSurplus() {
            return surplus;
        }

        public String getUrl() {
            return url;
        }
    }
}
