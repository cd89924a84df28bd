/*
 * Static character helpers for case-aware comparison and for quoting, which is delegated to
 * CharFormatting.
 */
package app.text;

abstract class CharMatchers extends CharBase {
    public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2)
            return true;
        if (ignoreCase) {
            char upChar1 = Character.toUpperCase(c1);
            char upChar2 = Character.toUpperCase(c2);
            // Both upper and lower forms are compared because some characters match in only one
            // case. For example, 'a' and 'A' match through their uppercase forms.
            if (upChar1 == upChar2 || Character.toLowerCase(upChar1) == Character.toLowerCase(upChar2))
                return true;
        }
        return false;
    }

    public static String quoteChar(char c) {
        return CharFormatting.quoteChar(c);
    }
}
