/*
 * Holds a numeric code and one data object that pairs a log list with a user summary. Each log
 * entry has add_time, remark and money as text and an int type. The user summary has money and
 * without.
 */
package com.valredex.www.data;

import java.util.List;

public class QianbaoData {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LogBean> log;
        private UserBean user;

        public List<LogBean> getLog() {
            return log;
        }

        public UserBean getUser() {
            return user;
        }

        public static class LogBean {
            private String add_time;
            private String remark;
            /**
             * An int, so it stays 0 when never written rather than null.
             */
            private int type;
            private String money;

            public String getAdd_time() {
                return add_time;
            }

            public String getRemark() {
                return remark;
            }

            public int getType() {
                return type;
            }

            public String getMoney() {
                return money;
            }
        }

        /**
         * This money is separate from each LogBean's money; nothing here derives one from the
         * other.
         */
        public static class UserBean {
            private String money;
            private String without;

            public String getMoney() {
                return money;
            }

            public String getWithout() {
                return without;
            }
        }
    }
}
