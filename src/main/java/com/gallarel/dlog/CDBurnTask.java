/*
 * Builds a CD image from a staging directory and then either keeps the image or burns a disc,
 * reporting each stage to a progress dialog. startBurn creates the dialog and this task and hands
 * the task to a BurnTask, whose start makes run() execute. run calls createImage and burnDisc,
 * which use the JStarBurn library on Windows and the hdiutil tool otherwise. hdiutil output comes
 * back line by line through handle, which turns status and percent lines into progress. onCancel,
 * driven by the dialog, stops the running process or burner and sets a flag that the worker checks
 * between steps.
 */
package com.gallarel.dlog;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.gallarel.framework.AppLauncher;
import com.gallarel.upload.CookieEvent;
import com.gallarel.util.BurnerDevice;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ItemHandler;
import com.gallarel.util.Messages;
import com.gallarel.util.OpticalDrives;
import com.gallarel.util.ProcessRunner;
import com.gallarel.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CDBurnTask implements Cancellable, ItemHandler, Runnable {
	private File sourceDir;

	private File isoFile;

	/**
	 * Offset added to hdiutil burn percentages so that one overall bar covers each stage in turn:
	 * 0 while erasing, 100 while writing and 200 while verifying.
	 */
	private int basePercent = 0;

	private boolean burnDisc;

	ProcessDialogView progress;

	/**
	 * Set by onCancel and checked by the worker after each long step. The worker then stops early,
	 * and createImage or burnDisc return 0 so the stop is not reported as a failure.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Set from the erase option at the start of burnDisc. handle reads it to close the erase
	 * message once writing starts.
	 */
	boolean erase = false;

	/**
	 * Volatile because the worker thread opens it while onCancel, on another thread, may use it to
	 * cancel the current action.
	 */
	volatile JStarBurnBurnerGrabber burner;

	/**
	 * Last burn state acted on, so repeated status lines for the same state change the dialog only
	 * once.
	 */
	private String lastState = "";

	static Logger logger = Logger.getLogger(CDBurnTask.class);

	/**
	 * Keys read here are "deviceInfo", "speedInKbps", "verifyCheck" and OpticalDrives.eraseKey.
	 * The device and speed value types differ between the Windows and Mac paths.
	 */
	private Map options = null;

	private CDBurnTask(File sourceDir, File isoLocation, boolean burnDisc,
			ProcessDialogView progress, Map options) {
		super();

		this.burnDisc = burnDisc;
		this.options = options;
		this.progress = progress;
		this.progress.addListener(this);
		this.sourceDir = sourceDir;
		logger.debug(this.sourceDir.getAbsolutePath());
		// A location ending in .iso is the image file itself; anything else is treated as a
		// directory. For example, source /work/Trip/cd with location /out gives /out/Trip_CD.iso.
		if (isoLocation.getName().endsWith(".iso")) {
			isoFile = isoLocation;
		} else {
			isoFile = new File(isoLocation, this.sourceDir.getParentFile()
					.getName()
					+ "_CD.iso");
		}
		logger.debug(isoFile.getAbsolutePath());
		// Creates the image's directory before either tool writes into it.
		isoFile.getParentFile().mkdirs();

	}

	public static void startBurn(File sourceDir, File isoLocation,
			boolean burnDisc, Map options) {
		ImageIcon icon = null;
		// A missing header icon is only logged, and the header is then built with a null icon.
		try {
			icon = UiUtils.loadIcon("Header_interactive");
		} catch (Exception e) {
			ErrorReporter.logStackTrace(e);
		}
		HeaderPanel header = new HeaderPanel(Messages
				.getString("CDBurner.Header.Title"), Messages
				.getString("CDBurner.Header"), icon);
		ProgressDialog progressDialog = new ProgressDialog(
				AppLauncher.mainWindow.getFrame(), Messages.getString("AppName"),
				header, true);
		CDBurnTask burnDialog = new CDBurnTask(sourceDir, isoLocation,
				burnDisc, progressDialog, options);
		BurnTask task = new BurnTask(AppLauncher.mainWindow.getFrame(), burnDialog,
				progressDialog);
		// The worker starts before the dialog is shown. HideDialogTask hides the dialog at the end
		// of a run that was not cancelled.
		task.start();

		progressDialog.setVisible(true);

	}

	public void run() {
		if (burnDisc) {
			int burnResult;
			// The overall maximum is 100 for each stage that reports progress. The Mac path counts
			// image creation and writing (200) plus verifying. Elsewhere the files are burned
			// directly, so writing counts once, with verifying and erasing added. For example, a
			// Mac burn with verify gives 300.
			if (UiUtils.isMac()) {

				int progressValue = 200;

				Object verifyValue = options.get("verifyCheck");
				if (verifyValue != null && verifyValue.equals(Boolean.TRUE)) {
					progressValue += 100;
				}
				progress.setOverallMaximum(progressValue);
			} else {

				int progressValue = 100;

				Object verifyValue = options.get("verifyCheck");
				if (verifyValue != null && verifyValue.equals(Boolean.TRUE)) {
					progressValue += 100;
				}

				Object eraseValue = options.get(OpticalDrives.eraseKey);
				if (eraseValue != null && eraseValue.equals(Boolean.TRUE)) {
					progressValue += 100;
				}

				progress.setOverallMaximum(progressValue);

			}

			// create the iso image
			int isoResult = 0;
			// Only the Mac path makes an image before burning. Elsewhere isoResult stays 0, and
			// burnDisc writes the staged files themselves.
			if (UiUtils.isMac())
				isoResult = createImage();
			// After a cancel the worker returns here without showing any message or hiding the
			// dialog.
			if (cancelled)
				return;

			// burn if the iso was created successfully
			if (isoResult != 0) {
				try {
					SwingUtilities.invokeAndWait(new IsoErrorMessage(this));
				} catch (Exception e) {
					logger.error(e);
				}
			} else {
				// Fills the step bar to mark the image stage as done before burnDisc resets it.
				if (UiUtils.isMac()) {
					progress.showMessage(Messages.getString("DoneWReturn"));
					progress.setProgress(progress.getMaximum());
					progress.setMaximum(100);
				}
				burnResult = burnDisc();
				if (cancelled)
					return;

				if (burnResult != 0) {
					try {
						SwingUtilities.invokeAndWait(new WritingErrorMessage(
								this));
					} catch (Exception e) {
						logger.error(e);
					}
				} else {
					// success
					progress.showMessage(Messages.getString("DoneWReturn"));
					progress.setBusy(false);

					progress.setMaximum(progress.getOverallMaximum());
					if (UiUtils.isMac()) {
						BurnerDevice device = (BurnerDevice) options
								.get("deviceInfo");
						OpticalDrives.ejectTray(device);
					}
					try {
						SwingUtilities.invokeAndWait(new AlbumSuccessMessage(
								this));
					} catch (Exception e) {
						logger.error(e);
					}
				}
				// don't leave the iso around if its more than we need (mac)
				if (UiUtils.isMac())
					isoFile.delete();
				// if burning, delete the staging area
				if (sourceDir.exists()) {
					// The staging directory is removed here whether or not the burn succeeded. The
					// image-only branch removes it only after success.
					FileUtil.deleteContents(sourceDir);
					sourceDir.delete();

				}

			}
		} else { // create a CD image to save to disk
			// Keeping only an image is a single stage of 100.
			progress.setOverallMaximum(100);

			// create the iso image
			int isoResult = createImage();
			if (cancelled)
				return;
			// report an error if the iso could not be created
			if (isoResult != 0) {
				try {
					SwingUtilities.invokeAndWait(new IsoImageErrorMessage(this));
				} catch (Exception e) {
					logger.error(e);
				}
			} else {
				progress.showMessage(Messages.getString("DoneWReturn"));
				progress.setProgress(progress.getMaximum());
				progress.setMaximum(progress.getOverallMaximum());

				// manual success
				try {

					SwingUtilities
							.invokeAndWait(new IsoSuccessMessage(this));
				} catch (Exception e) {
					logger.error(e);
				}
				if (sourceDir.exists()) {
					FileUtil.deleteContents(sourceDir);
					sourceDir.delete();

				}
			}
		}
		SwingUtilities.invokeLater(new HideDialogTask(this));
	}

	/**
	 * Returns 0 on success or after a cancel, -1 on a JStarBurn error, or otherwise hdiutil's exit
	 * code.
	 */
	private int createImage() {
		int resultValue = 0;
		if (UiUtils.isWindows()) {
			// create disc with jburn
			progress.setStatus(Messages.getString("CreatingImage"));
			progress.showMessage(Messages.getString("CreatingISO"));

			DeviceInfo info = (DeviceInfo) options.get("deviceInfo");

			try {
				burner = OpticalDrives.openGrabberWithCallback(info,
						new BurnCallback(this));
				// disable the JStarBurn collision detection
				burner.CollisionDetectionDisabled(true);

				// The volume label is cut to its first 32 characters.
				String label = sourceDir.getName();
				if (label.length() > 32) {
					label = sourceDir.getName().substring(0, 32);
				}

				burner.setFileTreeLabel(label);

				// Each entry directly inside the staging directory is added by its absolute path.
				File[] files = sourceDir.listFiles();

				for (File file : files) {
					burner.addFile(file.getAbsolutePath());
				}

				if (cancelled) {
					releaseBurner();
					return 0;
				}

				burner.saveTreeToImage(isoFile.getAbsolutePath());

				if (cancelled) {
					releaseBurner();
					return 0;
				}

				// On success the tree is cleared and the burner freed here. The error and cancel
				// paths free it through releaseBurner instead.
				burner.resetFileTree();
				burner.freeResources();

				return resultValue;
			} catch (JStarBurnException ex) {
				ErrorReporter.logStackTrace(ex);
				releaseBurner();
			}
			return -1;

		} else {
			// create disc on mac with hdiutil...

			StringBuffer statusbuffer = new StringBuffer();

			List buildCommand = new ArrayList();

			progress.setStatus(Messages.getString("CreatingImage"));
			progress.showMessage(Messages.getString("CreatingISO"));

			// hdiutil makehybrid writes the directory as an image, and -ov lets it overwrite an
			// existing file at the output path.
			buildCommand.add("hdiutil");
			buildCommand.add("makehybrid");
			buildCommand.add("-ov");
			buildCommand.add("-verbose");
			buildCommand.add("-o");
			buildCommand.add(isoFile.getAbsolutePath());
			buildCommand.add(sourceDir.getAbsolutePath());

			logger.debug("Setting indeterminate progress...");
			progress.setBusy(true);
			JDialog dialog = progress.getDialog();
			dialog.setSize(dialog.getSize().width + 1, dialog
					.getSize().height + 1);
			// Runs hdiutil with no line handler, so its output is not passed to handle.
			resultValue = ProcessRunner.run((String[]) buildCommand
					.toArray(new String[buildCommand.size()]), statusbuffer,
					progress, null, 1, false);
			logger.debug("Unsetting indeterminate progress...");
			progress.setBusy(false);

			return resultValue;
		}

	}

	/**
	 * Frees the burner after an error or a cancel. A failure while freeing is only logged.
	 */
	private void releaseBurner() {
		if (burner != null) {
			try {
				burner.freeResources();
			} catch (Exception e) {
				ErrorReporter.logStackTrace(e);
			}
		}
	}

	/**
	 * Burns the files of the source directory to disc, or on the Mac the
	 * image created from them.
	 */
	private int burnDisc() {
		int resultValue = 0;
		if (UiUtils.isWindows()) {
			// create disc with jburn

			DeviceInfo info = (DeviceInfo) options.get("deviceInfo");

			try {
				burner = OpticalDrives.openGrabberWithCallback(info,
						new BurnCallback(this));

				// disable the JStarBurn collision detection
				burner.CollisionDetectionDisabled(true);

				// A present erase option is cast to Boolean. A missing one leaves erase unchanged.
				Object eraseValue = options.get(OpticalDrives.eraseKey);
				if (eraseValue != null) {
					erase = ((Boolean) eraseValue).booleanValue();
				}

				// erase if flag is set
				if (erase) {
					progress.setStatus(Messages.getString("ErasingDisc"));
					progress.showMessage(Messages.getString("ErasingDisc"));
					burner.eraseDisc(0);

					progress.setProgress(0);
				}

				if (cancelled) {
					releaseBurner();
					return 0;
				}

				String label = sourceDir.getName();
				if (label.length() > 32) {
					label = sourceDir.getName().substring(0, 32);
				}

				burner.setFileTreeLabel(label);

				// set the burn speed
				Object speedValue = options.get("speedInKbps");
				// On this path the speed must be an Integer. Any other value leaves the write
				// speed unset.
				if (speedValue != null && speedValue instanceof Integer) {
					burner.setWriteSpeed(((Integer) speedValue).intValue());
				}
				// load all the files into the burner
				progress.showMessage(Messages
						.getString("CDBurner.BuildImageContents"));
				progress.setStatus(Messages
						.getString("CDBurner.BuildImageContents"));

				progress.setBusy(true);
				File[] files = sourceDir.listFiles();

				for (File file : files) {
					burner.addFile(file.getAbsolutePath());
				}

				if (cancelled) {
					releaseBurner();
					return 0;
				}

				// burn the disc
				progress.showMessage(Messages.getString("DoneWReturn"));
				progress.setStatus(Messages.getString("WritingCD"));
				progress.showMessage(Messages.getString("WritingCD") + "\n");
				progress.setBusy(false);

				// set the verify flag
				Object verifyValue = options.get("verifyCheck");
				if (verifyValue != null && verifyValue.equals(Boolean.TRUE)) {
					burner.setVerifyNeeded(true);
				}
				burner.burnFileTree();

				// Cancel is checked only after burnFileTree returns.
				if (cancelled) {
					releaseBurner();
					return 0;
				}

				burner.resetFileTree();
				progress.setProgress(progress.getMaximum());
				burner.ejectDisc();
				burner.freeResources();
			} catch (JStarBurnException ex) {
				ErrorReporter.logStackTrace(ex);
				releaseBurner();
				return -1;
			}
		} else {
			// create disc on mac with hdiutil...

			List<String> buildCommand = new ArrayList<String>();

			StringBuffer statusbuffer = new StringBuffer();

			progress.setProgress(0);

			// erasing first if flag is set
			Object eraseValue = options.get(OpticalDrives.eraseKey);
			if (eraseValue != null) {
				erase = ((Boolean) eraseValue).booleanValue();
			}

			BurnerDevice device = (BurnerDevice) options.get("deviceInfo");

			buildCommand.add("hdiutil");
			buildCommand.add("burn");

			if (erase) {
				buildCommand.add("-erase");
				progress.setStatus(Messages.getString("ErasingDisc"));
				progress.showMessage(Messages.getString("ErasingDisc"));
				progress.setBusy(true);
			}

			// set the burn speed
			Object speedValue = options.get("speedInKbps");
			// On the Mac the speed option is a list whose second element is a display string. Its
			// last character is dropped, and the rest is passed to -speed.
			if (speedValue != null && speedValue instanceof ArrayList) {
				ArrayList speeds = (ArrayList) speedValue;
				String displayValue = (String) speeds.get(1);
				displayValue = displayValue.substring(0,
						displayValue.length() - 1);
				buildCommand.add("-speed");
				buildCommand.add(displayValue);
			}

			// set the verify flag
			Object verifyValue = options.get("verifyCheck");
			// -noverifyburn is added only when verify is explicitly false, so a missing option
			// leaves hdiutil's own default.
			if (verifyValue != null && verifyValue.equals(Boolean.FALSE)) {
				buildCommand.add("-noverifyburn");
			}

			// -puppetstrings makes hdiutil print the status and PERCENT lines that handle parses
			// on channel 3.
			buildCommand.add("-puppetstrings");
			buildCommand.add("-verbose");
			buildCommand.add("-device");
			buildCommand.add(device.getRegistryPath());
			buildCommand.add(isoFile.getAbsolutePath());

			String command[] = (String[]) buildCommand
					.toArray(new String[buildCommand.size()]);
			// Passing this task as the handler sends hdiutil's output lines to handle on channel
			// 3.
			int result = ProcessRunner
					.run(command, statusbuffer, progress, this, 3, false);
			// When erasing, exit code 134 is accepted as success.
			if (result == 134 && erase) {
				result = 0;
			}
			buildCommand.clear();
			resultValue = result;
		}
		return resultValue;

	}

	/**
	 * Receives each output line of an external process along with its channel. It is synchronized
	 * so that lines update the dialog one at a time.
	 */
	public final synchronized void handle(String inputLine, int channel) {

		switch (channel) {
			case 1:

				String theLine = inputLine.trim();

				// A line with a percent sign sets both bars from the number before the sign; for
				// example, "42.5%" sets 42. A number that does not parse is logged, and the line
				// is dropped.
				int percentIndex = theLine.indexOf('%');
				if (percentIndex != -1) {
					String value = theLine.substring(0, percentIndex);
					float percent;
					try {
						percent = Float.parseFloat(value);
						progress.setProgress((int) percent);
						progress.setMaximum((int) percent);
						break;
					} catch (NumberFormatException e) {
						logger.error(e);
						return;
					}
				}
				// otherwise try to capture the iso size from the line
				if (logger.isDebugEnabled()) {
					logger.debug("Looking for iso size in line: " + theLine);
				}
				// For lines naming extents, the text between the first '(' and the last space is
				// checked as an integer, and a non-number is logged.
				int index = theLine.indexOf("extents");
				if (index < 0) {
					break;
				}

				String isoSize = theLine.substring(theLine.indexOf('(') + 1,
						theLine.lastIndexOf(' '));
				if (logger.isDebugEnabled()) {
					logger.debug("iso size: " + isoSize);
				}
				try {
					Integer.parseInt(isoSize);
				} catch (NumberFormatException ex) {
					logger.error(ex);
					return;
				}

				break;

			case 3:

				String cleanLine = inputLine.trim();

				// Status lines look like "DRStatusStateKey: <state>". Only a change to writing,
				// session close or verifying updates the dialog and lastState.
				if (cleanLine.startsWith("DRStatusStateKey")) {
					String theState = cleanLine.substring(cleanLine
							.indexOf(':') + 1);
					theState = theState.trim();
					if (!lastState.contentEquals(theState)) {
						if (theState.contentEquals("DRStatusStateTrackWrite")) {
							// When erasing, the start of writing means the erase has finished, so
							// its message is closed and the busy display is turned off.
							if (erase) {
								progress.showMessage(Messages
										.getString("DoneWReturn"));
								progress.setBusy(false);
							}
							progress.setStatus(Messages
									.getString("WritingCD"));
							progress.showMessage(Messages
									.getString("WritingCD"));
							this.basePercent = 100;
							progress.setProgress(0);
							lastState = theState;
						} else if (theState
								.contentEquals("DRStatusStateSessionClose")) {
							progress.showMessage(Messages
									.getString("DoneWReturn"));
							progress.setStatus(Messages
									.getString("CloseSession"));
							progress.showMessage(Messages
									.getString("CloseSession"));
							lastState = theState;
						} else if (theState
								.contentEquals("DRStatusStateVerifying")) {
							progress.showMessage(Messages
									.getString("DoneWReturn"));
							progress.setStatus(Messages
									.getString("VerifyDisc"));
							progress.showMessage(Messages
									.getString("VerifyDisc"));
							this.basePercent = 200;
							progress.setProgress(0);
							lastState = theState;
						}
					}
				}
				// PERCENT lines carry the stage percent. The step bar is raised only when the new
				// value is higher. The overall value is that percent plus basePercent and is set
				// only when it grows, so the bar never moves back. For example, "PERCENT: 40"
				// while verifying gives 240 of 300.
				if (cleanLine.startsWith("PERCENT")) {
					String verifyPercent = cleanLine.substring(cleanLine
							.indexOf(':') + 1);
					try {
						Double verify = Double.valueOf(verifyPercent);
						if (logger.isDebugEnabled()) {
							logger.debug("Percent Complete: " + verify);
						}
						if (verify.intValue() > progress.getStep()) {
							progress.setProgress(verify.intValue());
						}
						verify = verify + basePercent;
						if (logger.isDebugEnabled()) {
							logger.debug("Overall Percent Complete: " + verify);
						}
						if (verify > progress.getOverallProgress()) {
							progress.setMaximum(verify.intValue());
						}
					} catch (NumberFormatException e) {
						logger.error(e);
					}
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Destroys the dialog's external process if one is running, cancels the burner's current
	 * action, and then raises the flag that makes the worker stop at its next check.
	 */
	public final void onCancel(CookieEvent event) {
		ProgressDialog dialog = (ProgressDialog) event.getSource();
		Process process = dialog.getProcess();
		if (process != null) {
			process.destroy();
		}
		if (burner != null) {
			burner.cancelCurrentAction();
		}
		cancelled = true;
	}

}
