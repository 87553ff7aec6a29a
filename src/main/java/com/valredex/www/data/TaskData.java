/*
 * Holds code, info and one bean with task_code, unit_price, amount and total_price, all as text.
 * total_price is stored as received; nothing here checks it against unit_price times amount.
 */
package com.valredex.www.data;

public class TaskData {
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
        private String task_code;
        private String unit_price;
        private String amount;
        private String total_price;

        public String getTask_code() {
            return task_code;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public String getAmount() {
            return amount;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
