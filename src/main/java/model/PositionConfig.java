/*
 * Parses one position entry of the platform config JSON into final fields, and hands three of them
 * out under many getter names: the position id, the network code id and the bidding type. Every
 * key is read with an opt call, so a missing key never throws. A missing string becomes "" and a
 * missing int becomes 0, except for the two keys that the constructor gives their own defaults.
 * AdPositionRegistry builds one instance per entry, and AdReporter reads the limit fields to count
 * requests and shows.
 */
package model;

import org.json.JSONObject;

/**
 * One entry of an ad code id's config: a position on one network. The positions read its fields
 * under several names; each name has one meaning here.
 */
public class PositionConfig {
    public final String positionId;
    public final int sdkType;
    /** The network's code id ("appId_unitId" for networks that need both). */
    public final String codeId;
    /** 1: the entry bids; 0: it runs in a waterfall. */
    public final int biddingType;
    /** How the position builds its network request (registry load mode). */
    public final int loadMode;
    /** 1: self-render feed; otherwise express. */
    public final int feedType;
    public final int mediaType;
    /** Requests and shows allowed per limitSeconds; 0 means no limit. */
    public final int requestLimit;
    public final int showLimit;
    /**
     * This is the length of the fixed window, in seconds, that AdReporter starts at the first
     * counted request or show of this position.
     */
    public final int limitSeconds;

    /**
     * bidding is the owning code's flag, and it is used only when the entry has no "biddingType"
     * of its own. A code with "bidding": true and an entry without "biddingType" gives 1. An entry
     * with "biddingType": 0 stays 0 whatever the code says.
     */
    public PositionConfig(JSONObject entry, boolean bidding) {
        positionId = entry.optString("positionId");
        sdkType = entry.optInt("sdkType");
        codeId = entry.optString("codeId");
        biddingType = entry.optInt("biddingType", bidding ? 1 : 0);
        loadMode = entry.optInt("loadMode");
        feedType = entry.optInt("feedType");
        mediaType = entry.optInt("mediaType");
        requestLimit = entry.optInt("requestLimit");
        showLimit = entry.optInt("showLimit");
        // A missing "limitSeconds" gives 86400 seconds, so both limits then count per one-day
        // window.
        limitSeconds = entry.optInt("limitSeconds", 86400);
    }

    /**
     * All six position-id getters return this same field.
     */
    public String getPositionId() {
        return positionId;
    }

    public String getPlacementId() {
        return positionId;
    }

    public String getAdId() {
        return positionId;
    }

    public String getId() {
        return positionId;
    }

    public String getInitId() {
        return positionId;
    }

    public String getPosKey() {
        return positionId;
    }

    public int getSdkType() {
        return sdkType;
    }

    /**
     * These seven names all return codeId unchanged; none of them splits the appId_unitId form.
     */
    public String getCodeId() {
        return codeId;
    }

    public String getLoadId() {
        return codeId;
    }

    public String getUnitId() {
        return codeId;
    }

    public String getSdkPosId() {
        return codeId;
    }

    public String getSourceId() {
        return codeId;
    }

    public String getAdUnitId() {
        return codeId;
    }

    public String getPosId() {
        return codeId;
    }

    /**
     * The bidding type is returned here and under six more names, getLoadMode among them.
     */
    public int getBiddingType() {
        return biddingType;
    }

    /** The bidding type, as CSJ feeds read it; the registry's load mode is another thing. */
    public int getLoadMode() {
        return biddingType;
    }

    public int getBidMode() {
        return biddingType;
    }

    public int getBidType() {
        return biddingType;
    }

    public int getRequestType() {
        return biddingType;
    }

    public int getSortType() {
        return biddingType;
    }

    public int getBiddingMode() {
        return biddingType;
    }

    public int getMediaType() {
        return mediaType;
    }
}
