package app.text;

/** How a char is shown in messages. */
final class CharFormatting {
    private CharFormatting() {
    }

    /** For example 'a', or '\u0000' for a control char. */
    static String quoteChar(char c) {
        return Character.isISOControl(c) ? String.format("'\\u%04x'", (int) c) : "'" + c + "'";
    }
}
