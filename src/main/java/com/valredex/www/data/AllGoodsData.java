/*
 * Groups the library into categories, each with a display name (item_name) and its goods list
 * (all). Each good carries its id, gc_id, name, spec, photo, market price and sale flag, all as
 * text. Here code is a String rather than an int, so it is compared as text.
 */
package com.valredex.www.data;

import java.util.List;

/**
 * The official goods library (getShopsLibrary): its categories, each with its goods and whether
 * this shop sells them.
 */
public class AllGoodsData {
    private String code;
    private String info;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String item_name;
        private List<AllBean> all;

        public String getItem_name() {
            return item_name;
        }

        public List<AllBean> getAll() {
            return all;
        }

        public static class AllBean {
            private String id;
            private String gc_id;
            private String goods_name;
            private String spec;
            private String goods_photo;
            private String marketprice;
            /** "1" on sale in this shop, "2" not. */
            private String is_sale;

            public String getId() {
                return id;
            }

            public String getGc_id() {
                return gc_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getSpec() {
                return spec;
            }

            public String getGoods_photo() {
                return goods_photo;
            }

            public String getMarketprice() {
                return marketprice;
            }

            /**
             * A row can be repriced in place without reloading the library. The price is text, so
             * any sum needs it parsed first.
             */
            public void setMarketprice(String marketprice) {
                this.marketprice = marketprice;
            }

            public String getIs_sale() {
                return is_sale;
            }

            /**
             * A row can switch between the two values above in place. The getter returns whatever
             * string was set, without checking that it is one of them.
             */
            public void setIs_sale(String is_sale) {
                this.is_sale = is_sale;
            }
        }
    }
}
