/*
 * Checks that stringToArray treats the token as literal text and not as a pattern, and that it
 * keeps empty fields, so arrayToString rebuilds the source exactly.
 */
package org.garnerio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void splitTakesTheTokenLiterallyAndJoinGivesTheSourceBack() {
        assertArrayEquals(new String[] { "a", "b|c" }, StringUtils.stringToArray("a.b|c", "."));
        assertArrayEquals(new String[] { "a.b", "c" }, StringUtils.stringToArray("a.b|c", "|"));

        String source = ",,b,,c,";
        String[] split = StringUtils.stringToArray(source, ",");
        // Leading, doubled and trailing commas each give an empty string, six fields in all for
        // this source.
        assertArrayEquals(new String[] { "", "", "b", "", "c", "" }, split);
        assertEquals(source, StringUtils.arrayToString(split, ","));
    }
}
