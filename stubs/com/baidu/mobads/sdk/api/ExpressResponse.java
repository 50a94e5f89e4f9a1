// Stand-in for the Baidu ad SDK's loaded express feed ad: its price as the eCPM level, and its
// view (a plain TextView), which render() fills.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import inventory.AdInventory;

public class ExpressResponse {
    private final String codeId;
    private final int price;
    private final TextView view;

    ExpressResponse(Context context, String codeId, int price) {
        this.codeId = codeId;
        this.price = price;
        this.view = new TextView(context);
    }

    public View getExpressAdView() {
        return view;
    }

    public String getECPMLevel() {
        return String.valueOf(price);
    }

    public void render() {
        view.setText("ad " + codeId);
        AdInventory.shown.add(codeId);
    }
}
