package app.text;

/** Mirrors kotlin.text's char helpers, the base of CharMatchers. */
abstract class CharBase {
    static int charCount(int codePoint) {
        return Character.charCount(codePoint);
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
     */
    static boolean isDigitChar(char c) {
        return Character.isDigit(c);
    }
}
