package com.valredex.www.data;

public class GetStatusData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String is_enter;
        private String photo;
        private String nickname;
        private String token;
        private String is_delivery;
        private String send_price;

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
    }
}
