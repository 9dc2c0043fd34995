/*
 * Renders a project's pages at a chosen resolution to JPEG or PNG files and can pack them into a
 * zip. For every type except JPEG it also uploads them over SFTP or FTP to a print web service.
 * doWork runs the sequence on the background thread: it resolves the pages and opens a progress
 * dialog. For uploads it then fetches a job id and credentials, uploads thumbnails and opens the
 * order page in a browser, and only then renders each page and queues it for upload. The cancelled
 * flag is checked between pages, and onDone reports success and calls cleanup.
 */
package com.gallarel.canvas;

import com.jscape.inet.ssh.util.SshParameters;
import com.gallarel.dlog.HeaderPanel;
import com.gallarel.dlog.ProgressDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.preview.PageNavigator;
import com.gallarel.upload.CookieCache;
import com.gallarel.upload.SessionCookie;
import com.gallarel.upload.SftpUploader;
import com.gallarel.upload.UploadState;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.util.GraphicsUtilities;

/**
 * Background task for the rendering (and zipping if requested) of pages to image files,
 * optionally uploading them to the print services website.
 * 
 */
public class CardExportTask extends BackgroundTask {

	/**
	 * Chooses the header icon, whether anything is uploaded, how files are named, and the prod
	 * value sent in the order URL.
	 */
	private CardType cardType;
	/**
	 * Format of the full-size page files only; thumbnails are always written as JPEG.
	 */
	private ImageFormat imageFormat = ImageFormat.JPG;
	/** Directory where images are to be rendered (and deleted if zipping is set) */
	private File outputDir;
	/**
	 * Created in doWork; cleanup disposes it and sets it back to null.
	 */
	protected ProgressDialog progressDialog;
	/** <code>true</code> if the rendered images are zipped */
	private boolean zip;
	/** The zip file if zipping */
	private File zipFile;
	/**
	 * Base address of the order page opened after the thumbnails are uploaded; session, job,
	 * product and option parameters are appended to it.
	 */
	private String url;
	/**
	 * 1-based page numbers from the settings, where -1 marks a blank page; null means the whole
	 * section list is exported.
	 */
	private int[] pageOrder;
	/**
	 * Dots per inch; the base page dimension counts as 300 dpi, so pixel sizes scale by
	 * resolution/300.
	 */
	private int resolution;
	/**
	 * JPEG quality passed to saveJpegWithQuality; 0.75 when the settings give none.
	 */
	private float compression;
	private AppWindow appWindow;
	private ProjectController projectController;
	/**
	 * Whole settings map, read later for cover, spine and calendar options.
	 */
	private Map options;
	/**
	 * Thumbnail files written in one pass; their names are uploaded as a single batch and the list
	 * is then cleared.
	 */
	private List thumbnailFiles;
	/**
	 * Polled by the thumbnail and render loops before each page; volatile so that a write from
	 * another thread is seen.
	 */
	protected volatile boolean cancelled = false;
	/**
	 * Set only in renderPages; for JPEG exports onDone shows the success message only when it is
	 * true.
	 */
	protected boolean succeeded;
	/**
	 * Passed to SftpUploader as the transfer mode, and decides whether the SFTP or the FTP
	 * listener is attached.
	 */
	private static boolean useSftp = true;
	private String jobId;
	/**
	 * Created once per task, and only for upload types; connect must succeed before a listener is
	 * attached.
	 */
	protected SftpUploader uploader;
	/** Number of rendered pages queued for upload */
	private int uploadsQueued;
	// listeners for upload progress
	SftpUploadListener sftpListener;
	FtpUploadListener ftpListener;

	/**
	 * Filled by fetchJobInfo from the server response and used to build the uploader.
	 */
	private SshParameters sshParameters;

	// icons injected
	@InjectedResource(key="Header_image")
	private ImageIcon headerImage;
	@InjectedResource(key="Header_book")
	private ImageIcon headerBook;
	@InjectedResource(key="Header_card")
	private ImageIcon headerCard;
	@InjectedResource(key="Header_proPrint")
	protected ImageIcon headerProPrint;
	@InjectedResource(key="Header_calendar")
	private ImageIcon headerCalendar;
	@InjectedResource(key="Header_jpegSucess")
	protected ImageIcon headerJpegSuccess;


	static Logger log = Logger.getLogger(CardExportTask.class);

