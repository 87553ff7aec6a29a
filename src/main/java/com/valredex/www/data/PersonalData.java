/*
 * Holds code, info and a record with province, city, district, address and name, each a separate
 * text field. Nothing here joins the address parts, so the caller builds a full address line in
 * whatever order it needs.
 */
package com.valredex.www.data;

public class PersonalData {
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
        private String province;
        private String city;
        private String district;
        private String address;
        private String name;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }
}
