/*
 * Holds a numeric code and a list of members, each with phone, nickname and add_time as text.
 * There are getters only, so the entries are read-only through this class.
 */
package com.valredex.www.data;

import java.util.List;

public class MemberListData {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String nickname;
        private String add_time;

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
