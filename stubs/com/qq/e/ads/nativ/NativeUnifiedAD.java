// Stand-in for the GDT SDK's self-render native ad loader: fills the code ids the shared inventory
// knows with ad data, posted on the main looper, and answers onNoAD for others.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import inventory.AdInventory;

public class NativeUnifiedAD {
    private final String codeId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String codeId, NativeADUnifiedListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadData(int count) {
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onNoAD(new AdError(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(codeId));
            }
            listener.onADLoaded(ads);
        });
    }
}
