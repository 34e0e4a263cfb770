package edu.velnero.ant;

import org.apache.tools.ant.Location;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;

/**
 * A simple class to keep track of what project, target and location a
 * task is operating in.
 */
public final class TaskContext
{
    /**
     * The Ant Project object this task lives in.
     */
    private Project m_project;

    /**
     * The Ant Location object for this task.
     */
    private Location m_location;

    /**
     * The target within which this task is contained.
     */
    private Target m_target;

    /**
     * Constructor.
     */
    public TaskContext(Project project, Location location, Target target)
    {
        // Values are stored as given without null checks, and no setter changes them after
        // construction.
        m_project = project;
        m_location = location;
        m_target = target;
    }

    /**
     * Getter for the Ant <code>Project</code> object.
     */
    public Project getProject() { return m_project; }

    /**
     * Getter for the Ant <code>Location</code> object.
     */
    public Location getLocation() { return m_location; }

    /**
     * Getter for the Ant <code>Target</code> object.
     */
    public Target getTarget() { return m_target; }
}
