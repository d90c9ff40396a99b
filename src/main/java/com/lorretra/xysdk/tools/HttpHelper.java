package com.lorretra.xysdk.tools;

import java.net.URI;
import java.util.List;

/**
 * Form POST used by the phone screens; the response text, or null when the request failed.
 */
public class HttpHelper {

    public static String request(URI uri, List<? extends NameValue> params) {
        return HttpClient.request(uri, params);
    }
}
