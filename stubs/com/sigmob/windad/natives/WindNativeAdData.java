// Stand-in for the Sigmob SDK's native ad data (every stand-in ad is an image): bound to the app's
// views, it is shown (exposure) and its click views click it; a video would play in the container
// given to bindMediaView.
package com.sigmob.windad.natives;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

import java.util.List;

import inventory.AdInventory;

public class WindNativeAdData {
    private final String codeId;

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(WindAdError error);
    }

    WindNativeAdData(String codeId) {
        this.codeId = codeId;
    }

    /** 1: a video, 2: an image. */
    public int getAdPatternType() {
        return 2;
    }

    public void bindViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, View dislikeView,
                                       NativeADEventListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(clicked -> listener.onAdClicked());
        }
        AdInventory.post(() -> {
            AdInventory.shown.add(codeId);
            listener.onAdExposed();
        });
    }

    public void bindMediaView(ViewGroup container, NativeADMediaListener listener) {
        container.addView(new TextView(container.getContext()));
        AdInventory.post(() -> {
            listener.onVideoLoad();
            listener.onVideoStart();
            listener.onVideoCompleted();
        });
    }

    /**
     * The placeholder is ignored and no image is loaded, whereas the Sigmob SDK loads the ad's
     * images into these views.
     */
    public void bindImageViews(List<ImageView> views, int placeholder) {
        for (ImageView view : views) {
            view.setContentDescription("ad " + codeId);
        }
    }
}
