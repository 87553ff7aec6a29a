// Stand-in for OkGo: written from this app's callers; the HTTP work is done by OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {

    private OkGo() {
    }

    /** Starts a POST request to the given url. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
