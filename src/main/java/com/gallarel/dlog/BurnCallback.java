package com.gallarel.dlog;

import com.rocketdivision.jstarburn.JStarBurnCallBack;
import com.gallarel.util.Messages;

/**
 * JStarBurnCallBack that reports pieces of the burning progress to the burn progress
 * dialog.
 */
public final class BurnCallback
  implements JStarBurnCallBack
  {
  /**
   * Burn task that uses this burn callback.
   */
  private CDBurnTask burner;

  /**
   * Constructor that sets this callback's burn task.
   *
   * @param task The burn task.
   */
  protected BurnCallback(CDBurnTask task)
    {
    super();
    this.burner = task;
    }

  /* (non-Javadoc)
   * @see com.rocketdivision.jstarburn.JStarBurnCallBack#progressCallback(int, int,
   * int)
   */
  public final void progressCallback(int cmd, int value, int flag)
    {
    // Commands 0, 3, 1 and 4 report write, erase, verify and file progress, as their log messages
    // show. Step and total progress only ever increase here, so late or repeated lower values are
    // ignored.
    switch (cmd)
      {
      case 0:
        CDBurnTask.logger.debug("Write progress: " + value + "%");
        if(value > this.burner.progress.getStep())
          {
          this.burner.progress.setProgress(value);
          }
        if(this.burner.erase)
          {
          // When erasing, the total runs over three phases of 100: erase 0-100, write 100-200,
          // verify 200-300. A write value of 40 therefore sets the total to 140.
          if(value > this.burner.progress.getOverallProgress() - 100)
            {
            // Offset to show write is finished and verify is starting
            this.burner.progress.setMaximum(value + 100);
            }
          }
        else if(value > this.burner.progress.getOverallProgress())
          {
          this.burner.progress.setMaximum(value);
          }
        break;
      case 3:
        CDBurnTask.logger.debug("Erase progress: " + value + "%");
        if(value > this.burner.progress.getStep())
          {
          this.burner.progress.setProgress(value);
          }
        if(value > this.burner.progress.getOverallProgress())
          {
          this.burner.progress.setMaximum(value);
          }
        break;
      case 1:
        CDBurnTask.logger.debug("Verify progress: " + value + "%");
        if(value > this.burner.progress.getStep())
          {
          this.burner.progress.setProgress(value);
          }
        if(this.burner.erase)
          {
          // Verify is the third phase when erasing, so 50% verify sets the total to 250. Without
          // an erase it is the second phase, giving 150.
          if(value > this.burner.progress.getOverallProgress() - 200)
            {
            // Offset to show verify is finished
            this.burner.progress.setMaximum(value + 200);
            }
          }
        else if(value > this.burner.progress.getOverallProgress() - 100)
          {
          // Offset to show verify is finished
          this.burner.progress.setMaximum(value + 100);
          }
        break;
      // This is the last case, so the missing break has no effect.
      case 4:
        CDBurnTask.logger.debug("File progress: " + value + "%");
        if(value > this.burner.progress.getStep())
          {
          this.burner.progress.setProgress(value);
          }
        if(value > this.burner.progress.getOverallProgress())
          {
          this.burner.progress.setMaximum(value);
          }
      }
    }

  /* (non-Javadoc)
  * @see com.rocketdivision.jstarburn.JStarBurnCallBack#fileCallback(java.lang.String)
  */
  public final void fileCallback(String path)
    {
    CDBurnTask.logger.debug("Adding file: " + path);
    this.burner.progress.showMessage(Messages.getString("CDBurner.Addingfile") + path + "\n");
    }

  /* (non-Javadoc)
   * @see com.rocketdivision.jstarburn.JStarBurnCallBack#bufferCallback(int)
   */
  public final void bufferCallback(int bufferFree)
    {
    // No op as the UI doesn't report buffer status.
    }

  /* (non-Javadoc)
   * @see com.rocketdivision.jstarburn.JStarBurnCallBack#sizeCallback(long)
   */
  public final void sizeCallback(long size)
    {
    // Bytes are converted to whole megabytes by integer division. For example, 734003200 bytes is
    // reported as 700 MB.
    this.burner.progress.showMessage(Messages.getString("CDBurner.DiscImageSize")
      + size / 1024L / 1024L + " MB\n");
    CDBurnTask.logger.debug("Disc image size: " + size / 1024L / 1024L + " MB");
    }

  /**
   * Reports status of a session being closed. Used to update the write progress
   * status message.
   *
   * @param isClosing If true, the session is closing.
   */
  public final void closeSessionCallback(boolean isClosing)
    {
    if (isClosing)
      {
      // Closing a session reports no percentage, so the bar is made indeterminate until the close
      // completes.
      this.burner.progress.setBusy(true);
      this.burner.progress.setStatus(Messages.getString("CloseSession"));
      this.burner.progress.showMessage(Messages.getString("CloseSession"));
      CDBurnTask.logger.debug(Messages.getString("CloseSession"));
      }
    else
      {
      this.burner.progress.setBusy(false);
      this.burner.progress.showMessage(Messages.getString("DoneWReturn"));
      this.burner.progress.setStatus(Messages.getString("SessionComplete"));
      CDBurnTask.logger.debug(Messages.getString("SessionComplete"));
      // The verify message is added only when the burner will verify after the session closes.
      if(this.burner.burner.getVerifyNeeded())
        {
        this.burner.progress.showMessage(Messages.getString("VerifyDisc"));
        this.burner.progress.setStatus(Messages.getString("VerifyDisc"));
        CDBurnTask.logger.debug(Messages.getString("VerifyDisc"));
        }
      }
    }

  /* (non-Javadoc)
   * @see com.rocketdivision.jstarburn.JStarBurnCallBack#globalCallback(int, java.lang.Object[])
   */
  public final void globalCallback(int arg0, Object[] arg1)
    {
    // No op as the UI doesn't use any global callback values.
    }
  }
