/*
 * Reads a text asset into one string and parses JSON into a CityAreaData with Gson; the string
 * from getJson can be passed straight to setListData.
 */
package com.valredex.www.valredex;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.valredex.www.data.CityAreaData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * app 工具类   获取assets中json文件
 */
public class AppJsonFileReader {

    /**
     * 获取assets中json文件
     *
     * @param context  :Context
     * @param fileName ：assets中文件名称
     * @return 返回json格式字符串
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // With no charset given, InputStreamReader decodes with the platform default charset.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line breaks, so lines are joined with nothing between them.
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // On a read failure the text gathered so far is returned, which is an empty string if
            // the asset could not be opened.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 解析json到具体对象
     *
     * @param json  json字符串
     * @param clazz 类
     * @return 对象，解析失败时返回null
     */
    public static CityAreaData setListData(String json, Class<CityAreaData> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("devtag", "解析json失败");
            return null;
        }
    }

}
