/*
 * Checks that OsidContextExtension lists each assigned key once even after it is reassigned, and
 * that the latest value wins. It also checks that assigning null drops the key from both the
 * listing and the context.
 */
package org.garnerio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.garnerio.OsidContext;
import org.junit.Test;

public class OsidContextExtensionTest {

    @Test
    public void assignedKeysAreListedOnceAndNullRemovesTheAttribute() throws Exception {
        OsidContext context = new OsidContext();
        // A new context lists no keys, as an empty array rather than null.
        assertArrayEquals(new String[0], OsidContextExtension.getContextParams(context));

        OsidContextExtension.assignContext("a", "1", context);
        OsidContextExtension.assignContext("b", "2", context);
        // Reassigning "a" replaces its value without adding a second entry, so the listing still
        // has two keys, expected as a then b.
        OsidContextExtension.assignContext("a", "3", context);
        assertArrayEquals(new String[] { "a", "b" }, OsidContextExtension.getContextParams(context));
        assertEquals("3", context.getContext("a"));

        OsidContextExtension.assignContext("a", null, context);
        assertArrayEquals(new String[] { "b" }, OsidContextExtension.getContextParams(context));
        assertNull(context.getContext("a"));
    }
}
