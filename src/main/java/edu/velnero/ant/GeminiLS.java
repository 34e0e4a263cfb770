/*
 * Collects the names of all files selected by the nested filesets into one string and stores it in
 * the project property named by the property attribute. The filesets are scanned in the order they
 * were added.
 */
package edu.velnero.ant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Stores the names of the files in the nested filesets, one per line,
 * in a project property.
 */
public class GeminiLS extends Task
{
    public static final String PROPERTY_ATTR = "property";

    private String m_propertyName;

    private List m_filesets = new ArrayList();

    public GeminiLS() { super(); }

    public void setProperty(String propertyName) {
        m_propertyName = propertyName;
    }

    public void addFileset(FileSet set) {
        m_filesets.add(set);
    }

    public void execute() throws BuildException {

        if (m_propertyName == null) {
            throw new BuildException("'property' attribute must be set");
        }

        final String line_separator = System.getProperty("line.separator");
        final StringBuffer buf = new StringBuffer();
        for (Iterator it = m_filesets.iterator(); it.hasNext();) {
            final FileSet fs = (FileSet)it.next();
            final DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            // Names are relative to each fileset's own base directory, so files from different
            // filesets can appear under the same name in the output.
            final String[] files = ds.getIncludedFiles();
            for (int i=0; i<files.length; ++i) {
                // Every name, including the last, is followed by the platform line separator. With
                // no filesets or no matches, the property is set to an empty string.
                buf.append(files[i]).append(line_separator);
            }
        }
        log("geminils: \n" + buf.toString(), Project.MSG_DEBUG);
        getProject().setProperty(m_propertyName, buf.toString());
    }
}
