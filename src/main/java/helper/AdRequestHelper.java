/*
 * Builds the media extra as JSON text with the keys tag, codeId, userId, requestId and extra;
 * buildExtra returns exactly what buildMediaExtra does.
 */
package helper;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/** The media extra a network hands back to the platform with a reward: who, for which request. */
public final class AdRequestHelper {
    private AdRequestHelper() {
    }

    public static String buildMediaExtra(Activity activity, String tag, String codeId, String userId, String requestId,
                                         String extraInfo) {
        try {
            // org.json's put drops a key whose value is null, so a null userId leaves userId out
            // of the text.
            return new JSONObject().put("tag", tag).put("codeId", codeId).put("userId", userId)
                    .put("requestId", requestId).put("extra", extraInfo).toString();
        } catch (JSONException e) {
            // put fails only on a null name or a non-finite number, which these literal keys and
            // string values never are; the checked exception is rethrown as an unchecked one.
            throw new IllegalArgumentException(e);
        }
    }

    public static String buildExtra(Activity activity, String tag, String codeId, String userId, String requestId,
                                    String extraInfo) {
        return buildMediaExtra(activity, tag, codeId, userId, requestId, extraInfo);
    }
}
