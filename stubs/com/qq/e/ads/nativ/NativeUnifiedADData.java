// Stand-in for the GDT SDK's native ad data (every stand-in ad is a video): bound to the app's
// views, it is shown (exposure) and its click views click it; bound to a media view, its video
// loads and plays to its end.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Collections;
import java.util.List;

import inventory.AdInventory;

public class NativeUnifiedADData {
    private final String codeId;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String codeId) {
        this.codeId = codeId;
    }

    /**
     * As in the express view, the listener is dropped instead of being kept for the GDT SDK's
     * download prompts.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
    }

    /** 2: a video. */
    public int getAdPatternType() {
        return 2;
    }

    public String getTitle() {
        return "ad " + codeId;
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(clicked -> eventListener.onADClicked());
        }
        AdInventory.post(() -> {
            AdInventory.shown.add(codeId);
            eventListener.onADExposed();
        });
    }

    /**
     * The media view and option are ignored and the video events are only posted, whereas GDT
     * plays the video inside the given media view under that option.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        AdInventory.post(() -> {
            listener.onVideoInit();
            listener.onVideoLoaded(15);
            listener.onVideoReady();
            listener.onVideoStart();
            listener.onVideoCompleted();
        });
    }
}
