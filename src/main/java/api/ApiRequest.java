/*
 * Describes one HTTP call: its URL, method, parameters in insertion order, timeout in milliseconds
 * (10000 unless changed) and an encryption flag. The body is parsed by the ResponseParser handed
 * to the parent callback. method, timeout and encrypt stay public and mutable after construction,
 * while url is fixed.
 */
package api;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ResponseParser;
import request.HttpCallback;

/**
 * One HTTP call to the platform server: where it goes, how, with which parameters, and how its
 * body is parsed. HttpTask reads these fields; execute() sends it.
 */
public abstract class ApiRequest<T> extends HttpCallback<T> {

    public enum Method { GET, POST }

    public final String url;
    public final Map<String, Object> params = new LinkedHashMap<>();
    public int timeout = 10000;
    public Method method;
    public boolean encrypt = false;

    public ApiRequest(String url, Method method, ResponseParser<T> responseParser) {
        super(responseParser);
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void onRequestUrl(String requestUrl) {
        Log.d("ApiRequest", method + " " + requestUrl);
    }

    @Override
    public T parse(String response) {
        return responseParser.parse(response);
    }
}
