/*
 * Event passed to StoryListener callbacks. It carries a StoryEventType, plus an optional file name
 * and FileFilter, and all three are set once in the constructor. The source object comes from
 * EventObject.
 */
package com.gallarel.events;

import java.util.EventObject;

import javax.swing.filechooser.FileFilter;

public final class StoryEvent extends EventObject {

    private StoryEventType type;
    private FileFilter filter;
    private String fileName;

    public StoryEvent(Object source,
                      StoryEventType t, String fileName, FileFilter filter) {
        super(source);
        type = t;
        this.filter = filter;
        this.fileName = fileName;
    }

    public final StoryEventType getType() {
        return type;
    }

    public final FileFilter getFilter() {
        return filter;
    }

    public final String getFileName() {
        return fileName;
    }
}
