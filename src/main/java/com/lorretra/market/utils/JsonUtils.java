/*
 * Serializes a list of AppInfo beans to a JSON array string, creating a default Gson instance on
 * each call.
 */
package com.lorretra.market.utils;

import com.google.gson.Gson;
import com.lorretra.market.mvp.bean.AppBean;

import java.util.List;

public class JsonUtils {

    public static String toJson(List<AppBean.AppInfo> objectList) {
        Gson gson = new Gson();
        return gson.toJson(objectList);
    }
}
