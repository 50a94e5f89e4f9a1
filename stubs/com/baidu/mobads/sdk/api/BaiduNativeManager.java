// Stand-in for the Baidu ad SDK's native ad loader: fills an express feed ad for a code id the
// shared inventory knows, else answers no-fill (onNoAd), each posted on the main looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import inventory.AdInventory;

public class BaiduNativeManager {
    private final Context context;
    private final String codeId;

    public BaiduNativeManager(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onNoAd(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL, null);
            } else {
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, codeId, price)));
            }
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> responses);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
