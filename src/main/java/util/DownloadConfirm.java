/*
 * A single shared instance under two names; the private constructor means no other instance
 * exists, so identity checks against either name agree.
 */
package util;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/** The listener that GDT ads get before they start an app download; INSTANCE and LISTENER are the one object. */
public final class DownloadConfirm implements DownloadConfirmListener {
    public static final DownloadConfirm INSTANCE = new DownloadConfirm();
    public static final DownloadConfirm LISTENER = INSTANCE;

    private DownloadConfirm() {
    }
}
