package com.gallarel.framework;

import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;

import java.io.File;

/**
 * The type returned by AppWindow.getProjectModel.
 */
public interface ProjectController2 {

	public abstract void reset();

	public abstract int getIndex();

	public abstract void saveTo(Project p, File f);

	public abstract void add2(Project project);

	public abstract void setMode(int i);

	public abstract int getCount();

	public abstract int getMediaSize();

	public abstract int indexOf(StoryItem item);

	public abstract int getLevel();
}