	/**
	 * Resolution starts at 300, and the window and controller come from AppLauncher.mainWindow.
	 * Resource injection fills the annotated icon fields, which are null until it runs.
	 */
	private CardExportTask(Component dialog, File outputDir, boolean zip, String url, CardType cardType) {
		super(dialog);
		this.outputDir = outputDir;
		this.zip = zip;
		this.url = url;
		this.resolution = 300;
		this.cardType = cardType;
		this.appWindow = AppLauncher.mainWindow;
		this.projectController = AppLauncher.mainWindow.getProjectManager();

		thumbnailFiles = new ArrayList();

		// inject local fields here
		ResourceInjector.get("images").inject(true, new Object[] {this});
	}

	/**
	 * OutputDir, zip, URL, ExportType, PageOrder and Resolution are cast straight from the map.
	 * zip and Resolution must be present because they are unboxed.
	 */
	public CardExportTask(Component dialog, Map settings) {
		this(dialog, (File) settings.get("OutputDir"),
				((Boolean) settings.get("zip")).booleanValue(),
				(String) settings.get("URL"),
				(CardType) settings.get("ExportType"));

		this.pageOrder = (int[]) settings.get("PageOrder");
		this.resolution = ((Integer) settings.get("Resolution")).intValue();
		if (settings.get("Compression") != null) {
			this.compression = ((Float) settings.get("Compression")).floatValue();
		} else {
			this.compression = 0.75f;
		}

		Boolean jpeg = (Boolean) settings.get("JpegRadioButton");
		// A missing JpegRadioButton entry counts as JPEG; only an explicit false selects PNG.
		imageFormat = jpeg == null || jpeg.equals(Boolean.TRUE) ? ImageFormat.JPG : ImageFormat.PNG;
		
		this.options = settings;
	}

