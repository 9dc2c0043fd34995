/*
 * Hands out one shared Directory instance per Directory class, creating it on first request
 * through the class's no-argument constructor and caching it both by class and in creation order.
 */
package com.gallarel.imagemeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DirectoryRegistry implements Serializable
{
    private final Map directories = new HashMap();
    private final List directoryList = new ArrayList();

    public DirectoryRegistry()
    {
    }

    public final Directory getDirectory(Class directoryType)
    {
        if(!Directory.class.isAssignableFrom(directoryType))
            throw new RuntimeException("Class type passed to getDirectory must be an implementation of com.drew.metadata.Directory");
        if(directories.containsKey(directoryType))
            return (Directory)directories.get(directoryType);
        Directory directory;
        try
        {
            // Any failure, such as a missing public no-argument constructor or an abstract class,
            // becomes an unchecked RuntimeException carrying only the class name, not the cause.
            directory = (Directory)directoryType.newInstance();
        }
        catch(Exception exception)
        {
            throw new RuntimeException("Cannot instantiate provided Directory type: " + directoryType.toString());
        }
        directories.put(directoryType, directory);
        directoryList.add(directory);
        return directory;
    }
}
