package edu.velnero.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.taskdefs.Property;

/**
 *  This ant Task will apply a target to a set of directories by
 *  launching an ant instance in each of the directories in question.
 */
public class GeminiApplyTarget extends Task
{
    /**
     * Ant target default value.
     */
    public static final String DEFAULT_TARGET = "all";

    /**
     * Ant target to apply Defaults to <code>DEFAULT_TARGET</code>.
     */
    private String _target = DEFAULT_TARGET;

    /**
     * Holds names of directories to apply target to.  Defaults to
     * empty list.
     */
    private List _directoryList = Collections.EMPTY_LIST;

    /**
     * Nested properties passed on to each sub-build.
     */
    private List _properties;

    /**
     * Constructor.
     */
    public GeminiApplyTarget() { super(); }

    public void init()
    { super.init(); }

    public void setTarget(String target)
    { _target = target; }

    public void setDirectories(String directoryList)
    { _directoryList = TaskUtil.parseComponentString(directoryList); }

    public Property createProperty()
    {
        Property p = new Property();
        // Created on the first nested property; null means none were given.
        if (_properties == null) _properties = new ArrayList();
        _properties.add(p);
        return p;
    }

    private void applyToAllDirectories() throws BuildException
    {
        // Directories are built in the order given, and a failure in one stops the rest.
        for (Iterator it = _directoryList.iterator(); it.hasNext();) {
            applyToOneDirectory((String)it.next());
        }
    }

    private void applyToOneDirectory(String dirName) throws BuildException
    {
        // Taken as an absolute path before the base directory changes, so it can be restored after
        // the sub-build and each directory name resolves against the same original base.
        File projDir = getProject().getBaseDir().getAbsoluteFile();
        File dir = new File(projDir, dirName);
        // The base directory points at the subdirectory only while its sub-build runs; it is set
        // back after execute().
        getProject().setBaseDir(dir);

        Ant ant = (Ant)getProject().createTask("ant");
        ant.setDir(dir);
        if (_target != null) ant.setTarget(_target);
        if (_properties != null) {
            for (Iterator it = _properties.iterator(); it.hasNext();) {
                Property prop = (Property)it.next();
                // Only the name and value are passed on to the sub-build's own property.
                Property subProp = ant.createProperty();
                subProp.setName(prop.getName());
                subProp.setValue(prop.getValue());
            }
        }
        // The sub-build sees none of this project's properties or references, only the nested
        // properties passed on above.
        ant.setInheritAll(false);
        ant.setInheritRefs(false);
        ant.execute();

        getProject().setBaseDir(projDir);
    }

    public void execute() throws BuildException
    {
        if (_target == null) {
            throw new BuildException("missing 'target' attribute");
        }

        // Also hit when the attribute parses to nothing, e.g. ",,".
        if (_directoryList.size() == 0) {
            throw new BuildException("missing 'directories' attribute");
        }

        applyToAllDirectories();
    }
}
