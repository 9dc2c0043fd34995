package com.gallarel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import com.gallarel.dlog.Cancellable;
import com.gallarel.dlog.ProcessDialogView;
import com.gallarel.upload.CookieEvent;

/**
 * Reads and appends to a string buffer output from a process
 */
public class StreamGobbler extends Thread implements Cancellable
{

    private static Logger log = Logger.getLogger(StreamGobbler.class);
    private InputStream stream; // Process input stream
    private StringBuffer output; // Buffer to append to
    private ProcessDialogView callback; // to add cancellable
    private ItemHandler lineHandler; // to be notified on newlines
    private int streamId; // id to help distinguish which stream
    private boolean echo;// should the output be shown to user
    private volatile boolean stopped = false; // set when cancelled to stop reading

    /**
     * If echo is true, dialog must be non-null, because showMessage is called without a null
     * check.
     */
    StreamGobbler(InputStream stream, ProcessDialogView dialog, ItemHandler lineHandler, int streamId, boolean echo)
    {
        this.stream = stream;
        this.callback = dialog;
        this.lineHandler = lineHandler;
        this.streamId = streamId;
        this.echo = echo;
        output = new StringBuffer();
    }

    @Override
    public void run()
    {
        try
        {
            // Registered before reading, so a cancel that arrives during reading still reaches
            // this gobbler.
            if (callback != null)
                callback.addListener(this); // register for cancel
            // Bytes are decoded with the platform default charset.
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // stopped is only checked between lines, so a readLine that is blocked is not
            // interrupted.
            while (!stopped && ((line = br.readLine()) != null))
            { // read line by line
                // append to buffer
                line += "\n";
                output.append(line);
                if (echo)
                    callback.showMessage(line); // tell user what's happening
                if (lineHandler != null)
                    lineHandler.handle(line, streamId); // potential callback
            }
        }
        catch (IOException e)
        {
            // errors after cancelling are not reported
            if (!stopped)
                ErrorReporter.showException(e);
        }
        finally
        {
            // unregister from cancel notifications
            if (callback != null)
                callback.removeListener(this); // not used anymore
        }

        if (log.isDebugEnabled())
            log.debug("Buffer size: " + output.length());
    }

    /**
     * Get the output buffer
     * 
     * @return the buffer
     */
    public final StringBuffer getOutput()
    {
        // This returns the live buffer. StringBuffer is synchronized, so it can be read while this
        // thread is still appending.
        return output;
    }

    /**
     * Gets notified of cancel, so cancels the loop
     * @param event the event that notified us
     */
    public final void onCancel(CookieEvent event)
    {
        stopped = true;
    }

}// end class
