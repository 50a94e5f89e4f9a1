// Stand-in for the media player library's cue (obfuscated name x4.b_2): a text with a line
// position e (-Float.MAX_VALUE when unset) and its line type f; b() copies it into a builder.
package x4;

public final class b_2 {
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    public final CharSequence a;
    public final float e;
    public final int f;

    public b_2(CharSequence text, float line, int lineType) {
        this.a = text;
        this.e = line;
        this.f = lineType;
    }

    public Builder b() {
        return new Builder(this);
    }

    public static final class Builder {
        private final CharSequence text;
        private float line;
        private int lineType;

        Builder(b_2 cue) {
            text = cue.a;
            line = cue.e;
            lineType = cue.f;
        }

        /** Sets the line position and its type. */
        public Builder h(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public b_2 a() {
            return new b_2(text, line, lineType);
        }
    }
}
