package com.gallarel.preview;

/**
 * Base class for reader. Uses base story panel frame factory.
 */
public class ReaderBase extends StoryPanel
{
	public final ToolbarFactory getToolbarFactory()
	{
		// The factory comes from the shared ControllerFactory instance.
		return ControllerFactory.getInstance();
	}
}
