/*
 * Checks the character helpers: case-insensitive matching only when the flag is set (title-case ǅ
 * against ǆ included), code-point width, digits and quoting.
 */
package app.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CharUtilsTest {
    @Test
    fun charsMatchIgnoringCaseOnlyWhenAsked() {
        assertTrue(CharUtils.charsEqual('a', 'A', true))
        assertFalse(CharUtils.charsEqual('a', 'A', false))
        assertTrue(CharUtils.charsEqual('ǅ', 'ǆ', true))
        assertFalse(CharUtils.charsEqual('a', 'b', true))
        // Code points above 0xFFFF take two UTF-16 chars.
        assertEquals(2, CharUtils.charCount(0x1F600))
        assertTrue(CharUtils.isDigitChar('7'))
        assertEquals("'a'", CharUtils.quoteChar('a'))
    }
}
