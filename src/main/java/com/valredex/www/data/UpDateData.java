/*
 * Holds one bean describing a release: a numeric appup_code, a size as long, and text for the
 * description, edition, download url, md5 and status. There is no top-level code field.
 */
package com.valredex.www.data;

public class UpDateData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int appup_code;
        private String appup_discript;
        private String appup_edition;
        private String appup_upload_url;
        /**
         * A long, so sizes past Integer.MAX_VALUE (2147483647) still fit.
         */
        private long appup_size;
        private String md5;
        private String appup_status;

        public int getAppup_code() {
            return appup_code;
        }

        public String getAppup_discript() {
            return appup_discript;
        }

        public String getAppup_edition() {
            return appup_edition;
        }

        public String getAppup_upload_url() {
            return appup_upload_url;
        }

        public long getAppup_size() {
            return appup_size;
        }

        public String getMd5() {
            return md5;
        }

        public String getAppup_status() {
            return appup_status;
        }
    }
}
