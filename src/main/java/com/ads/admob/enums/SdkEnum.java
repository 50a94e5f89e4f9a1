/*
 * Maps the config's numeric sdkType to a network constant. get scans every value, so get(3)
 * returns TYPE_GDT2, while get(0) or get(15) returns null, which AdmobManager.create treats as no
 * position.
 */
package com.ads.admob.enums;

/** The ad networks, by the sdkType number the platform config gives them. */
public enum SdkEnum {
    TYPE_CSJ(1),
    TYPE_GDT(2),
    TYPE_GDT2(3),
    TYPE_KS(4),
    TYPE_KS2(5),
    TYPE_BD(6),
    TYPE_SigMob(7),
    TYPE_Mintegral(8),
    TYPE_TopOn(9),
    TYPE_Zk(10),
    TYPE_Ym(11),
    TYPE_Octopus(12),
    TYPE_Alliance(13),
    TYPE_BeiZi(14);

    public final int type;

    SdkEnum(int type) {
        this.type = type;
    }

    /** The network for sdkType, or null for an unknown number. */
    public static SdkEnum get(int sdkType) {
        for (SdkEnum sdk : values()) {
            if (sdk.type == sdkType) {
                return sdk;
            }
        }
        return null;
    }
}
