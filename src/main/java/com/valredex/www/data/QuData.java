package com.valredex.www.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's covered areas (小区): handed to SelectAreaActivity under "info" and back with its
 * result; each entry is also the shape the server keeps in the shop settings' "area" list.
 */
public class QuData implements Serializable {
    private ArrayList<Data> dataList;

    public List<Data> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Data> dataList) {
        this.dataList = dataList;
    }

    public static class Data implements Serializable {
        private String name;
        private String lat;
        private String lng;
        private String citycode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }
    }
}
