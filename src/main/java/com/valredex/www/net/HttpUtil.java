/*
 * Sends POST requests with form parameters through OkGo and turns each JSON reply into an object
 * of a caller-chosen class with Gson. post registers an OkGo callback whose hooks forward to the
 * caller's INetCallBack in the order onStart, then onSuccess or onError, then onAfter. Before
 * conversion, the reply's code field is checked, and code 310 sends the user to the login screen
 * and clears stored user info. getUrl only builds a readable query string for the log.
 */
package com.valredex.www.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valredex.www.module.login.LoginActivity;
import com.base.gaom.baselib.BaseApp;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtil {

    private static final String TAG = "HttpUtil";
    public static <T> void post(final Context context, String url, HashMap<String, String> map, final Class<T> responseClass, final boolean isShowDialog, final INetCallBack<T> callBack) {
        KLog.e("gaom", "请求地址:   " + url);
        // The map is printed as a query string only for logging; the request itself sends the map
        // through params.
        if (map != null)
            KLog.e("gaom", "请求参数:   " + getUrl(map, url));
        try {
            PostRequest tPostRequest = OkGo.post(url);
            // Tagging with the Context groups requests under that tag, and the URL serves as the
            // cache key, so two calls to one URL with different parameters share a key.
            tPostRequest.params(map).tag(context).cacheKey(url).cacheMode(CacheMode.DEFAULT)
                    .execute(new AbsCallback<T>() {
                        @Override
                        public void onSuccess(T t, Call call, Response response) {
                            callBack.onSuccess(t);
                        }
                        @Override
                        public T convertSuccess(Response response) throws Exception {
                            // The body is read once into a string, and that same string feeds both
                            // the code check and Gson, because an OkHttp response body can be
                            // consumed only once.
                            String json = response.body().string();
                            String substring = "";
                            // Only the last path segment is kept as the log prefix. For a URL
                            // ending in /api/Index/login, substring becomes /login.
                            if (url.lastIndexOf("/") != -1) {
                                substring = url.substring(url.lastIndexOf("/"));
                            }
                            Log.e("gaom", substring + "请求成功返回json串:   " + json);
                            KLog.e("gaom", "--------------------------------------------开始打印,请求成功,返回数据----------------------------------------------------");
                            KLog.json("gaom", json);
                            KLog.e("gaom", "--------------------------------------------结束打印,请求成功,返回数据----------------------------------------------------");
                            try {
                                JSONObject object = new JSONObject(json);
                                // getInt throws if code is missing or not a number, and getString
                                // throws if info is missing. Either case jumps to the catch and
                                // skips the 310 check, but the Gson parse below still runs.
                                int code = object.getInt("code");
                                object.getString("info");
                                Log.e("gaom ", "code = " + code);
                                // 310: login expired, send the user back to the login screen
                                if (code == 310) {
                                    Log.e("gaom ", "status2==101 ");
                                    Log.e("gaom ", "ToastmakeText");
                                    // The redirect does not stop processing: the reply is still
                                    // parsed and returned as the result.
                                    restartApplication();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                Gson gson = new Gson();
                                return gson.fromJson(json, responseClass);
                            } catch (Exception e) {
                                e.printStackTrace();
                                KLog.e("gaom", substring + "失败的解析json串:   ");
                                KLog.e("gaom", "--------------------------------------------开始打印,失败的解析,返回数据----------------------------------------------------");
                                KLog.json("gaom", json);
                                KLog.e("gaom", "--------------------------------------------结束打印,失败的解析,返回数据----------------------------------------------------");
                                // On a parse failure the raw JSON is logged and null becomes the
                                // converted result, instead of an exception.
                                return null;
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // With no response (a network failure or timeout) the code is -1.
                            callBack.onError(response != null ? response.code() : -1, e);
                        }

                        @Override
                        public void onAfter(T t, Exception e) {
                            super.onAfter(t, e);
                            // Only the result reaches the caller's onAfter, and the exception
                            // passed to this hook is dropped.
                            callBack.onAfter(t);
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            callBack.onStart();
                        }

                    });
        } catch (Exception e) {
            // Errors thrown while building or starting the request are only printed, and the
            // caller is not notified from here.
            e.printStackTrace();
        }
    }

    /**
     * For a map {page=1, size=10} and base u, this returns u?page=1&size=10, in HashMap iteration
     * order and with no URL encoding. An empty map returns an empty string rather than the base
     * URL, and a null map returns the base unchanged.
     */
    static String getUrl(HashMap<String, String> map, String baseUrl) {
        if (map != null) {
            StringBuffer stringBuffer = null;
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else
                    stringBuffer.append("&");
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            if (stringBuffer == null) {
                return "";
            }
            return baseUrl + stringBuffer.toString();
        }
        return baseUrl;
    }

    private static void restartApplication() {
        Log.e("gaom ","restartApplication");
        Intent intent = new Intent();

        intent.setClass(BaseApp.getInstance().getApplicationContext(), LoginActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application's context,
        // which is not an activity. CLEAR_TOP removes activities stacked above an existing login
        // screen. User info is cleared only after the start has been requested.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BaseApp.getInstance().getBaseContext().startActivity(intent);
        Log.e("gaom ","startActivity");

        BaseApp.getInstance().clearUserInfo();
    }
}
