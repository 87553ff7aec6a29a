/*
 * Holds the signed-in user's nine values as text, each with a getter and a setter. The field names
 * match UserDao's column names one for one, and UserDao copies every field to and from its column.
 */
package com.valredex.www.data;

/**
 * The signed-in user, kept in memory by RWMApplication and on the device by UserDao.
 */
public class UserORM {
    private String uid;
    /**
     * UserDao.setToken rewrites only the stored row, so a UserORM already in memory keeps its old
     * token until its own setter is called.
     */
    private String token;
    private String phone;
    private String type;
    private String is_enter;
    /**
     * The same rule as for the token applies: UserDao.setHead_pic changes the stored row, not this
     * object.
     */
    private String head_pic;
    private String nick_name;
    private String is_delivery;
    private String send_price;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_enter() {
        return is_enter;
    }

    public void setIs_enter(String is_enter) {
        this.is_enter = is_enter;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public String getSend_price() {
        return send_price;
    }

    public void setSend_price(String send_price) {
        this.send_price = send_price;
    }
}
