/*
 * Finds where an imported project is installed and publishes its install subdirectories as
 * properties. The version comes from release.properties in the project's directory under
 * hlpg.dev.base and is combined with hlpg.install.base to form the install root. If this project's
 * own install base property points to a usable directory, the imported project's installed
 * release.properties is also copied into that base's conf directory. The project attribute must be
 * set before execute runs.
 */
package edu.velnero.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

/**
 * Sets the install directory properties of an imported project and
 * copies its release properties into this project's install base.
 */
public class GeminiProjectImport extends Task
{
    public static final String PROJECT_ATTR = "project";

    public static final String DEV_BASE_PROPERTY = "hlpg.dev.base";

    public static final String INSTALL_BASE_PROPERTY = "hlpg.install.base";

    public static final String PROJECT_INSTALL_BASE_PROPERTY =
        "hlpg.project.install.base";

    private String m_impProjectName;

    public GeminiProjectImport() { super(); }

    public void setProject(String projectName) {
        m_impProjectName = projectName;
    }

    /**
     * Returns the readable directory named by the given property, or null.
     */
    private File _getDir(String propertyName) throws BuildException {

        final String fstr = getProject().getProperty(propertyName);
        // An unset property is fatal, but an unusable directory only yields null. Each caller then
        // chooses whether that counts as an error.
        if (fstr == null) {
            throw new BuildException(propertyName + " not set");
        }

        final File f = new File(fstr);
        if (!f.exists() || !f.canRead()) return null;
        if (!f.isDirectory()) return null;

        return f;
    }

    public void execute() throws BuildException {

        if (m_impProjectName == null) {
            throw new BuildException("'project' attribute must be set");
        }

        final File devBase = _getDir(DEV_BASE_PROPERTY);
        if (devBase == null) {
            throw new BuildException(DEV_BASE_PROPERTY + " not accessible");
        }

        final File instBase = _getDir(INSTALL_BASE_PROPERTY);
        if (instBase == null) {
            throw new BuildException(INSTALL_BASE_PROPERTY + " not accessible");
        }

        final File impProjectDir = new File(devBase, m_impProjectName);
        final File impReleaseFile = new File(impProjectDir, "release.properties");

        if (!impReleaseFile.exists() || !impReleaseFile.canRead()) {
            throw new BuildException("Could not find/read: " + impReleaseFile);
        }

        final Properties props = new Properties();
        try (FileInputStream fis = new FileInputStream(impReleaseFile)) {
            props.load(fis);
        } catch (Exception ex) {
            getProject().log("Problem loading: " + impReleaseFile +
                             ": " + ex.getMessage(), Project.MSG_ERR);
            throw new BuildException("Problem loading: " + impReleaseFile);
        }

        final String version = props.getProperty("hlpg_project_version");
        if (version == null) {
            throw new BuildException("Mising 'hlpg_project_version' property in : " +
                                     impReleaseFile);
        }

        // For project foo with version 1.2 this gives <install base>/foo_1.2.
        final File projBase = new File(instBase, m_impProjectName + "_" + version);

        final String[] subdirs = {"bin", "conf", "lib", "logs", "scripts"};
        for (int i=0; i<subdirs.length; ++i) {
            final File installDir = new File(projBase, subdirs[i]);
            // Continuing that example, this sets foo.install.bin to <install base>/foo_1.2/bin,
            // and likewise for conf, lib, logs and scripts. None of these directories is checked
            // for existence.
            final String propName = m_impProjectName + ".install." + subdirs[i];
            getProject().setProperty(propName, installDir.toString());
        }

        // Also copy the release.properties file from the imported project's
        // installation into this project's install base.
        final File thisProjectInstBase = _getDir(PROJECT_INSTALL_BASE_PROPERTY);

        // Here a null result is not an error: an unusable hlpg.project.install.base just skips the
        // copy. An unset property still fails inside _getDir.
        if (thisProjectInstBase != null) {
            final File src = new File(projBase, "conf" + File.separator +
                                      "release.properties");
            // A missing installed release.properties is also skipped silently. For project foo it
            // would be copied to <this install base>/conf/foo.release.properties.
            if (src.exists()) {
                final File dest = new File(thisProjectInstBase, "conf" +
                                           File.separator +
                                           m_impProjectName + ".release.properties");
                try {
                    FileUtils.newFileUtils().copyFile(src, dest);
                } catch (IOException ex) {
                    throw new BuildException(ex);
                }
            }
        }
    }
}
