/*
 * Holds one order as code, info and a DataBean with the order number, status, total, address,
 * add_time and its goods lines, all as text. The total is kept as received; nothing here adds up
 * the goods lines.
 */
package com.valredex.www.data;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of findOrderInfo: one order's details. The DataBean is Serializable so it can travel in
 * an Intent (the print service's "data" extra).
 */
public class OrderInfoData {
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
     * The outer class is not Serializable, so only this bean can go into an Intent. Its goods list
     * serializes too because GoodsBean is also Serializable.
     */
    public static class DataBean implements Serializable {
        private String ordernum;
        private String status;
        private List<GoodsBean> goods;
        private String total;
        private String address;
        private String add_time;

        public String getOrdernum() {
            return ordernum;
        }

        public String getStatus() {
            return status;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public String getTotal() {
            return total;
        }

        public String getAddress() {
            return address;
        }

        public String getAdd_time() {
            return add_time;
        }

        /** One goods line of the order. */
        public static class GoodsBean implements Serializable {
            private String name;
            /**
             * Quantity and price are text, so a line amount needs both parsed first: num "2" and
             * price "3.50" give 7.00.
             */
            private String num;
            private String price;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
