// Stand-in for the Alipay sign-in SDK's AuthTask (a sign-in service, not rebuilt). It answers each
// execute once, on the main thread, with result code 9000, a memo and a Bundle holding an
// auth_code made for that request.
package authsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class AuthTask {
    public static final int RESULT_SUCCESS = 9000;

    public enum AuthType { AccountAuth }

    public interface OnAuthResultListener {
        void onResult(int resultCode, String memo, Bundle data);
    }

    public AuthTask(Activity activity) {
    }

    /**
     * This stub always reports success at once, shows no sign-in screen and ignores showLoading,
     * unlike the real SDK, which asks the user to approve.
     */
    public void execute(String scheme, AuthType type, Map<String, String> params, OnAuthResultListener callback,
                        boolean showLoading) {
        Bundle data = new Bundle();
        data.putString("auth_code", UUID.nameUUIDFromBytes((scheme + type + params + System.nanoTime()).getBytes()).toString());
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(RESULT_SUCCESS, "auth success", data));
    }
}
