/*
 * Public static entry points that forward code point counting, digit checks and character quoting
 * to CharBase and CharMatchers.
 */
package app.text;

public abstract class CharUtils extends CharMatchers {
    public static int charCount(int codePoint) {
        return CharBase.charCount(codePoint);
    }

    public static boolean isDigitChar(char c) {
        return CharBase.isDigitChar(c);
    }

    public static String quoteChar(char c) {
        return CharMatchers.quoteChar(c);
    }
}
