package com.gallarel.framework;

import com.gallarel.model.Project;
import com.gallarel.preview.BookViewPanel;

/**
 * The viewer panel that SplashLauncher builds by class name; it must also be a JPanel with a
 * public no-argument constructor.
 */
public interface ApplicationHost {

	/** Loads the project file at the given path; false when it cannot be read. */
	boolean loadProject(String projectFile);

	/** Closes the viewer. */
	void closeViewer();

	/** Lays the viewer out on the screen and shows the loaded project. */
	void showFullScreen();

	/** The loaded project. */
	Project getDocument();

	/** The book view that takes the keys and plays the pages. */
	BookViewPanel getBookView();
}
