/*
 * Holds code, info and a nested bean whose only value is begin_tel, read as
 * getData().getBegin_tel(). getData() is null when no bean was filled.
 */
package com.valredex.www.data;

public class SendVoiceData {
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
        private String begin_tel;

        public String getBegin_tel() {
            return begin_tel;
        }
    }
}
