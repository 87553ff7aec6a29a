/*
 * Holds a numeric code and three amounts (income, today and withdraw) kept as text with getters
 * only, so any comparison or sum needs parsing.
 */
package com.valredex.www.data;

public class PersonData {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String income;
        private String today;
        private String withdraw;

        public String getIncome() {
            return income;
        }

        public String getToday() {
            return today;
        }

        public String getWithdraw() {
            return withdraw;
        }
    }
}
