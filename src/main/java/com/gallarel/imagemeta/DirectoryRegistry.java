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

    public final Directory getDirectory(Class class1)
    {
        if(!Directory.class.isAssignableFrom(class1))
            throw new RuntimeException("Class type passed to getDirectory must be an implementation of com.drew.metadata.Directory");
        if(directories.containsKey(class1))
            return (Directory)directories.get(class1);
        Directory directory;
        try
        {
            directory = (Directory)class1.newInstance();
        }
        catch(Exception exception)
        {
            throw new RuntimeException("Cannot instantiate provided Directory type: " + class1.toString());
        }
        directories.put(class1, directory);
        directoryList.add(directory);
        return directory;
    }
}
