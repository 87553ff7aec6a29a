/*
 * Holds code, info and a nested bean with one token, read as getData().getToken(). getData() is
 * null when no bean was filled.
 */
package com.valredex.www.data;

public class TokenData {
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

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