	/**
	 * Renders/exports pages depending on the type this task was created for
	 * and optionally zips and uploads the exported images.
	 */
	@Override
	protected final void doWork() {
		Dimension pageDim = PageSizing.getPageDimension();
		int lengthPx = pageDim.width;
		int heightPx = pageDim.height;

		// Pixel size scales from 300 dpi, so a width of 1800 at resolution 150 becomes
		// round(1800/300*150) = 900.
		lengthPx = Math.round((float) lengthPx / 300 * resolution);
		heightPx = Math.round((float) heightPx / 300 * resolution);

		int thumbW, thumbH;
		// The thumbnail box follows the page's orientation: 200x150 for landscape, 200x200 for
		// square and 150x200 for portrait.
		double scale = PageSizing.getAspectRatio();
		if(scale > 1)
		{
			thumbW = 200;
			thumbH = 150;
		}
		else if(scale == 1)
		{
			thumbW = 200;
			thumbH = 200;
		}
		else
		{
			thumbW = 150;
			thumbH = 200;
		}

		List<Object> pages = null;
		pages = getExportItems();
		// getExportItems has already shown the error when it returns null.
		if (pages == null) {
			return;
		}

		// The progress total adds every object on each Page plus one step per blank placeholder. A
		// page with 5 objects and one blank give 6, which renderPages uses as the overall
		// progress.
		int pagesTotal = 0;
		for (Object obj : pages) {
			if (obj instanceof Page) {
				Page pgform = (Page) obj;
				pagesTotal += pgform.objects.size();
			}
			else if (obj instanceof Integer) {
				pagesTotal++;
			}
		}

		String nameNoExtn = FileUtil.removeExtension(projectController.projectFile.getName());

		// Defaults to the pro-print icon and is replaced for the JPEG, book, card and calendar
		// types.
		ImageIcon headerImg = headerProPrint;
		if(cardType == CardType.JPEG) {
			headerImg = headerImage;
		}
		else if(cardType == CardType.PHOTOBOOK || cardType == CardType.JOURNAL) {
			headerImg = headerBook;
		}
		else if(cardType == CardType.TRADINGCARD
				|| cardType == CardType.GREETINGCARD || cardType == CardType.POSTCARD) {
			headerImg = headerCard;
		}
		else if(cardType == CardType.CALENDAR) {
			headerImg = headerCalendar;
		}

		HeaderPanel headerPanel = new HeaderPanel("Exporting "
				+ Messages.getString("Common.Project") + " - " + nameNoExtn,
				"This can be a lengthy process depending on the number of elements on each page and the number of pages to render. Please be patient.",
				headerImg);

		progressDialog = new ProgressDialog(appWindow.getFrame(), Messages
				.getString("AppName"), headerPanel, true);
		progressDialog.addListener(new ExportCancelListener(this));

		// The dialog is shown on the Swing event thread through invokeLater while the work
		// continues on this thread.
		SwingUtilities.invokeLater(new ShowWindowTask(this));

		if (cardType != CardType.JPEG) {
			try {
				// getSessionId casts the default handler to CookieCache, so one is installed here
				// if none exists. HttpURLConnection stores the job-info response cookies in it.
				if (CookieHandler.getDefault() == null) {
					CookieHandler.setDefault(new CookieCache());
				}

				String id = null;
				id = fetchJobInfo();
				jobId = id;
			} catch (UnknownHostException ex) {
				// fetchJobInfo also throws UnknownHostException when the response is too short, so
				// that case shows this connection message as well.
				ErrorReporter
						.showException(
								ex,
								"There was a problem contacting the print services website. It may be that you are not connected to the Internet or the upload service is not available. If your internet connection is active, try uploading again later.");
			} catch (Throwable ex) {

				ErrorReporter.showException(ex);
			}

			// Any failure above leaves jobId null, and the task ends before connecting.
			if (jobId == null) {
				return;
			}

			if (uploader == null) {
				uploader = new SftpUploader(sshParameters,
						useSftp);

				uploader.connect();
				// a refused login has been reported; nothing can be uploaded
				if (uploader.getStatus() == UploadState.CONNECTION_ERROR) {
					return;
				}

				if (useSftp) {
					sftpListener = new SftpUploadListener(this);
					uploader.addListener(sftpListener);
				} else {
					ftpListener = new FtpUploadListener(this);
					uploader.addListener(ftpListener);
				}
			}

			// first create and upload thumbnails, until done we won't even let the user render the pages
			if(!createAndUploadThumbnails(pages, thumbW, thumbH, nameNoExtn)){
				return;
			}

			// The latch now counts one per page; renderPages queues each rendered page as its own
			// upload.
			uploader.initLatch(pages.size());
		} else {
			// JPEG exports skip all uploading and only set the progress maximum.
			progressDialog.setOverallMaximum(pages.size());
		}

		//////////////////////////////////////
		// High res rendering
		//////////////////////////////////////
		log.debug("Starting hi-res rendering process...");
		renderPages(pagesTotal, pages, lengthPx, heightPx, nameNoExtn);

		if (cardType != CardType.JPEG) {
			try {
				// The wait runs only when the number queued equals the page count the latch was
				// set to. After a cancel, a render error or a failed zip, the uploader is
				// disconnected without waiting.
				if (uploadsQueued == pages.size()) {
					uploader.awaitUploads();
				}
				uploader.disconnect();
			} catch (InterruptedException e) {

			}
		}
	}

	/**
	 * Called on either successful completion or exception or the cancellation of a background task.
	 */
	@Override
	protected final void onDone() {
		// Cancelling suppresses both success messages; cleanup runs in every case.
		if (!cancelled) {
			if(cardType == CardType.JPEG){
				if (succeeded) {
					JOptionPane.showMessageDialog(appWindow.getFrame(),
							Messages.getString("AlbumExportSuccessMsg") + " "
									+ outputDir.getAbsolutePath(), Messages
									.getString("Success"),
							JOptionPane.INFORMATION_MESSAGE, headerJpegSuccess);
				}
			}
			else
			{
				// An upload counts as successful only when the uploader is back to IDLE; a null
				// uploader means no connection was ever made.
				if(uploader != null  && uploader.getStatus() == UploadState.IDLE){
					JOptionPane.showMessageDialog(appWindow.getFrame(),
							Messages.getString("AlbumUploadSuccessMsg"),
							Messages.getString("AlbumUploadTitle"),
							JOptionPane.INFORMATION_MESSAGE, headerJpegSuccess);
				}
			}
		}

		cleanup();
	}

