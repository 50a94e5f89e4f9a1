// Stand-in for the CSJ SDK's express (SDK-rendered) feed or draw ad: its price in the media extra
// info, and its view, which render() fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import inventory.AdInventory;

public class TTNativeExpressAd {
    private final String codeId;
    private final Map<String, Object> extra = new HashMap<>();
    private final TextView view;

    TTNativeExpressAd(Context context, String codeId, int price) {
        this.codeId = codeId;
        this.extra.put("price", price);
        this.view = new TextView(context);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        view.setText("ad " + codeId);
        AdInventory.shown.add(codeId);
    }
}
