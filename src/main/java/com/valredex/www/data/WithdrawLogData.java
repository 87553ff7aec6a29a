/*
 * Holds a numeric code and a list of withdrawals, each with money and add_time as text and an int
 * status that reads 0 when never written.
 */
package com.valredex.www.data;

import java.util.List;

public class WithdrawLogData {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private int status;
        private String add_time;

        public String getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
