/*
 * Lists the kinds of story change a StoryEvent reports; copyValues returns a cloned array of them.
 */
package com.gallarel.events;

public enum StoryEventType {
    CLOSED,
    OPENED,
    NEW,
    IMAGE_ADDED,
    EMBELLISHMENT_ADDED,
    STAMP_ADDED,
    BACKGROUND_CHANGED,
    SHAPE_ADDED,
    CANVAS_ZOOM,
    RULER_TOGGLE;

    public static StoryEventType[] copyValues() {
        return (values().clone());
    }

}
