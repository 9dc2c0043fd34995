/*
 * Runs native desktop actions by launching external processes: opening a file with its associated
 * application, showing a movie dialog, and switching the screen resolution and back. Any os.name
 * starting with "Mac" is treated as macOS, using open or a setscreen tool inside the application
 * bundle; every other system is treated as Windows, using rundll32 or bin\qres.exe. setResolution
 * records the current width, height and refresh rate in static fields before switching, and
 * restoreResolution reads them back, so it does nothing until setResolution has run. Failures are
 * shown or logged, never thrown to the caller.
 */
package com.gallarel.canvas;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.MoviePlayerDialog;
import com.gallarel.util.UiUtils;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Runtime helpers related to the desktop
 *
 */
public final class DesktopHelper {

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private DesktopHelper() {
    }

    /**
     * Open a file using the native app associated with the type
     * @param url the full path to a local file
     */
    public static void openFile(String url) {
        try {
            // Passing the path as its own array element keeps spaces in it from splitting the
            // argument.
            if (System.getProperty("os.name").startsWith("Mac")) {
                String[] args = new String[2];
                args[0] = "open";
                args[1] = url; // full path!
                Runtime.getRuntime().exec(args);
            } else {
                // The shell32 ShellExec_RunDLL entry starts the program registered for the file's
                // type.
                String[] args = new String[3];
                args[0] = "rundll32";
                args[1] = "shell32.dll,ShellExec_RunDLL";
                args[2] = url;
                Runtime.getRuntime().exec(args);
            }
        } catch (Exception exc) {
            ErrorReporter.showException(exc);
        }
    }

    /**
     * Make the movie player dialog available to other classes in this package,
     * does not expose the class itself.
     *
     * @param movieurl the path to the movie
     */
    public static void showDialog(Frame parent, String movieurl, boolean mode, boolean offset) {
        // The dialog is created by its constructor and no reference to it is kept; any exception
        // it raises is shown to the user instead of propagating.
        try {
            /* invoke the movie player dialog */
            new MoviePlayerDialog(parent, movieurl, mode, offset);
        } catch (Exception exc) {
            ErrorReporter.showException(exc);
        }
    }
    
    /**
     * Mode saved by setResolution for restoreResolution; a zero width or height means nothing has
     * been saved yet.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Zero when unknown; on the Mac restoreResolution then leaves the rate out.
     */
    private static int refreshRate = 0;
    
    public static void setResolution(int width, int height) {
        try {
            GraphicsEnvironment gc = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gd = gc.getDefaultScreenDevice();
            GraphicsConfiguration gconfig = gd.getDefaultConfiguration();
            // The current mode is read before switching, and each call overwrites the saved
            // values, so a second call saves the already changed mode.
            Rectangle previousRectangle = gconfig.getBounds();
            DisplayMode dm = gd.getDisplayMode();
            refreshRate = dm.getRefreshRate();
            screenWidth = previousRectangle.width;
            screenHeight = previousRectangle.height;
            if (System.getProperty("os.name").startsWith("Mac")) {
                String[] args = new String[6];
                // Without a known app name, the name from the message strings is used to locate
                // the bundled tool.
                String appName = UiUtils.getAppName();
                if (appName == null) {
                    appName = Messages.getString("ViewerMacAppName");
                }
                args[0] = appName + "/Contents/Resources/setscreen";
                args[1] = "-x";
                args[2] = Integer.toString(width);
                args[3] = "-y";
                args[4] = Integer.toString(height);
                args[5] = "-f";
                Runtime.getRuntime().exec(args);
                // Waits one second after launching the tool before returning.
                Thread.sleep(1000);
            } else {
                // exec with a single string splits it on whitespace; the tool path is relative to
                // the working directory.
                String command = "bin\\qres.exe /x " + width + " /y " + height;
                Runtime.getRuntime().exec(command);
            }
        } catch (InterruptedException exc) {
        } catch (Exception exc) {
            ErrorReporter.logStackTrace(exc);
        }
    }
    
    public static void restoreResolution() {
        // Skips the restore entirely when no mode was saved.
        if (screenWidth > 0 && screenHeight > 0) {
            try {
                if (System.getProperty("os.name").startsWith("Mac")) {
                    String appName = UiUtils.getAppName();
                    if (appName == null) {
                        appName = Messages.getString("ViewerMacAppName");
                    }
                    String[] args;
                    // pass the refresh rate only if it is known
                    if (refreshRate == 0) {
                        args = new String[6];
                        args[0] = appName + "/Contents/Resources/setscreen";
                        args[1] = "-x";
                        args[2] = Integer.toString(screenWidth);
                        args[3] = "-y";
                        args[4] = Integer.toString(screenHeight);
                        args[5] = "-f";
                        
                    } else {
                        // Example: a saved 1920x1080 mode at 60 Hz gives setscreen -x 1920 -y 1080
                        // -r 60 -f.
                        args = new String[8];
                        args[0] = appName + "/Contents/Resources/setscreen";
                        args[1] = "-x";
                        args[2] = Integer.toString(screenWidth);
                        args[3] = "-y";
                        args[4] = Integer.toString(screenHeight);
                        args[5] = "-r";
                        args[6] = Integer.toString(refreshRate);
                        args[7] = "-f";
                    }
                    Runtime.getRuntime().exec(args);
                    Thread.sleep(1000);
                } else {
                    // The rate is always passed here, e.g. "/x 1920 /y 1080 /r:60".
                    String command = "bin\\qres.exe /x " + screenWidth + " /y " + screenHeight + " /r:" + refreshRate;
                    Runtime.getRuntime().exec(command);
                }
            } catch (InterruptedException exc) {
            } catch (Exception exc) {
                ErrorReporter.logStackTrace(exc);
            }
        }
    }
}
