package com.gallarel.model;

import com.gallarel.dlog.WaitDialog;
import com.gallarel.model.filter.FilterSelector;
import com.gallarel.util.ErrorReporter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * The API acts like a work queue; as edits are queued, the thread is spun
 * off to apply them. If no more edits are left, then the thread stops.
 * Before discarding an instance of this class, call waitForCompletion()
 * so that the pending edits are finished.
 */
public final class HiresImageUpdater implements Runnable {
    /**
     * Null until the first queueEffects call. Each time the worker is found not running, a new
     * thread replaces it.
     */
    Thread worker;
    private boolean replaceFileName;
    private String hiresFileName;
    private ImageObject page;
    WaitDialog progressDialog;
    private final List pendingStacks;
    // Set under the pendingStacks lock when the worker has found the queue empty and is leaving.
    private boolean workerFinished;

    public HiresImageUpdater(ImageObject page) {
        this.page = page;
        PageObject.log.debug("ModifyHiresImageThread created.");
        pendingStacks = Collections.synchronizedList(new ArrayList());
        replaceFileName = false;
    }

    /**
     * The wait dialog is shown only while the worker is still running.
     */
    public final void setFileName(String hiresFileName) {
        if (isRunning()) {
            progressDialog = new WaitDialog(new RenderTitleUpdater(this),
                                            "Saving page updates. Just a moment...", "Rendering");
            progressDialog.display();
        }
        this.hiresFileName = hiresFileName;
    }

    /**
     * queue -- a queue containing the filters to be applied on the current hires image
     * replace -- does the filtered image become the new hires?
     */
    public final void queueEffects(Stack queue, boolean replace) {
        // clone because who knows how long we wait till this is actually processed.
        synchronized(pendingStacks) {
            // This is a shallow copy, so later pushes or pops on the caller's stack do not reach
            // the pending work, but the items are shared. The replace flag applies to the stacks
            // that are processed next, and the last queued call's flag wins.
            pendingStacks.add(queue.clone());
            replaceFileName = replace;
            if (!isRunning() || workerFinished) {
                workerFinished = false;
                worker = new Thread(this);
                worker.start();
            }
        }
    }

    public final boolean isRunning() {
        if (worker == null)
            return false;
        else
            return worker.isAlive();
    }

    public final void waitForCompletion() throws InterruptedException {
        if (worker != null)
            worker.join();
    }

    /**
     * Loads the hires image once and applies every pending stack to that same image, so effects
     * build on each other. If loading fails, the error is logged, the thread ends, and the pending
     * stacks stay queued.
     */
    public final void run() {
        PageObject.log.debug("ModifyHiresImageThread started.");
        // A name given through setFileName takes precedence over the stored property.
        if (hiresFileName == null)
            hiresFileName = page.getProperty("hiresFileName");
        BufferedImage input;
        PageObject.log.debug("Loading hires image: " + hiresFileName);
        try {
            input = page.loadImage(hiresFileName);
        } catch (Throwable e) {
            // don't throw the exception, but deal with it!
            ErrorReporter.logStackTrace(e);
            return;
        }
        PageObject.log.debug("Hires image size: " + input.getWidth() + "x" + input.getHeight());
        PageObject.log.debug("Checking for effects...");
        // The size is checked again so stacks queued during processing are picked up. The lock is
        // held for the whole batch, so queueEffects blocks while filters run.
        while (true) {
            synchronized(pendingStacks) {
                if (pendingStacks.size() == 0) {
                    workerFinished = true;
                    return;
                }
                Stack queue;
                for (Iterator iterator = pendingStacks.iterator(); iterator.hasNext();) {
                    queue = (Stack) iterator.next();
                    if (queue.size() > 0) {
                        // Stack iteration goes from the bottom, so effects apply in the order they
                        // were pushed.
                        for (Iterator effectIter = queue.iterator(); effectIter.hasNext();) {
                            // Each item must be a FileEncryptor. Its kind and level select the
                            // filter.
                            FileEncryptor stackItem = (FileEncryptor) effectIter.next();
                            PageObject.log.debug("Applying effect: " + stackItem.kind);
                            input = FilterSelector.filterImage(input, stackItem.kind, stackItem.level);
                            PageObject.log.debug("Effect applied: " + stackItem.kind + " with variation: " + stackItem.level);
                        }
                        String newFileName = page.saveHiresImage(input);
                        // The flag is consumed once. Only the first non-empty stack after it was
                        // set replaces hiresFileName.
                        if (replaceFileName) {
                            hiresFileName = newFileName;
                            replaceFileName = false;
                        }
                    } else {
                        PageObject.log.debug("Saving HIRESFILENAME property: " + hiresFileName);
                        page.removeProperty("hiresFileName");
                        page.setProperty("hiresFileName", hiresFileName);
                    }
                    // Each stack is dropped after it is handled, whether or not it held effects.
                    iterator.remove();
                }
            }
        }
    }
}
