/*
 * Exercises UtilsProperties against files written into a JUnit temporary folder. It covers the
 * kinds of location it loads, how the location is chosen, and merging through comma lists,
 * includes and add. It also covers typed reads with and without defaults, the exact exception
 * messages, directory values and comma lists. Each test writes its own files through write, so the
 * only shared state is the PATH system property, which one test sets and clears.
 */
package org.garnerio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.garnerio.OsidContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class UtilsPropertiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes content as ISO-8859-1 bytes into a new file of the temporary folder and returns its
     * path for use as a location; newFile fails if the name already exists.
     */
    private String write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return file.getPath();
    }

    @Test
    public void loadsEachKindOfLocation() throws IOException {
        String path = write("plain.properties", "source=file");
        assertEquals("file", new UtilsProperties(path).getProperty("source"));
        // The same file is reached again as a file: URI.
        assertEquals("file", new UtilsProperties(new File(path).toURI().toString()).getProperty("source"));
        // A workspace: prefix before the plain path loads the same file.
        assertEquals("file", new UtilsProperties("workspace:" + path).getProperty("source"));
        // A classpath: location, with null as second argument and OsidContext.class as third, must
        // find a resource whose source is classpath.
        assertEquals("classpath", new UtilsProperties("classpath:classpath.properties", null, OsidContext.class).getProperty("source"));
        // The location environment gives the process environment, compared with it entry by entry
        // as a map.
        assertEquals(System.getenv(), new UtilsProperties("environment").getConfigProperties());
    }

    @Test
    public void locationComesFromSystemPropertyThenEnvironmentThenDefault() throws IOException {
        String path = write("named.properties", "source=system property");
        // The second argument names a variable; a system property of that name takes precedence
        // over the missing.properties location passed first.
        System.setProperty("PATH", path);
        try {
            assertEquals("system property", new UtilsProperties("missing.properties", "PATH").getProperty("source"));
        }
        finally {
            // Cleared in finally so the following assertions, and later tests, see the environment
            // PATH and not this file.
            System.clearProperty("PATH");
        }
        // With no system property set, the environment variable of that name is returned as the
        // location.
        assertEquals(System.getenv("PATH"), UtilsProperties.getConfigFileLocation("default", "PATH"));
        // A name set in neither place falls back to the default location given.
        assertEquals("default", UtilsProperties.getConfigFileLocation("default", "UTILS_PROPERTIES_TEST_UNSET"));
    }

    @Test
    public void laterEntriesOfACommaListOverrideEarlierOnes() throws IOException {
        String first = write("first.properties", "x=1\ny=1");
        String second = write("second.properties", "x=2");
        // Spaces around the comma are accepted; second loads after first, so x becomes 2 while y
        // keeps first's 1.
        UtilsProperties properties = new UtilsProperties(first + " , " + second);
        assertEquals("2", properties.getProperty("x"));
        assertEquals("1", properties.getProperty("y"));
    }

    @Test
    public void includesTakeHigherAndLowerPrecedenceAndNest() throws IOException {
        String nested = write("nested.properties", "x=4\nz=4");
        String before = write("before.properties", "x=2\nIncludeAfter=" + nested);
        String after = write("after.properties", "x=3\ny=3");
        String main = write("main.properties", "x=1\nw=1\nIncludeBefore=" + before + "\nIncludeAfter=" + after);
        UtilsProperties properties = new UtilsProperties(main);
        // x resolves to 2: the IncludeBefore file wins over main, over IncludeAfter and over its
        // own nested IncludeAfter, whose 4 is also overridden.
        assertEquals("2", properties.getProperty("x"));
        // y and z exist only in included files, so they still come through, and w shows main's own
        // keys survive.
        assertEquals("3", properties.getProperty("y"));
        assertEquals("4", properties.getProperty("z"));
        assertEquals("1", properties.getProperty("w"));
        // The include keys are consumed while loading and never appear as properties.
        assertFalse(properties.getConfigProperties().containsKey("IncludeBefore"));
        assertFalse(properties.getConfigProperties().containsKey("IncludeAfter"));
    }

    @Test
    public void addMergesTheOtherPropertiesOverThese() throws IOException {
        UtilsProperties properties = new UtilsProperties(write("base.properties", "x=1\ny=1"));
        // add lets the argument's values replace existing ones: x becomes 2 while y, absent from
        // extra, stays 1.
        properties.add(new UtilsProperties(write("extra.properties", "x=2")));
        assertEquals("2", properties.getProperty("x"));
        assertEquals("1", properties.getProperty("y"));
    }

    @Test
    public void readsTypedValuesAndDefaults() throws IOException {
        // 3000000000 exceeds Integer.MAX_VALUE, so it is read as a long; b=TRUE shows booleans are
        // read without regard to case.
        UtilsProperties properties = new UtilsProperties(write("typed.properties", "i=-42\nl=3000000000\nb=TRUE\nf=false"));
        assertEquals("-42", properties.getProperty("i"));
        assertEquals(-42, properties.getPropertyAsInt("i"));
        assertEquals(3000000000L, properties.getPropertyAsLong("l"));
        assertTrue(properties.getPropertyAsBoolean("b"));
        // A present value beats the default: f reads false despite the default true.
        assertFalse(properties.getPropertyAsBoolean("f", true));
        assertEquals(-42, properties.getPropertyAsInt("i", 7));
        // Defaults apply only to missing keys; the next test shows they do not cover invalid text.
        assertEquals("d", properties.getProperty("missing", "d"));
        assertEquals(7, properties.getPropertyAsInt("missing", 7));
        assertEquals(7L, properties.getPropertyAsLong("missing", 7L));
        assertTrue(properties.getPropertyAsBoolean("missing", true));
    }

    @Test
    public void missingAndMalformedValuesThrowAndNameTheLocationOnlyWithDebugInformation() throws IOException {
        String path = write("bad.properties", "n=abc\nb=yes");
        UtilsProperties properties = new UtilsProperties(path);
        // Every getter without a default throws the same PropertyNotFoundException message for a
        // missing key.
        assertMessage(PropertyNotFoundException.class, "Parameter m not found",
            () -> properties.getProperty("m"), () -> properties.getPropertyAsInt("m"),
            () -> properties.getPropertyAsLong("m"), () -> properties.getPropertyAsBoolean("m"));
        // An invalid value throws even when a default is supplied, because the key exists.
        assertMessage(PropertyNotValidException.class, "Parameter n contains an invalid value abc: not an integer",
            () -> properties.getPropertyAsInt("n"), () -> properties.getPropertyAsInt("n", 0),
            () -> properties.getPropertyAsLong("n"), () -> properties.getPropertyAsLong("n", 0));
        assertMessage(PropertyNotValidException.class, "Parameter b contains an invalid value yes: not a boolean",
            () -> properties.getPropertyAsBoolean("b"), () -> properties.getPropertyAsBoolean("b", true));

        // With debug information on, messages add the file path, after not found or right after
        // the key name.
        properties.setDebugInformation(true);
        assertMessage(PropertyNotFoundException.class, "Parameter m not found in " + path,
            () -> properties.getProperty("m"));
        assertMessage(PropertyNotValidException.class, "Parameter n found in " + path + " contains an invalid value abc: not an integer",
            () -> properties.getPropertyAsInt("n"));
    }

    @Test
    public void directoryIsReturnedOrCreatedAndOtherwiseNotValid() throws IOException {
        File existing = folder.newFolder("existing");
        File missing = new File(folder.getRoot(), "missing");
        String file = write("file.txt", "");
        // The parent no does not exist, so creating this directory is expected to fail, which
        // shows parent directories are not created.
        File unreachable = new File(folder.getRoot(), "no/parent");
        UtilsProperties properties = new UtilsProperties(write("dirs.properties",
            "existing=" + existing + "\nmissing=" + missing + "\nfile=" + file + "\nunreachable=" + unreachable));
        assertEquals(existing, properties.getPropertyAsDirectory("existing"));
        assertEquals(missing, properties.getPropertyAsDirectory("missing"));
        // Reading a missing directory creates it on disk before returning it.
        assertTrue(missing.isDirectory());
        // An existing plain file is rejected instead of being used as a directory.
        assertMessage(PropertyNotValidException.class, "Parameter file contains an invalid value " + file + ": not a directory",
            () -> properties.getPropertyAsDirectory("file"));
        assertMessage(PropertyNotValidException.class, "Parameter unreachable contains an invalid value " + unreachable + ": cannot create a directory",
            () -> properties.getPropertyAsDirectory("unreachable"));
    }

    @Test
    public void commaStringArrayIsSplitAndTrimmed() throws IOException {
        UtilsProperties properties = new UtilsProperties(write("list.properties", "list= a , b,c "));
        // Spaces around each comma-separated item are removed, giving exactly three entries.
        assertArrayEquals(new String[] { "a", "b", "c" }, properties.getPropertyAsCommaStringArray("list"));
    }

    /**
     * Runs each read, requires it to throw the given type and compares the exact message, so any
     * change of wording in these exceptions breaks the tests.
     */
    private static void assertMessage(Class<? extends Throwable> type, String message, ThrowingRunnable... reads) {
        for (ThrowingRunnable read : reads)
            assertEquals(message, assertThrows(type, read).getMessage());
    }
}
