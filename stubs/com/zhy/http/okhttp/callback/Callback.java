// Stand-in for com.zhy.http.okhttp.callback.Callback (okhttputils library): only the members this app uses.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What a request reports to. {@link #parseNetworkResponse} runs on OkHttp's thread; the other
 * methods are called on the Android main thread.
 *
 * @param <T> what the response body is turned into
 */
public abstract class Callback<T> {

    /**
     * Progress of an upload (multipart post) or of a FileCallBack download.
     *
     * @param progress the part done, from 0 to 1
     * @param total    the total number of bytes, or -1 when unknown
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Turns a successful response into the result; an exception thrown here goes to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * @param call the OkHttp call, or null when the request could not even be built (bad url)
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
