package com.gallarel.preview;

import java.awt.Frame;

/**
 This is the enclosing frame for the StoryView.
*/
public interface ViewHost
{
    public Frame getFrame2();
    public BookViewPanel getStoryView();
    public BookViewPanel getBackView();
    /**
     * The edit lock state. StoryPanel always returns false.
     */
    public boolean isTwoPageSpread();
}
