/*
 * Builds the final URL and body once, in the constructor, and keeps them in final fields. For GET
 * the encrypt flag is ignored and encryptedBody stays two nulls. For POST the URL is left as given
 * and the whole params map becomes one JSON object text.
 */
package net;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import api.ApiRequest;

/**
 * The request as it goes on the wire. GET carries the parameters in the query; POST carries them
 * as a JSON text in encryptedBody[0] ("cipher"), Base64-encoded when the request asks for
 * encryption, and names that encoding in encryptedBody[1] ("encryptParams": "base64" or "").
 */
public class RequestSpec {
    public final String url;
    public final ApiRequest.Method method;
    public final int timeout;
    public final String[] encryptedBody = new String[2];

    public RequestSpec(String url, ApiRequest.Method method, Map<String, Object> params, int timeout, boolean encrypt) {
        this.method = method;
        this.timeout = timeout;
        if (method == ApiRequest.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf writes a null value as the text "null", and Uri.Builder encodes
                // each key and value for the query.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            this.url = builder.build().toString();
        } else {
            this.url = url;
            String json = new JSONObject(params).toString();
            // NO_WRAP keeps the Base64 text on a single line, with no newline inserted every 76
            // characters.
            encryptedBody[0] = encrypt ? Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : json;
            encryptedBody[1] = encrypt ? "base64" : "";
        }
    }
}
