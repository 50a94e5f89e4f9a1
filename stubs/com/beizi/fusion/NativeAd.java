// Stand-in for the BeiZi ad SDK's native ad: notes each load request it receives. Its listener has
// no callbacks, so nothing is told.
package com.beizi.fusion;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
  /** Each load request: "native " + the code id + " " + width + "x" + height. */
  public static final List<String> requests = new ArrayList<>();

  private final String codeId;

  public NativeAd(Activity activity, String codeId, NativeAdListener listener, long timeout, int type) {
    this.codeId = codeId;
  }

  public void loadAd(float width, float height) {
    requests.add("native " + codeId + " " + width + "x" + height);
  }
}
