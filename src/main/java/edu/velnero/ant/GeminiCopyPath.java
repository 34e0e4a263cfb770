/*
 * Copies the regular files named by the nested paths into one existing, writable directory,
 * keeping only each file's base name. Paths are gathered by addPath before execute runs, then
 * walked in the order they were added.
 */
package edu.velnero.ant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.util.FileUtils;

/**
 * Copies every regular file of the nested paths into a single directory.
 */
public class GeminiCopyPath extends Task
{
    public static final String TODIR_ATTR = "todir";

    private File _todir;

    private List _pathList = new ArrayList();

    private FileUtils _fileUtils = FileUtils.newFileUtils();

    public GeminiCopyPath() { super(); }

    public void setTodir(File todir)
    { _todir = todir; }

    public void addPath(Path path)
    { _pathList.add(path); }

    public void execute() throws BuildException
    {
        if (_todir == null) {
            throw new BuildException("'todir' attribute must be set");
        }

        // The target directory is never created here. It must already exist and be writable, or
        // the build fails before any file is copied.
        if (!_todir.exists() || !_todir.canWrite()) {
            throw new BuildException("Could not find/write: " + _todir);
        }

        for (Iterator it = _pathList.iterator(); it.hasNext();) {
            Path p = (Path)it.next();
            String[] files = p.list();

            for (int i=0; i<files.length; ++i) {
                File f = new File(files[i]);
                // Entries that are missing or are directories are skipped without error.
                if (!f.exists() || !f.isFile()) continue;
                try {
                    // Only the base name is kept, so entries such as a/x.jar and b/x.jar both map
                    // to the same file todir/x.jar.
                    _fileUtils.copyFile(f, new File(_todir, f.getName()));
                } catch (IOException ex) {
                    throw new BuildException("Could not copy file '" + f +
                                             "' to directory '" + _todir + "'");
                }
            }
        }
    }
}
