/*
 * Shuts the application down on its own thread. It clears the selection, closes the project, hides
 * the frame, and releases the StarBurn burner grabber on Windows when the EnableStarBurn flag is
 * on. It then shuts QuickTime down and exits the JVM unless exitOnFinish is false.
 */
package com.gallarel.framework;

import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.InitQuicktime;
import com.gallarel.util.UiUtils;

import java.awt.Cursor;

public final class ShutdownThread extends Thread {

    private boolean exitOnFinish = true;
    private ProjectController application;

    public ShutdownThread(ProjectController application) {
        super();
        this.application = application;
    }

    /**
     * Passing false lets the caller keep the JVM running after cleanup.
     */
    public ShutdownThread(ProjectController application, boolean exitOnFinish) {
        super();
        this.application = application;
        this.exitOnFinish = exitOnFinish;
    }

    @Override
    public final void run() {

        application.app.clearSelection();

        ServiceLocator.get(CloseProjectAction.class).perform();

        application.app.getFrame().setVisible(false);

        // Unregister the StarBurn burner grabber when StarBurn is enabled
        if (FeatureFlags.getInstance().get("EnableStarBurn") && UiUtils.isWindows()) {
            try {
                JStarBurnBurnerGrabber.unregister();
            } catch (Exception e) {
                ErrorReporter.showException(e);
            }
        }

        InitQuicktime.shutdown();

        application.app.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (exitOnFinish) {
            System.exit(0);
        }
    }
}
