/*
 * Opens and closes a QuickTime session. On Windows with the EnableAACEncoding flag, it also loads
 * a native library whose license calls bracket that session. The static block sets aacLicensed
 * once, when the class loads. initialize sets initialized only after every step succeeds, and
 * shutdown acts only while initialized is set.
 */
package com.gallarel.util;

import com.gallarel.framework.ui.FeatureFlags;

import quicktime.QTSession;

public class InitQuicktime {

    public static boolean initialized;
    
    private static boolean aacLicensed;
    
	public native static void RequestLicense();
	public native static void ReleaseLicense();
	
	static {
		aacLicensed = false;
		if (UiUtils.isWindows() && FeatureFlags.getInstance().get("EnableAACEncoding")) {
			try {
				// If loading fails, aacLicensed stays false, so the later native license calls are
				// skipped.
				System.loadLibrary("InitQuicktime");
				aacLicensed = true;
			} catch (UnsatisfiedLinkError ule) {
			    ErrorReporter.logStackTrace(ule);
			}
		}
	}

    public static void initialize() {
        try {
            QTSession.open();
            QTSession.enterMovies();
            
			if (UiUtils.isWindows() && aacLicensed)
				RequestLicense();
			
            initialized = true;
        } catch (Throwable e) {
            ErrorReporter.logStackTrace(e);
        }
    }

    public static void shutdown() {
        if (!initialized) 
            return;
        
        initialized = false;

        try {
			if (UiUtils.isWindows() && aacLicensed)
				ReleaseLicense();
			
            QTSession.close();
        } catch (Exception qte) {
            ErrorReporter.logStackTrace(qte);
        }
        
    }
}
