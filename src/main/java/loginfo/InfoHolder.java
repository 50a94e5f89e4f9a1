/*
 * A single static field, null until something sets it.
 */
package loginfo;

/** The last result message a log listener received. */
public final class InfoHolder {
    public static String lastMessage;

    private InfoHolder() {
    }
}
