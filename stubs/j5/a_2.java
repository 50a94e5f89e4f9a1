// Stand-in for the media player library's assertions (obfuscated name j5.a_2).
package j5;

public final class a_2 {
    private a_2() {
    }

    /** Throws IllegalArgumentException when the argument check fails. */
    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
