/*
 * Computes an installed project's directory and stores it in a project property. The version is
 * read from hlpg_project_version in release.properties under devbase/<project>. The result is
 * instbase/<project>_<version>, optionally extended by subdir. The property, project, devbase and
 * instbase attributes must all be set, while subdir is optional.
 */
package edu.velnero.ant;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Sets a property to the install directory of a project, as given by
 * the version in its release.properties file.
 */
public class GeminiProjectProperty extends Task
{
    public static final String PROPERTY_ATTR = "property";

    public static final String PROJECT_ATTR = "project";

    public static final String SUBDIR_ATTR = "subdir";

    private String m_propertyName;

    private String m_projectName;

    private String m_subdirName;

    private File m_devBase;

    private File m_instBase;

    public GeminiProjectProperty() { super(); }

    public void setProperty(String propertyName) {
        m_propertyName = propertyName;
    }

    public void setProject(String projectName) {
        m_projectName = projectName;
    }

    public void setSubdir(String subdirName) {
        // Project.translatePath converts both slash forms to the local file separator, so a subdir
        // written as conf/ext resolves on any platform.
        m_subdirName = Project.translatePath(subdirName);
    }

    public void setDevbase(File devBase) {
        m_devBase = devBase;
    }

    public void setInstbase(File instBase) {
        m_instBase = instBase;
    }

    public void execute() throws BuildException {

        if (m_propertyName == null) {
            throw new BuildException("'property' attribute must be set");
        }
        if (m_projectName == null) {
            throw new BuildException("'project' attribute must be set");
        }
        if (m_devBase == null) {
            throw new BuildException("'devbase' attribute must be set");
        }
        if (m_instBase == null) {
            throw new BuildException("'instbase' attribute must be set");
        }

        final File projectDir = new File(m_devBase, m_projectName);
        final File releaseFile = new File(projectDir, "release.properties");

        // Only the release file in the development tree is checked. The resulting install
        // directory is never checked for existence.
        if (!releaseFile.exists() || !releaseFile.canRead()) {
            throw new BuildException("Could not find/read: " + releaseFile);
        }

        final Properties props = new Properties();
        try (FileInputStream fis = new FileInputStream(releaseFile)) {
            props.load(fis);
        } catch (Exception ex) {
            // The full cause goes to the log at error level, while the exception names only the
            // file.
            getProject().log("Problem loading: " + releaseFile +
                             ": " + ex.getMessage(), Project.MSG_ERR);
            throw new BuildException("Problem loading: " + releaseFile);
        }

        final String version = props.getProperty("hlpg_project_version");
        // A release file without this key fails the build rather than producing a directory name
        // that lacks a version.
        if (version == null) {
            throw new BuildException("Mising 'hlpg_project_version' property in : " +
                                     releaseFile);
        }

        // For project foo, version 2.0 and subdir lib, the property becomes
        // <instbase>/foo_2.0/lib. Without subdir it is <instbase>/foo_2.0.
        File res = new File(m_instBase, m_projectName + "_" + version);
        if (m_subdirName != null) {
            res = new File(res, m_subdirName);
        }
        getProject().setProperty(m_propertyName, res.toString());
    }
}
