/*
 * Logs errors and exceptions through a log4j logger and shows them in a modal error dialog that
 * holds a scrolling, read-only, word-wrapped text area. Each show method logs first, then builds
 * its text and passes it to showMessageDialog. That method runs the dialog on the Swing event
 * thread, and waits for it when called from another thread. Exception dialogs fill the localized
 * ErrorMessage pattern with the app name, a version string and the stack trace. When no parent is
 * given, the owner frame comes from the splash or window of whichever launcher the static
 * useAltOwner flag selects.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.SplashLauncher;

public class ErrorReporter {
    
    /**
     * Shared by every caller. False picks AppLauncher windows in getOwnerFrame and true picks
     * SplashLauncher windows.
     */
    private static boolean useAltOwner = false;
    
    public static void enableAltOwner( boolean value ){
        
        useAltOwner = value;
    }
    
    
    static Logger log = Logger.getLogger( ErrorReporter.class );
    
    public static void showError(String message) {
    	log.error(message);
        showMessageDialog(getOwnerFrame(), message, Messages.getString(
                "PBErrorTitle"));
    }
    
    
    public static void showError(String message,Component c) {
        log.error(message);
        showMessageDialog(c, message, Messages.getString(
                "PBErrorTitle"));
    }
    
    public static void showException(Throwable t,String message) {
    	logStackTrace(t);
        String humanReadableMessage = message;
    	// Joins the two message values with a dot, e.g. a BuilderVersion of 3.2 and a build.number
    	// of 145 give 3.2.145.
    	String builderVersion = MessageFormat.format("{0}.{1}", Messages.getString("BuilderVersion"),
                Messages.getString("build.number"));
        // Passes four arguments in order: the app name, the version, the caller's message followed
        // by a blank line and the stack trace, and the support contact text.
        String realMessage = MessageFormat.format(Messages.getString(
                "ErrorMessage"), Messages.getString("AppName"), builderVersion,
                 humanReadableMessage + "\n\n" + stackTraceOf(t),
                Messages.getString("ContactTechSupport"));
        showMessageDialog(getOwnerFrame(), realMessage, Messages.getString(
                "PBErrorTitle"));
    }
    
    /**
     * Returns null when the chosen launcher has neither a splash nor a window. A splash, when
     * present, wins over the other frame.
     */
    private static Frame getOwnerFrame(){
        
        Frame frame = null;
        if ( useAltOwner ){
            
            if ( SplashLauncher.splash != null ){
                frame = SplashLauncher.splash.getFrame();
            }
            else if ( SplashLauncher.frame != null ){
                frame = SplashLauncher.frame;
            }
        }
        else {
            
            if ( AppLauncher.splash != null ){
                frame = AppLauncher.splash.getFrame();
            }
            else if ( AppLauncher.mainWindow != null ){
                frame = AppLauncher.mainWindow.getFrame();
            }
        }
        
        return frame;
    }

    public static void showException(Throwable t,String message,Component c) {
    	logStackTrace(t);
        // Unlike the two-argument form, this shows only the message and the throwable's toString,
        // with no stack trace or version.
        showMessageDialog(c,message + "\n" + t.toString(), Messages.getString(
                "PBErrorTitle"));
    }
    
	
    public static void showException(Throwable t) {
        logStackTrace(t);
        showExceptionDialog( getOwnerFrame(),t);
    }
	
    public static void showException(Throwable t,Component parent) {
        logStackTrace(t);
        showExceptionDialog( parent, t);
    }
    
    public static void logStackTrace(Throwable t){
        // Renders the trace into memory so that it reaches the log as a single error entry. Close
        // flushes the stream before toString reads the bytes in the platform charset.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bs,true);
        t.printStackTrace(ps);
        ps.close();
        log.error(bs.toString());
    }
    
    public static void logError( String message ){
        log.error(message);
        
    }
    
    public static void showMessageDialog( Component parent, String message, String title )
    {
        // Eight rows by forty columns sets the text area's preferred size.
        JTextArea taDetail = new JTextArea(8,40);
        taDetail.setFont( Font.decode( "Sans-Serif-PLAIN-12"));
        taDetail.setWrapStyleWord( true );
        taDetail.setMargin( new Insets( 0, 3, 0, 3 ) );
        taDetail.setLineWrap( true );
        taDetail.setEditable( false );
        taDetail.setText( message );
        // Putting the caret at 0 makes the scroll pane open at the start of a long message.
        taDetail.setCaretPosition( 0 );
        taDetail.addKeyListener( new ClipboardCopyKeyAdapter( message ) );
        ResizableScrollPane scrollPane = new ResizableScrollPane( taDetail );

        // Swing components must be shown from the event thread. invokeAndWait blocks the calling
        // thread until the runnable finishes, and any failure, including interruption, is only
        // logged.
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            try
            {
                SwingUtilities.invokeAndWait( new MessageDialogRunnable( parent, scrollPane, title ) );
            }
            catch ( Exception ex )
            {
                logStackTrace(ex);
            }
        }
        else
        {
            // Already on the event thread, so the modal dialog is shown directly and this call
            // returns when it is dismissed.
            JOptionPane.showMessageDialog( parent, scrollPane, title, JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Show a dialog with the exception's stack trace.
     */
    private static void showExceptionDialog(Component parent, Throwable t )
    {
        String builderVersion = MessageFormat.format("{0}.{1}", Messages.getString("BuilderVersion"),
                Messages.getString("build.number"));
        // Same pattern as the message form of showException, but the third argument is the stack
        // trace alone.
        String realMessage = MessageFormat.format(
        		Messages.getString("ErrorMessage"),
        		Messages.getString("AppName"),
        		builderVersion, 
                stackTraceOf( t ),
                Messages.getString("ContactTechSupport"));

        showMessageDialog( parent, realMessage, Messages.getString("PBErrorTitle"));
    }

    /**
     * Convert a throwable to a string of its stack trace.
     */
    private static String stackTraceOf( Throwable obj )
    {
        StringWriter sw = new StringWriter();
        // A null throwable yields an empty string rather than an exception.
        if(obj != null)
            obj.printStackTrace( new PrintWriter(sw) );
        return sw.toString();
    }

    
    

}
