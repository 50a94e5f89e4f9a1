/*
 * Holds int constants only, and the private constructor means the class is never instantiated.
 */
package model;

/** Values of AdRequest.mediaExtraMode: whether the request's extra goes to the network. */
public final class AdSettings {
    public static final int MODE_DEFAULT = 0;
    public static final int WITH_MEDIA_EXTRA = 1;

    private AdSettings() {
    }
}
