/*
 * Runs on the main thread through LoadCallbackListener's post and replaces whatever the request's
 * container holds with the loaded banner view.
 */
package bannerads;

import android.view.View;

public class ShowViewRunnable implements Runnable {
    public final View adView;
    public final LoadCallbackListener loadListener;

    @Override
    public void run() {
        loadListener.request.getContainer().removeAllViews();
        loadListener.request.getContainer().addView(this.adView);
    }

    public ShowViewRunnable(LoadCallbackListener listener, View view) {
        this.loadListener = listener;
        this.adView = view;
    }
}
