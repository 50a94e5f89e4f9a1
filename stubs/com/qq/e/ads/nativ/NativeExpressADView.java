// Stand-in for the GDT SDK's express feed ad view (every stand-in ad is a video): render() renders
// it; once it is on screen (attached to a window) it is shown: exposure, the video plays to its end,
// then the ad closes. A click on the view is the ad's click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import inventory.AdInventory;

public class NativeExpressADView extends TextView {
    /** What the view shows; pattern type 2 is a video. */
    public static final class AdData {
        public int getAdPatternType() {
            return 2;
        }
    }

    private final String codeId;
    private final int price;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean shown;

    NativeExpressADView(Context context, String codeId, int price, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.codeId = codeId;
        this.price = price;
        this.listener = listener;
        setOnClickListener(view -> listener.onADClicked(this));
    }

    /**
     * The listener is dropped here, whereas the GDT view keeps it and calls it before an ad starts
     * an app download.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
    }

    public AdData getBoundData() {
        return new AdData();
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public int getECPM() {
        return price;
    }

    public void render() {
        setText("ad " + codeId);
        AdInventory.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoReady(this, 15000);
            }
            listener.onRenderSuccess(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            return;
        }
        shown = true;
        AdInventory.post(() -> {
            AdInventory.shown.add(codeId);
            listener.onADExposure(this);
            if (mediaListener != null) {
                mediaListener.onVideoStart(this);
                mediaListener.onVideoComplete(this);
            }
            listener.onADClosed(this);
        });
    }
}
