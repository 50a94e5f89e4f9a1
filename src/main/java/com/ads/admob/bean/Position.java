/*
 * The abstract base that every network position extends; AdmobManager.create builds one per config
 * entry, and the bidding helper drives it. Subclasses implement both paths. The waterfall load
 * reports through its callback or the request's listener. The bidding path exposes a state and a
 * price that the helper reads.
 */
package com.ads.admob.bean;

import android.app.Activity;

import com.ads.admob.enums.SdkEnum;

import java.util.Vector;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;

/**
 * One ad position on one network. The bidding helper runs it either in a waterfall (load) or in a
 * bidding round (biddingLoad, then the getters, setBidEcpm and, for the winner, biddingShow).
 */
public abstract class Position {
    /**
     * The network number from the config; SdkEnum.get maps it to a network constant.
     */
    public int sdkType;
    /** The eCPM the app is told at exposure, in yuan. */
    public String eCPM = "";

    public abstract void biddingLoad(AdRequest request, PositionConfig config);

    public abstract void biddingShow(Activity activity);

    /**
     * Loads for a waterfall step. callback is null for the last step, whose outcome goes to the
     * request's listener; results collects one entry per failed or finished step of the network.
     */
    public abstract void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results);

    public abstract String getBiddingFailMsg();

    /** -1 failed, 0 initial, 1 loaded, 2 shown. */
    public abstract int getBiddingState();

    /** The bid in cents, -1 when there is none. */
    public abstract int getBiddingPrice();

    /** Tells the position the round's outcome: the winning price, the second price and the winner's network. */
    public abstract void setBidEcpm(int winPrice, int secondPrice, SdkEnum winSdk);

    public abstract SdkEnum getBiddingSdkEnum();
}
