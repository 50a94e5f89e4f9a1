/*
 * Constant log tag names; AdmobManager logs skipped config entries under QbManagerHolder_p.
 */
package com.ads.admob.bean;

/** Log tags. */
public final class AdmobTag {
    public static final String QbManagerHolder_p = "QbManagerHolder_p";
    public static final String QbManagerHolder = "QbManagerHolder";

    private AdmobTag() {
    }
}
