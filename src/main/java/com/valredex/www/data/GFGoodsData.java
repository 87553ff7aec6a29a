/*
 * Nests categories (gcid, name) over goods lists whose items carry gid, name, photo, price and
 * spec, all as text. getData at each level returns the held list itself, so changes made through
 * it change this object.
 */
package com.valredex.www.data;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's goods by category (getShopsManage), in the shop's order. Serializable, so the whole
 * set can be handed to another screen as an extra.
 */
public class GFGoodsData implements Serializable {
    private int code;
    private String info;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Must stay Serializable along with AllBean. Serializing the outer object walks into every
     * nested list, and one non-serializable element throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String gcid;
        private String name;
        private List<AllBean> data;

        public String getGcid() {
            return gcid;
        }

        public String getName() {
            return name;
        }

        public List<AllBean> getData() {
            return data;
        }

        /**
         * Every field but gid has a setter, so an item's name, photo, price or spec can be edited
         * in place while its id stays as received.
         */
        public static class AllBean implements Serializable {
            private String gid;
            private String goods_name;
            private String goodsphoto;
            private String price;
            private String spec;

            public String getGid() {
                return gid;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoodsphoto() {
                return goodsphoto;
            }

            public void setGoodsphoto(String goodsphoto) {
                this.goodsphoto = goodsphoto;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }
        }
    }
}
