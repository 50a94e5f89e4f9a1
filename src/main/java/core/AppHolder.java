/*
 * One instance, made eagerly, keeps the application context rather than the activity passed in.
 * getContext returns null until the first setContext, which AdmobManager.load calls on every load.
 */
package core;

import android.content.Context;

/** Holds the application context for code that has no context of its own. */
public final class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();
    private Context context;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
