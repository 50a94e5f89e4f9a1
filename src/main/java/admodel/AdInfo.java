/*
 * Immutable holder of a shown ad's eCPM, kept as the text it was given.
 */
package admodel;

/** What the app learns of a shown ad: its eCPM in yuan. */
public class AdInfo {
    private final String ecpm;

    public AdInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }
}
