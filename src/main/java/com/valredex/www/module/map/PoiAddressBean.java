package com.valredex.www.module.map;

/**
 * One place (小区) from a POI search or a saved area: where it is, its name (detailAddress, the key
 * the lists match on), its street address and region, and its city code (cityCode, saved as the
 * area's citycode). selected marks it as chosen in the result lists.
 */
public class PoiAddressBean {
    private String longitude;
    private String latitude;
    private String detailAddress;
    private String address;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private boolean selected;

    public PoiAddressBean(String lon, String lat, String detailAddress, String address, String province, String city,
                          String district, String cityCode) {
        this.longitude = lon;
        this.latitude = lat;
        this.detailAddress = detailAddress;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
