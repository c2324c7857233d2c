/*
 * Wraps a target URL for blocking HTTP calls through OkHttp. The constructor keeps the given
 * string in a field, and both request methods send to that stored value. Each call makes
 * its own client, waits for the reply, reads the whole body as text, logs it and returns it. Both
 * methods write the same response field, so what one call stores stays visible to the next.
 */
package com.caldario.issue;

import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpClientUtil {

    String url;
    public OKHttpClientUtil(String url){
        // Kept whole: OkHttp's url() escapes what needs it and leaves ':' and '/' as they are.
        this.url = url;
        Log.d("Union", "url:" + url);
    }

    /**
     * OKHttp使用get请求
     * */
    String responseText;
    /**
     * Blocks until the reply arrives. On IOException it returns null.
     */
    private String sendGetOkHttp() {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // string() reads the whole body into memory and can be read only once per response.
            responseText = response.body().string();
            Log.d("Union", "response:" + responseText);
        } catch (IOException e) {
            e.printStackTrace();
            responseText = null;
        }
        return responseText;

    }

    /**
     * The given body is sent unchanged as the POST payload. Failures are handled the same way as
     * in the GET method.
     */
    private String sendPostOkHttp(RequestBody body) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            Response response = okHttpClient.newCall(request)
                    .execute(); //同步调用会阻塞当前线程，建议在子线程中使用
            responseText = response.body().string();
            Log.d("Union", "response:" + responseText);
        } catch (IOException e) {
            e.printStackTrace();
            responseText = null;
        }
        return responseText;
    }
}
