package com.lorretra.xysdk.tools;

import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * The SDK's HTTP transport. Every blocking call returns the response body as text, or null when
 * the request failed or the server answered with an error status; none of them throws, so callers
 * test the result for null or "".
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = buildClient();

    /**
     * HTTPS connections are checked by PinnedTrustManager: the platform's check plus the SDK
     * server's public key. Its check asks for an RSA key exchange, which TLS 1.3 does not name,
     * so TLS stays at 1.2. Plain HTTP (a local backend) is allowed too.
     */
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        try {
            final X509TrustManager pinned = new PinnedTrustManager();
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    pinned.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    pinned.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), trustManager);
            builder.connectionSpecs(Arrays.asList(
                    new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build(),
                    ConnectionSpec.CLEARTEXT));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /** Form POST of the pairs in their order. */
    public static String request(URI uri, List<? extends NameValue> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (NameValue pair : params) {
            form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        try {
            return execute(new Request.Builder().url(uri.toString()).post(form.build()).build());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Form POST whose answer the caller does not need. */
    public static String postForm(URI uri, List<? extends NameValue> params) {
        return request(uri, params);
    }

    /** GET of uri with query (already encoded "k=v&k=v") appended. */
    public static String getWithQuery(URI uri, String query) {
        String url = uri.toString();
        if (query != null && query.length() > 0) {
            url += (url.endsWith("?") || url.endsWith("&")) ? query : (url.contains("?") ? "&" : "?") + query;
        }
        return get(url);
    }

    public static String get(String url) {
        try {
            return execute(new Request.Builder().url(url).get().build());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** POST of a JSON body. */
    public static String post(String url, String json) {
        try {
            return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String postJson(URI uri, String json) {
        return post(uri.toString(), json);
    }

    /** POST of a JSON body on OkHttp's own threads; the answer is dropped. */
    public static void postJsonAsync(String url, String json) {
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, json == null ? "" : json)).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** Cancels every request still running or queued; their callers get null. */
    public static void cancelAll() {
        CLIENT.dispatcher().cancelAll();
    }

    private static String execute(Request request) {
        Response response = null;
        try {
            response = CLIENT.newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
