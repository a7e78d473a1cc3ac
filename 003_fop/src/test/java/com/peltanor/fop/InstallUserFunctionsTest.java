/*
 * Runs InstallUserFunctions.main in a temporary install tree, with user.dir pointed at its bin
 * folder and System.out captured. Each test judges the result from the target's bytes and the
 * printed text: whether userfunctions.jar from bin replaced a copy under the sibling configuration
 * folder. setUp changes two JVM-wide settings, and tearDown restores both, so later tests see the
 * real working directory and console.
 */
package com.peltanor.fop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallUserFunctionsTest {
    @TempDir
    Path root;
    Path work;
    /**
     * Saved when the instance is built, before setUp changes them; JUnit builds a new instance for
     * each test, so each test restores the values it found.
     */
    private final String oldDir = System.getProperty("user.dir");
    private final PrintStream oldOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void setUp() throws Exception {
        work = Files.createDirectories(root.resolve("install/bin"));
        System.setProperty("user.dir", work.toString());
        // Autoflush and UTF-8 match the out.toString("UTF-8") reads in the assertions, so every
        // printed line is in the buffer when it is read.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @AfterEach
    void tearDown() {
        System.setOut(oldOut);
        System.setProperty("user.dir", oldDir);
    }

    @Test
    void replacesTheJarFoundUnderConfiguration() throws Exception {
        Files.write(work.resolve("userfunctions.jar"), "new".getBytes());
        // The old jar lies several folders deep under configuration, so the installer is expected
        // to search that tree to find it.
        Path target = Files.createDirectories(root.resolve("install/configuration/org.eclipse.osgi/bundles/7"))
                .resolve("userfunctions.jar");
        Files.write(target, "old content".getBytes());

        InstallUserFunctions.main(new String[0]);

        assertEquals("new", new String(Files.readAllBytes(target)));
        assertTrue(out.toString("UTF-8").contains("File installed"));
    }

    @Test
    void reportsNotInstalledWhenNoJarIsUnderConfiguration() throws Exception {
        Files.write(work.resolve("userfunctions.jar"), "new".getBytes());
        // Only an empty folder is under configuration, so there is no jar to replace, and the run
        // with -d must still report NOT installed.
        Files.createDirectories(root.resolve("install/configuration/empty"));

        InstallUserFunctions.main(new String[] { "-d" });

        assertTrue(out.toString("UTF-8").contains("File NOT installed"));
    }

    @Test
    void reportsNotInstalledWhenTheSourceIsMissing() throws Exception {
        // The target exists here, but bin has no userfunctions.jar, so the target must keep its
        // old bytes.
        Path target = Files.createDirectories(root.resolve("install/configuration")).resolve("userfunctions.jar");
        Files.write(target, "old".getBytes());

        InstallUserFunctions.main(new String[0]);

        assertEquals("old", new String(Files.readAllBytes(target)));
        assertTrue(out.toString("UTF-8").contains("File NOT installed"));
    }
}
