package com.gallarel.framework;

import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;

import java.io.File;

/**
 * The main window's disc size gauge, as AppWindow.getDiskSizeMeter returns it.
 */
public interface DiskSizeMeter {

	public abstract void measure();

	public abstract int getScaleWidth();

	public abstract void setProject(Project p, File f);

	public abstract void selectDiskType(Project project);

	public abstract void setMeasuredSize(int i);

	public abstract int getMeasuredSize();

	public abstract int getMediaSize();

	public abstract int countEnabledPages(StoryItem item);

	public abstract int getRunningTime();
}
