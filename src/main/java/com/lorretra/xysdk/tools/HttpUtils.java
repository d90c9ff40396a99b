package com.lorretra.xysdk.tools;

import java.net.URI;
import java.util.List;

/**
 * The HTTP calls of the older account screens; they go through HttpClient. Each returns the
 * response text, or null when the request failed.
 */
public class HttpUtils {

    public static String get(String url) {
        return HttpClient.get(url);
    }

    /** Form POST of the pairs in their order. */
    public static String request(URI uri, List<? extends NameValue> params) {
        return HttpClient.request(uri, params);
    }

    /** Form POST of the pairs in their order. */
    public static String post(URI uri, List<? extends NameValue> params) {
        return HttpClient.request(uri, params);
    }

    public static void cancelAll() {
        HttpClient.cancelAll();
    }
}
