package com.gallarel.util;

import com.gallarel.dlog.ProcessDialogView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class ProcessRunner {
    static Logger logger = Logger.getLogger(ProcessRunner.class);
    static int lastProcessId;
    private static ProcessKiller processListener;

    /**
     * Execute and wait for a command.
     * 
     * @param command
     *            the array of Strings making up an executable command
     * @param output
     *            the buffer return containing the standard out stream
     * @param processDialog
     *            the ProcessDialogView for the process
     * @param handler
     *            The ItemHandler instance for callbacks
     * @param action
     *            The action code sent to the handler
     * @param debug
     *            not used
     * @return the exit code
     */
    public static int run(String command[], StringBuffer output,
            ProcessDialogView processDialog, ItemHandler handler, int action,
            boolean debug) {

        // init the properties
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        lastProcessId = 0;
        processListener = new ProcessKiller();

        logger.debug("Command array: " + Arrays.asList(command));

        // execute the command
        try {
            // start the process
            process = runtime.exec(command);

            // on MacOS attempt to get the process id
            if (UiUtils.isMac())
                lastProcessId = getProcessId(process);
            logger.debug("Process id: " + lastProcessId);

            // support termination of the process
            if (processDialog != null)
                processDialog.attachProcess(process);
            
        } catch (Exception exception) {
            logger.error(exception);
            return -1;
        }

        // start the stream gobblers
        StreamGobbler inputGobbler = new StreamGobbler(process
                .getInputStream(), processDialog, handler, action, false);
        StreamGobbler errorGobbler = new StreamGobbler(process
                .getErrorStream(), processDialog, handler, action, false);
        
        // add process listener to process dialog
        if (processDialog != null)
            processDialog.addListener(processListener);

        // start the gobblers
        inputGobbler.start();
        errorGobbler.start();

        // wait for the input gobbler to complete
        logger.debug("Checking if input thread is still alive...");
        if (inputGobbler.isAlive())
            try {
                logger.debug("It's alive. Waiting for "
                        + "it to finish...");
                inputGobbler.join();
            } catch (InterruptedException interruptedException) {
            }
        logger.debug("Stream input is done.");

        // get and save the input results
        StringBuffer inputResults = inputGobbler.getOutput();
        if (inputResults.length() > 0) {
            output.append(inputResults);

            // dump the output buffer to the log
            if (logger.isDebugEnabled())
                logger.debug("Input buffer:\n" + inputResults.toString());
        }

        // wait for the error gobbler to complete
        logger.debug("Checking if error thread is still alive...");
        if (errorGobbler.isAlive())
            try {
                logger.debug("It's alive. Waiting for "
                        + "it to finish...");
                errorGobbler.join();
            } catch (InterruptedException interruptedException) {
            }
        logger.debug("Stream error is done.");

        // get the error results
        StringBuffer errorResults = errorGobbler.getOutput();
        if (errorResults.length() > 0) {
            output.append(errorResults.toString());

            // dump the error buffer to the log
            if (logger.isDebugEnabled())
                logger.debug("Error buffer:\n" + errorResults.toString());
        }

        // wait for the process to complete
        boolean done = false;
        int exitValue = 0;
        while (!done) {
            try {
                logger.debug("Checking if process has ended...");
                exitValue = process.exitValue();
                done = true;
            } catch (IllegalThreadStateException exception) {
                // this will be thrown if the process is still running
                logger.debug("Not done yet.");
            }
        }

        // display the exit code
        logger.debug("Process exit code: " + exitValue);

        // detach the current process from the dialog
        if (processDialog != null)
            processDialog.attachProcess(null);
        
        // remove process listener from process dialog
        if (processDialog != null)
            processDialog.removeListener(processListener);

        // done
        return exitValue;
    }

    // read the private pid field of the process by reflection
    private static int getProcessId(Process process) {

        int pid = 0;
        try {
            Field f = process.getClass().getDeclaredField("pid");
            f.setAccessible(true);

            pid = f.getInt(process);
        } catch (Throwable thr) {
            logger.debug(thr);
        }
        return pid;
    }
}
