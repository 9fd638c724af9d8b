// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils library).
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * Delivers the response body as a string.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
