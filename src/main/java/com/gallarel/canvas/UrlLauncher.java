package com.gallarel.canvas;

import com.gallarel.util.ErrorReporter;

import java.io.File;

import javax.swing.JWindow;

/**
 *  This class loads the native desktop browser 
 *  Windows and Macintosh specific code is consolidated here 
 *  
 **/

public final class UrlLauncher extends JWindow {

    /**
     * url must not be null.
     */
    public static void openUrl(String url) {
        // check for fakeweb
        if (url.toLowerCase().endsWith("fakeweb.html")) {
            String localUrl = "Documents\\fakeweb\\HighSchool.htm";
            // On Mac the absolute path is used only if the file exists; otherwise the relative
            // backslash path is passed on.
            if (System.getProperty("os.name").startsWith("Mac")) {
                File f = new File("Documents/fakeweb/HighSchool.htm");
                if (f.exists()) {
                    localUrl = f.getAbsolutePath();
                }
            }
            url = localUrl;
            try {
                if (System.getProperty("os.name").startsWith("Mac")) {
                    DesktopHelper.openFile(url);
                } else {
                    String[] args = new String[3];
                    args[0] = "rundll32";
                    args[1] = "url.dll,FileProtocolHandler";
                    args[2] = url;
                    Runtime.getRuntime().exec(args);
                }
            } catch (Exception exc) {
                ErrorReporter.showException(exc);
            }
            // Returning here keeps the http prefix off the local path.
            return;
        }
        // automatically append http protocol string if user didn't supply it
        // if not https, http is added as default
        try {
            if (url.startsWith("http://") == false && url.startsWith("https://") == false) {
                url = "http://" + url;
            }
            if (System.getProperty("os.name").startsWith("Mac")) {
                String[] args = new String[2];
                args[0] = "open";
                args[1] = url;
                Runtime.getRuntime().exec(args);
            } else {
                String[] args = new String[3];
                args[0] = "rundll32";
                args[1] = "url.dll,FileProtocolHandler";
                args[2] = url;
                Runtime.getRuntime().exec(args);
            }
        } catch (Exception exc) {
            // no browser could be started: the address is shown, to be opened by hand
            ErrorReporter.showException(exc, url);
        }
    }
}