	/**
	 * Gets the pages and output files to be exported as a List
	 *
	 * @return a List of the pages/file names
	 */
	private List getExportItems() {
		// indices for pages to export
		List ret = null;
		// With no page order, the controller's section list is exported as it is. Otherwise each
		// 1-based number becomes a Page from the primary view, and -1 is kept as an Integer that
		// later renders as a blank white page.
		try {
			if (pageOrder == null) {
				ret = projectController.getSectionList();
			} else {
				ret = new ArrayList();
				for (int i = 0; i < pageOrder.length; i++) {
					if (pageOrder[i] != -1) {
						//3rd level api - they take 1..n for pages but work with 0..n-1 in the code
						ret.add(appWindow.getPrimaryView().getPageAt(pageOrder[i] - 1));
					} else {
						ret.add(Integer.valueOf(pageOrder[i]));
					}
				}
			}
		} catch (Exception ex) {

			ErrorReporter.showException(ex);
			ret = null;
		}

		return ret;
	}

	/**
	 * Create all thumbnails and then upload them to the webserver as they will be needed for the next step
	 *
	 * @param pages List of Page objects
	 * @param W thumbnail width
	 * @param H thumbnail height
	 * @param nameNoExtn project name to use for thumbnail files
	 * @return true/false if failed to create thumbnails or if user cancelled
	 */
	private boolean createAndUploadThumbnails(List pages, int W, int H, String nameNoExtn) {

		log.debug("Starting thumbnail creation/upload...");

		progressDialog.setStatus("Creating page thumbails...");
		progressDialog
				.showMessage("Preparing page thumbnails print services website...\n");
		progressDialog.setOverallProgress(pages.size());

		// Thumbnails are scaled from each page's stored pageimage file under the project's objects
		// directory; pages are not rendered for them.
		ProjectFileManager pfm = AppLauncher.mainWindow.getProjectManager().project.folders;

		for (int countRendered = 0; countRendered < pages.size()
		&& !cancelled; countRendered++) {
			// we need to check for global cancel from the user
			BufferedImage pageImage = null;
			Object pageForm = pages.get(countRendered);

			if (pageForm instanceof Page) {

				String localRelPath = ((Page) pageForm).getAttribute("pageimage");
				File file = new File(pfm.getObjectsDir(), localRelPath);
				try {
					pageImage = Thumbnails.loadImageSized(file.getAbsolutePath(), W, H);
				} catch (Exception ex) {

					ErrorReporter.showException(ex);
					// onDone calls cleanup again later; the dialog and listener fields are nulled
					// here, so they are not released twice.
					cleanup();
					return false;
				}
			} else {
				// Blank placeholders get a white thumbnail, so thumbnail numbering stays in step
				// with page positions.
				pageImage = blankImage(W, H);
			}
			if (pageImage != null) {
				// Uses the same positional name as the full page, ending in _thumb.jpg.
				String fileName = imageFileName(nameNoExtn, countRendered, true);
				File fileOut = new File(outputDir, fileName);

				log.debug("Writing out thumbnail: "
						+ fileOut.getAbsolutePath());

				progressDialog.showMessage("Writing out thumbnail: "
						+ fileOut.getName() + "\n");
				Thumbnails.saveJpeg(pageImage, fileOut.getAbsolutePath());
				thumbnailFiles.add(fileOut);
			}

			progressDialog.setProgress(countRendered);
		}

		progressDialog.setProgress(pages.size());

		Vector files = new Vector();
		for (Iterator iter = thumbnailFiles.iterator(); iter.hasNext();) {
			File elem = (File) iter.next();
			files.add(elem.getName());
		}

		progressDialog.setOverallStatus("Uploading page thumbnail images...",
				"");

		progressDialog.setOverallMaximum(thumbnailFiles.size());
		progressDialog.setMaximum(0);

		// now upload the thumbnails
		this.uploader.initLatch(1);
		// All thumbnails go as one batch, matching the latch count of 1 set just before;
		// awaitUploads then waits for that batch.
		uploader.enqueueUpload(files.elements(), jobId, outputDir);

		try {
			log.debug("waiting till thumbnails are uploaded...");
			uploader.awaitUploads();
		} catch (InterruptedException inux) {
		}

		// have to check whether the upload was successful or not, because it acts like a cancel upload
		if (cancelled || uploader.getStatus() == UploadState.CONNECTION_ERROR) {
			return false;
		}

		thumbnailFiles.clear();

		log.debug("Finished thumbnail creation/upload...");
		progressDialog.showMessage("Thumbnail creation/upload...Done\n");

		progressDialog.setOverallStatus("", "Uploading: ");

		log.debug("Upload was OK, open browser...");

		// Adds the session cookie value, the job id, the product as the CardType ordinal and the
		// first character of the BuilderVersion message. Type-specific options and the app
		// parameter follow.
		String sessionURL = this.url + "?PHPSESSID=" + CardExportTask.getSessionId();
		sessionURL += "&jobid=" + this.jobId;
		sessionURL += "&prod=" + cardType.ordinal();
		String app = Messages.getString("BuilderVersion").substring(0, 1);
		sessionURL += "&v=" + app;

		if (cardType == CardType.PHOTOBOOK || cardType == CardType.JOURNAL) {
			boolean photoRadio = ((Boolean) options.get("PhotoRadioButton")).booleanValue();
			if (photoRadio) {
				sessionURL += "&cover=p";
			} else {
				sessionURL += "&cover=n";
			}

			// With a photo cover, the front and back are not counted as pages, so 24 items give
			// pages=22.
			int pageCount = !photoRadio ? pages.size(): pages.size() - 2;
			sessionURL += "&pages=" + pageCount;

			if (photoRadio) {
				boolean emptySpineText = ((Boolean) options.get("NoSpineText")).booleanValue();
				if (!emptySpineText) {
					String spineText = (String) options.get("SpineText");
					try {
						sessionURL += "&spinetext=" + URLEncoder.encode(spineText, "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						log.error(ex);
					}
				}

				int color = Color.WHITE.getRGB();

				Object colorObj = options.get("SpineColor");
				if (colorObj != null) {
					color = ((Integer) colorObj).intValue();
				}

				// Colors are sent as uppercase ARGB hex without a prefix, so the default white is
				// FFFFFFFF and black text is FF000000.
				sessionURL += "&spinecolor=" + Integer.toHexString(color).toUpperCase();

				boolean white = ((Boolean) options.get("SpineWhiteText")).booleanValue();
				color = white ? Color.WHITE.getRGB() : Color.BLACK.getRGB();
				sessionURL += "&spinetextcolor=" + Integer.toHexString(color).toUpperCase();
			} else {
				sessionURL += "&spinecolor=" + Integer.toHexString(Color.WHITE.getRGB()).toUpperCase();

				sessionURL += "&spinetextcolor=" + Integer.toHexString(Color.WHITE.getRGB()).toUpperCase();
			}
		} else if (cardType == CardType.CALENDAR) {
			// add the number of pages to be uploaded and also information about whether this is a 1 page/month or 2 page/month calendar
			sessionURL += "&pages=" + pages.size();

			// pagespermonth is 1 when the one-page option is set, and 2 otherwise.
			boolean singlePage = ((Boolean) options.get("Calendar_1PageOption")).booleanValue();
			int pagesPerYear = singlePage ? 1 : 2;
			sessionURL += "&pagespermonth=" + pagesPerYear;
		}

		sessionURL += "&" + getAppParam();

		log.debug("sessionURL= " + sessionURL);

		// The browser opens once the thumbnails are uploaded, before full-size rendering starts.
		UrlLauncher.openUrl(sessionURL);

		this.progressDialog.setMaximum(0);

		return true;
	}

	/**
	 * Renders the pages to image files. Rendering may be cancelled by the user
	 * through the progress dialog.
	 * @param pageTotal total number of elements to render, used for progress
	 * @param pages List of Page objects
	 * @param lengthIn Length of each page to be rendered
	 * @param heightIn Height of each page to be rendered
	 * @param nameNoExtn project name to use for the image files
	 */
	private void renderPages(int pageTotal, List pages, int lengthIn, int heightIn, String nameNoExtn) {

		ZipOutputStream zos = null;

		// if zipping, create the zip file immediately to report any io errors back to the user
		if (zip) {
			zipFile = new File(outputDir, nameNoExtn
					+ Messages.getString("AlbumExportZipExtension"));
			try {
				zos = new ZipOutputStream(new FileOutputStream(zipFile));
				zos.setLevel(Deflater.BEST_COMPRESSION);
			} catch (IOException ex) {

				// Returning here leaves succeeded false and uploadsQueued at zero. No JPEG success
				// message is shown, and doWork does not wait for uploads.
				if (progressDialog.isVisible()) {
					progressDialog.setVisible(false);
				}

				ErrorReporter.showError("Unable to create the "
						+ Messages.getString("Common.project")
						+ " zip file: " + zipFile.getAbsolutePath()
						+ "\nPlease make sure that you can write to the selected directory.",
						this.appWindow.getFrame());

				return;
			}
		}

		int countRendered = 0;
		progressDialog.setProgress(countRendered);
		progressDialog.setOverallProgress(pageTotal);
		// assume success until a page fails
		succeeded = true;

		// One buffer is reused for every page and refilled with white first, so a blank
		// placeholder writes a white page rather than the previous one.
		BufferedImage pageImage = null;

		for (countRendered = 0; countRendered < pages.size()
		&& !cancelled; countRendered++) {

			// we need to check for global cancel from the user
			PageNavigator.collectGarbage();

			boolean renderFailed = false;
			if (pageImage == null) {
				pageImage = blankImage(lengthIn, heightIn);
			} else {

				BufferedImage sourceImage = pageImage;
				Graphics2D g2d = pageImage.createGraphics();
				g2d.setComposite(AlphaComposite.SrcOver);
				g2d.setPaint(Color.WHITE);
				g2d.fillRect(0, 0, sourceImage.getWidth(), sourceImage
						.getHeight());
				g2d.dispose();
			}

			// The clip keeps the renderer inside the image bounds.
			Graphics2D g2d = pageImage.createGraphics();
			g2d.setClip(0, 0, pageImage.getWidth(), pageImage.getHeight());

			Object pageForm = pages.get(countRendered);
			String pageFileName = null;
			if (pageForm instanceof Page) {
				Page page = (Page) pageForm;
				try {
					(appWindow.getPrimaryView()).renderPage(g2d, page, progressDialog);
					// On the last page the bar is set to its full total, pageTotal.
					if ((countRendered + 1) == pages.size()) {
						progressDialog.setProgress(pageTotal);
					}

					if(cardType == CardType.JPEG)
					{
						// Only JPEG exports name files after the page's own name; other types use
						// the positional names from imageFileName.
						pageFileName = pageFileName(nameNoExtn, countRendered, page);
					}
				} catch (ViewException ex) {
					succeeded = false;
					// A ViewException whose message is "canceled" ends the loop quietly. Other
					// render errors are shown, this page is not written, and the loop moves to the
					// next page.
					if (ex.getMessage().equals("canceled")) {
						g2d.dispose();
						pageImage.flush();
						pageImage = null;
						break;
					} else {
						ErrorReporter.showException(ex, "Render page error", this.appWindow.getFrame());
						renderFailed = true;
					}

				} catch (OutOfMemoryError ex) {
					succeeded = false;
					ErrorReporter.showException(ex, Messages
							.getString("MsgExportMemoryLow"), this.appWindow.getFrame());

					g2d.dispose();
					pageImage.flush();
					pageImage = null;

					break;
				} catch (Throwable iox) {

					succeeded = false;
					ErrorReporter.showException(iox, "Exporting pages as images error", this.appWindow.getFrame());
					g2d.dispose();
					pageImage.flush();
					pageImage = null;
					break;
				}

			}


			g2d.dispose();

			if (!renderFailed) {

				if(pageFileName == null)
				{
					pageFileName = imageFileName(nameNoExtn, countRendered, false);
				}
				File file = new File(outputDir, pageFileName);

				log.debug("Writing out image: "
						+ file.getAbsolutePath());

				// compression applies only to JPEG; PNG output ignores it.
				switch(imageFormat) {
					case JPG: {
						Thumbnails.saveJpegWithQuality(pageImage, file.getAbsolutePath(), compression);
						break;
					}
					case PNG: {
						Thumbnails.writePng(pageImage, file.getAbsolutePath());
						break;
					}

					default: {
						throw new RuntimeException("ImageType " + imageFormat + " not yet supported");
					}
				}

				if(cardType == CardType.JPEG) {
					progressDialog.setMaximum(progressDialog.getOverallProgress() + 1);
					progressDialog.showMessage("Rendered Page " + (countRendered + 1)+ "\n");
				}
				else
				{
					// Each rendered page is queued as a one-file batch and counted in
					// uploadsQueued, which doWork compares with the page count.
					Vector file2Upload = new Vector(1);//upload one file at a time
					file2Upload.add(file.getName());

					log.debug("Adding " + file.getName()
							+ " to upload queue...");

					uploader.enqueueUpload(file2Upload.elements(), jobId, outputDir);
					uploadsQueued++;

					log.debug("Added " + file.getName()
							+ " to queue.");
				}

				if (zip) {
					// move the rendered image into the zip file
					try {
						// Each image gets its own zip entry. JPEG exports then delete the loose
						// file, while upload types leave it in outputDir, which its queued upload
						// was given.
						FileInputStream fis = new FileInputStream(file);
						ZipEntry anEntry = new ZipEntry(file.getName());
						zos.putNextEntry(anEntry);
						ProjectFileManager.copyStream(fis, zos);
						zos.closeEntry();
						fis.close();
						// After zipping a JPEG export, only the archive remains on disk.
						if (cardType == CardType.JPEG) {
							file.delete();
						}
					} catch (Exception zipEx) {
						// A zip failure marks the export unsuccessful, but rendering goes on with
						// the next page.
						succeeded = false;
						ErrorReporter.showException(zipEx, progressDialog);
					}
				}
			}
		}

		if (pageImage != null) {
			pageImage.flush();
		}

		if (zip) {
			// Closing writes out the end of the archive; a failure here also clears succeeded.
			try {
				zos.flush();
				zos.close();
			} catch (IOException ex) {
				succeeded = false;
				ErrorReporter.showException(ex);
			}
		}
	}

	/**
	 * Returns the value of the first PHPSESSID cookie held by the CookieCache that doWork
	 * installed, or null if there is none. The cast requires that handler to be the default.
	 */
	private static String getSessionId() {
		log.debug("Looking for existing session cookie...");

		CookieCache cc = (CookieCache) CookieHandler.getDefault();
		List cookies = cc.getCookies();
		for (Iterator i = cookies.iterator(); i.hasNext();) {
			SessionCookie cookie = (SessionCookie) i.next();
			if (cookie.getName().compareTo("PHPSESSID") == 0) {
				log.debug("Found session cookie " + cookie.getValue());
				return cookie.getValue();
			}
		}

		return null;
	}

	private static String getAppParam()
	{
		// Takes the host name up to its first dot, so a host abc.def gives app=abc; the host must
		// contain a dot.
		String myHost = Messages.getString("webservice.host");
		String app = myHost.substring(0, myHost.indexOf('.'));
		return "app=" + app;
	}

	/**
	 * Fetch the job id and upload credentials for this user from the online server
	 *
	 * @return the job id
	 */
	private String fetchJobInfo() throws IOException {
		// Builds an https address from the host and path messages and adds the app parameter.
		String host = "https://" + Messages.getString("webservice.host")
		+ Messages.getString("webservice.jobid");
		host += "?" + getAppParam();

		String response = null;
		response = CardExportTask.readUrl(host);
		// The response lines are, in order, job id, server host, user name and password, and the
		// last three build sshParameters. With fewer than four lines the indexing fails, and the
		// error is rethrown as UnknownHostException.
		String[] values = response.split("\n");

		// the response holds credentials, so only its size is logged
		log.debug("Job data: " + values.length + " lines");
		try {
			String jobid = values[0];
			String serverhost = values[1];
			String usr = values[2];
			String pwd = values[3];

			sshParameters = new SshParameters(
					serverhost, usr, pwd);
			return jobid;
		} catch (Throwable ex) {
			jobId = null;
			throw new UnknownHostException();
		}
	}

	/**
	 * Reads the whole body line by line with the platform default charset, ending every line with
	 * "\n", including the last.
	 */
	private static String readUrl(String host) throws IOException {
		StringBuilder sb = new StringBuilder();
		URL url = new URL(host);

		HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
		urlcon.setDoInput(true);

		InputStream in = urlcon.getInputStream();
		BufferedReader bis = new BufferedReader(new InputStreamReader(in));
		String line = null;
		while ((line = bis.readLine()) != null) {
			sb.append(line).append("\n");
		}

		bis.close();

		return sb.toString();
	}

	/**
	 * For book and calendar types the option (photo cover or two-page calendar) makes position 0
	 * "-Front" and the last pageOrder position "-Back", both always .jpg, so pageOrder must be set
	 * then. Other positions get three-digit numbers. Other types number from 1: countRendered 0
	 * gives -001, 9 gives -010 and 99 gives -100.
	 */
	private String imageFileName(String nameNoExtn, int countRendered, boolean thumb) {
		String fileName = nameNoExtn;
		String suffix = null;
		if ((cardType == CardType.PHOTOBOOK) || (cardType == CardType.CALENDAR) || (cardType == CardType.JOURNAL)) {
			boolean pageOption = false;
			if ((cardType == CardType.PHOTOBOOK) || (cardType == CardType.JOURNAL)) {
				pageOption = ((Boolean)options.get("PhotoRadioButton")).booleanValue();
			} else {
				Boolean calOpt = (Boolean) options.get("Calendar_2PageOption");
				pageOption = calOpt == null ? false : calOpt.booleanValue();
			}

			// Without the option numbering starts at 1, so position 0 becomes -001. With it and a
			// 12-entry pageOrder, position 0 is -Front, 10 is -010 and 11 is -Back.
			int pageNum = !pageOption ? countRendered + 1 : countRendered;
			if (pageNum == 0) {
				// cover pages are always named as jpg
				suffix = fileName + "-Front";
				if (thumb) {
					return suffix + "_thumb.jpg";
				}
				return suffix + ".jpg";
			} else if (pageOption && pageNum == pageOrder.length - 1) {
				suffix = fileName + "-Back";
				if (thumb) {
					return suffix + "_thumb.jpg";
				}
				return suffix + ".jpg";
			} else {
				if (pageNum >= 1 && pageNum <= 9) {
					fileName = fileName + "-" + "00";
				} else if (pageNum >= 10 && pageNum <= 99) {
					fileName = fileName + "-" + "0";
				} else {
					fileName = fileName + "-";
				}

				suffix = fileName + pageNum;
			}
		} else {
			//photo cards must have the photos one of 001 to 100
			if (countRendered >= 0 && countRendered <= 8) {
				fileName = fileName + "-" + "00";
			} else if (countRendered >= 9 && countRendered <= 98) {
				fileName = fileName + "-" + "0";
			} else {
				fileName = fileName + "-";
			}

			suffix = fileName + String.valueOf(countRendered + 1);
		}

		if(thumb) {
			suffix = suffix + "_thumb.jpg";
		}
		else {
			suffix = suffix + "." + imageFormat.name().toLowerCase();
		}

		return suffix;
	}

	/**
	 * A name starting with "Page" loses its first five characters, and a numeric rest replaces the
	 * position for padding. For example, "Page 12" gives 12 and then name-012. Any other name is
	 * kept whole and padded by position.
	 */
	private String pageFileName(String nameNoExtn, int countRendered, Page page) {
		String baseName = nameNoExtn;
		String pageName = page.getName2();

		if (pageName.startsWith("Page")) {
			pageName = pageName.substring(5);
			try {
				int temp = Integer.parseInt(pageName);
				countRendered = temp;
			} catch (NumberFormatException nfe) {
			}
		}

		//photo cards must have the photos one of 001 to 100
		if (countRendered >= 0 && countRendered <= 9) {
			baseName = baseName + "-" + "00";
		} else if (countRendered >= 10 && countRendered <= 99) {
			baseName = baseName + "-" + "0";
		} else {
			baseName = baseName + "-";
		}

		baseName = baseName + pageName + '.' + imageFormat.name().toLowerCase();

		return baseName;
	}

	/**
	 * Blank page image
	 *
	 * @param lengthIn image width
	 * @param heightIn image height
	 *
	 * @return white blank page
	 */
	private static BufferedImage blankImage(int lengthIn, int heightIn) {
		// Creates an image compatible with the screen and fills it with white.
		BufferedImage img = GraphicsUtilities.createCompatibleImage(lengthIn, heightIn);
		Graphics2D g2d = img.createGraphics();
		g2d.setPaint(Color.WHITE);
		g2d.fillRect(0, 0, lengthIn, heightIn);
		g2d.dispose();

		return img;
	}

	/**
	 * Let go of resources used
	 */
	private void cleanup() {

		// Disposes the dialog, removes whichever upload listener was attached, saves the window
		// and then hands the render buffer back to the primary view.
		if (progressDialog != null) {
			progressDialog.dispose();
			progressDialog = null;
		}

		if (sftpListener != null) {
			uploader.removeListener(sftpListener);
			sftpListener = null;
		}
		if (ftpListener != null) {
			uploader.removeListener(ftpListener);
			ftpListener = null;
		}

		appWindow.save();

		// important to return the rendering buffer back to use
		this.appWindow.getPrimaryView().renderBuffer();
	}
}
