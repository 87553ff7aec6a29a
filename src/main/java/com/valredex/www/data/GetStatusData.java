package com.valredex.www.data;

/** The user's status: the same user record as the sign-in answer. */
public class GetStatusData {
    private LoginData.DataBean data;

    public LoginData.DataBean getData() {
        return data;
    }
}
