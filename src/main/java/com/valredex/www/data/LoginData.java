/*
 * Holds the sign-in reply: a numeric code, an info message and one user record. The record carries
 * id, token, nickname, photo, phone, type, is_enter, is_delivery and send_price, all as text, with
 * getters only.
 */
package com.valredex.www.data;

public class LoginData {
    private int code;
    private String info;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * GetStatusData uses this as its payload type too, so a field added here appears in both
     * replies.
     */
    public static class DataBean {
        private String id;
        private String is_enter;
        private String photo;
        private String nickname;
        private String token;
        private String is_delivery;
        private String send_price;
        private String phone;
        private String type;

        public String getId() {
            return id;
        }

        public String getIs_enter() {
            return is_enter;
        }

        public String getPhoto() {
            return photo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public String getIs_delivery() {
            return is_delivery;
        }

        public String getSend_price() {
            return send_price;
        }

        public String getPhone() {
            return phone;
        }

        public String getType() {
            return type;
        }
    }
}
