/*
 * Drives each task through targets of a test build file and checks the results: the Ant log,
 * project properties, files written under the base directory, and the exact BuildException
 * messages. The rule configures a fresh project before each test, so properties set by one test do
 * not reach the next. Within one test, targets run in order on the same project, and several tests
 * run the bases target before the target under test.
 */
package edu.velnero.ant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildFileRule;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Runs the five tasks through Ant, from a build file that loads them
 * with the same taskdef lines as a user's build.
 */
public class GeminiTasksTest
{
    @Rule
    public BuildFileRule m_buildRule = new BuildFileRule();

    /**
     * Base directory of the test build, under target/test-classes.
     */
    private File m_base;

    @Before
    public void setUp()
    {
        // The path is relative, so it resolves against the working directory, and the tests must
        // run from the module root.
        m_buildRule.configureProject("target/test-classes/build.xml");
        // Expected paths are built from this directory, and the apply test compares against it
        // afterwards.
        m_base = m_buildRule.getProject().getBaseDir();
    }

    private String property(String name)
    { return m_buildRule.getProject().getProperty(name); }

    /**
     * The whole message must match, so any change to a task's wording breaks these tests.
     */
    private void assertFails(String target, String message)
    {
        BuildException ex = assertThrows(BuildException.class,
                                         () -> m_buildRule.executeTarget(target));
        assertEquals(message, ex.getMessage());
    }

    @Test
    public void applyTargetRunsAllInEachDirectoryWithTheNestedProperty()
    {
        m_buildRule.executeTarget("apply");
        String log = m_buildRule.getLog();
        // The log is passed as the assertion message, so a failure prints everything the target
        // logged.
        assertTrue(log, log.contains("one: hello") && log.contains("two: hello"));
        assertEquals(m_base, m_buildRule.getProject().getBaseDir());
    }

    @Test
    public void copyPathCopiesOnlyTheRegularFilesOfEveryPath()
    {
        m_buildRule.executeTarget("copy");
        String[] copied = new File(m_base, "out/copy").list();
        // File.list returns names in no fixed order, so they are sorted before the comparison.
        Arrays.sort(copied);
        assertArrayEquals(new String[] {"build.xml", "release.properties"}, copied);
    }

    @Test
    public void lsListsTheFilesOfEveryFilesetOneALine()
    {
        m_buildRule.executeTarget("ls");
        String sep = System.lineSeparator();
        // Each listed entry, including the last, ends with the platform line separator.
        assertEquals("one/build.xml" + sep + "demo/release.properties" + sep,
                     property("listed"));
    }

    @Test
    public void projectPropertyPointsAtTheReleasedInstallDir()
    {
        m_buildRule.executeTarget("property");
        File home = new File(m_base, "inst/demo_1.2");
        assertEquals(home.getPath(), property("home"));
        assertEquals(new File(home, "lib").getPath(), property("lib"));
    }

    @Test
    public void projectImportSetsInstallDirsAndCopiesReleaseProperties()
    {
        m_buildRule.executeTarget("bases");
        // The import target runs after bases on the same project and uses the properties that
        // bases set.
        m_buildRule.executeTarget("import");
        File home = new File(m_base, "install/demo_1.2");
        String[] subdirs = {"bin", "conf", "lib", "logs", "scripts"};
        for (int i=0; i<subdirs.length; ++i) {
            // For example, lib is expected as property demo.install.lib with the value
            // <base>/install/demo_1.2/lib.
            assertEquals(new File(home, subdirs[i]).getPath(),
                         property("demo.install." + subdirs[i]));
        }
        assertTrue(new File(m_base, "out/import/conf/demo.release.properties").isFile());
    }

    @Test
    public void missingRequiredAttributesAreReported()
    {
        assertFails("apply-no-attr", "missing 'directories' attribute");
        assertFails("copy-no-attr", "'todir' attribute must be set");
        assertFails("ls-no-attr", "'property' attribute must be set");
        assertFails("property-no-attr", "'instbase' attribute must be set");
        assertFails("import-no-attr", "'project' attribute must be set");
    }

    @Test
    public void missingDirectoriesAreReported()
    {
        File missing = new File(m_base, "no-such-dir");
        // The expected path is built from the base directory so that it matches File's string form
        // in the task's message.
        assertFails("apply-missing-dir", "Basedir " + missing + " does not exist");
        assertFails("copy-missing-todir", "Could not find/write: " + missing);
    }

    @Test
    public void unusableReleasePropertiesAreReported()
    {
        m_buildRule.executeTarget("bases");
        String[] targets = {"property", "import"};
        File release = new File(m_base, "dev/missing/release.properties");
        File noVersion = new File(m_base, "dev/noversion/release.properties");
        for (int i=0; i<targets.length; ++i) {
            // Each pass sets proj before the target runs, so each of the two targets is checked
            // against both release files.
            m_buildRule.getProject().setProperty("proj", "missing");
            assertFails(targets[i], "Could not find/read: " + release);
            m_buildRule.getProject().setProperty("proj", "noversion");
            assertFails(targets[i], "Mising 'hlpg_project_version' property in : " + noVersion);
        }
    }

    @Test
    public void projectImportWithoutUsableBasesIsReported()
    {
        assertFails("import", "hlpg.dev.base not set");
        // A property set here, before bases runs, is not replaced by a later Ant property task, so
        // bases keeps this unusable install base.
        m_buildRule.getProject().setProperty("hlpg.install.base", "no-such-dir");
        m_buildRule.executeTarget("bases");
        assertFails("import", "hlpg.install.base not accessible");
    }
}
