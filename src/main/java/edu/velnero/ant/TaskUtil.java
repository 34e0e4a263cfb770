package edu.velnero.ant;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Collection of static methods that do various taskish things.
 * Basically keep here whatever you find that is common to several
 * different tasks and might be useful in the future.
 */
public final class TaskUtil
{
    private TaskUtil() { /* Not allowed */ }

    /**
     * Splits on commas and trims each part; StringTokenizer drops empty parts between adjacent
     * commas, so "a, b,,c " gives [a, b, c], while " , " gives one empty string.
     */
    public static List parseComponentString(String componentList)
    {
        List compList = new ArrayList();
        StringTokenizer st = new StringTokenizer(componentList, ",");
        while (st.hasMoreTokens()) {
            String component = st.nextToken().trim();
            compList.add(component);
        }
        return compList;
    }
}
