package com.gallarel.dlog;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.qoppa.pdf.PDFException;
import com.qoppa.pdf.PrintSettings;
import com.qoppa.pdfPrint.PDFPrint;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.canvas.ViewException;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.imaging.PageImage;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.action.ImageLayer;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * DoWork: sends pages rendered as images to the printer
 * onDone: closes the progress dialog
 */
final class PrintWizardDialog2 extends BackgroundTask {

	// the project associated with the print job
	private AppWindow project;
	
	// the project's renderer
	private PageCanvas renderer;
	
	// true if there is a project to print
	private boolean hasProject = false;
	
	// the progress dialog shown while printing
	ProgressDialog progressDialog;
	
	// the itext document wrapping the pdf document
    private Document pdfDocument;
    
    // the writer used to create the pdf document
    private PdfWriter pdfWriter;	
  
    // flag indicating whether this printing job is a preview or an actual print
    boolean preview = false;
    
    // the sheet of the last image placed in the pdf document, -1 before the first one
    private int lastPlacedSheet = -1;
    
    // The progress dialog's heading icon - will be automatically initialized.
    @InjectedResource(key="Header_printer")
    private ImageIcon headerIcon;
    

    // the PrintWizardDialog that launched this background task.
    final PrintWizardDialog owner;

    /**
     * With no main window, hasProject stays false and doWork only sets the margin mode. preview
     * decides whether sendToPrinter opens a preview dialog or prints.
     */
    public PrintWizardDialog2(PrintWizardDialog parent, 
    		Component window, boolean preview) {
		super(window);
		
		// invocation variables
		this.owner = parent;
		this.preview = preview;
	
		// if we have a project...
		if (AppLauncher.mainWindow != null) {
			// get the project and its renderer
			this.project = AppLauncher.mainWindow;
			this.renderer = project.getPrimaryView();

			// remember we have a valid project to print
			this.hasProject = true;
		}
		
		// initialize from resources
        ResourceInjector.get("images").inject(this);
    }
    
	
    /**
     * Prepares the available pages for printing and sends them
     * to the printer.
     */
	@Override
	protected final void doWork() {

		// check if we are in Custom Sizing mode
		// (the PDF document already exists, so we
		// go directly to the printing phase)
		if (owner.customSizing) {
			// send pdf document contained in file to printer
			try {	sendToPrinter(owner.printerFile);		}
			catch(Throwable t) {
				// In custom sizing mode the PDF already sits in owner.printerFile, so this path
				// only prints it. Any failure is reported and the task ends without rethrowing.
				ErrorReporter.showError(
						Messages.getString("PrintWizardDialog.UnableToSendPDF") + //$NON-NLS-1$
						owner.printerFile.getAbsolutePath() +
						Messages.getString("PrintWizardDialog.PrintJobFailed") + //$NON-NLS-1$
						t.getMessage());
			}
			
			// we are done here
			return;
		}
		
		// set margin mode
		owner.marginMode = 0;
		
		// check if we have something to render
		if (hasProject) {
			
			PrintWizardDialog.log.debug("Creating print progress dialog...");
			// create a new progress dialog
			String projectName = FileUtil.removeExtension(project.getProjectManager().projectFile.getName());
			HeaderPanel hp = new HeaderPanel(Messages.getFormattedString(
					"PrintWizardDialog.Rendering", Messages.getString("Common.Project") + " - " + projectName), //$NON-NLS-1$
					Messages.getString("PrintWizardDialog.LengthyProcessBePatient"), //$NON-NLS-1$
					headerIcon);
			progressDialog = new ProgressDialog(
					project.getFrame(), Messages.getString("AppName"), hp, true); //$NON-NLS-1$
			progressDialog.setResizable(false);
		
			// install a dialog listener
			progressDialog.addListener(new ProcessCancelListener(this));

			// show the dialog from the event thread
			javax.swing.SwingUtilities.invokeLater(
					new ShowDialogRunnable(this));
			
			
		
			// drop the undo history and repaint
			project.getUndoManager().discardAllEdits();
			project.repaintAll();
			// unset the project...
			renderer.setRootObject(null);
			// save the project at this time...
			project.save();
		
			// start the rendering process...
			// tell how many pages we will render
			progressDialog.setStatus(Messages.getFormattedString(
					"PrintWizardDialog.Preparing", //$NON-NLS-1$
					Messages.getString("Common.project"), //$NON-NLS-1$
					Messages.getString("PrintWizardDialog.PagesToRender")), //$NON-NLS-1$
					Messages.getString("PrintWizardDialog.RenderStr")); //$NON-NLS-1$
			
			// calculate total object count for accurate
			// progress bar settings.
			int totalObjects = 0;
			// the selected page numbers
            int pageNumbers[] = owner.pageSelector.getSelectedPages();
            PrintWizardDialog.log.debug("Number of selected pages " + pageNumbers.length);
            
			// The first pass only totals the objects on the selected pages, so the overall
			// progress range is set before any rendering. Selected page numbers are 1-based and
			// getPageAt is given number - 1.
			for (int pI = 0; pI < pageNumbers.length; pI++) {
			
				progressDialog.setStatus(Messages.getFormattedString(
					"PrintWizardDialog.PreparingPage",
					pageNumbers[pI]),
					Messages.getString("PrintWizardDialog.RenderStr")); //$NON-NLS-1$
			
				StoryItem p = renderer.getPageAt(pageNumbers[pI]-1);
	            
				totalObjects += p.objects.size();
			}
			PrintWizardDialog.log.debug("Total object count: " + totalObjects);

			progressDialog.setOverallProgress(totalObjects);
			progressDialog.setOverallMaximum(pageNumbers.length);
		
			// Prepare the covering image
			
			// we scale the image area size to printer resolution
			float[] isize = owner.getImageSize();
			// The image area is multiplied by PageSizing.getGutter() to give the pixel size.
			// addPageImage scales by 72 / gutter to bring the JPEG back to points, so both must
			// see the same gutter.
			isize[0] = isize[0] * PageSizing.getGutter();
			isize[1] = isize[1] * PageSizing.getGutter();

			PrintWizardDialog.log.debug("Image area width: " + isize[0] + " height: " + isize[1]);

			// create an image for rendering...
			PageImage p = 
				owner.createPageImage(isize);

			PrintWizardDialog.log.debug("Page image width: " + p.getWidth());
			PrintWizardDialog.log.debug("Page image height: " + p.getHeight());

			// get the number of pages per image
			int ipp = owner.getImageCount();
			
			// get the number of printed pages (or, if you will, images)
			int pages = 
				(int) Math.ceil(
					owner.pageSelector.countSelected()
					/ (float) ipp);
					
			// pages is the sheet count, ceil(selected / ipp). For example, 7 selected pages at 4
			// per sheet give 2 sheets, the second holding 3 images.
			PrintWizardDialog.log.debug("Total printed pages: " + pages);
			
			// all the pdf pages will have the size set in the page setup.
			Rectangle pdfPage = 
				new Rectangle(0, 0,
						(float)PrintWizardDialog.pageFormat.getWidth(),
						(float)PrintWizardDialog.pageFormat.getHeight());
			
			PrintWizardDialog.log.debug("Pdf page size: " + pdfPage);

			// convert units from millimeters to points
			 float leftMargin = owner.toPoints(owner.getMargin(SwingConstants.LEFT));
			 // iText page size and margins are in points (1/72 inch), the same unit PageFormat
			 // uses for the page size above.
			 float rightMargin = owner.toPoints(owner.getMargin(SwingConstants.RIGHT));
			 float topMargin = owner.toPoints(owner.getMargin(SwingConstants.TOP));
			 float bottomMargin = owner.toPoints(owner.getMargin(SwingConstants.BOTTOM));
			
			// create the pdf document element
			pdfDocument = 
				new Document(
					pdfPage, 
					leftMargin, 
					rightMargin, 
					topMargin, 
					bottomMargin);
		
            // create the temporary file the PDF document will be written to
            owner.printerFile = 
            	new File(FileUtil.createUniqueFileName(FileUtil.getTempDir(),
            			".pdf")); //$NON-NLS-1$
            // delete on exit
            owner.printerFile.deleteOnExit();
			
            // create a writer that listens to the document
            // and directs a PDF-stream to a file 
            try {
            	// create the writer
				pdfWriter = 
					PdfWriter.getInstance(pdfDocument,
					new FileOutputStream(owner.printerFile));
			} catch (Throwable e) {
				// Here the document was never opened, so the method returns before any page is
				// rendered. Any file already created is left to deleteOnExit.
				ErrorReporter.showException(e, 
					Messages.getString("PrintWizardDialog.UnableToPrint")); //$NON-NLS-1$
					
				return;
			} 
			
			// open the document for the output
			pdfDocument.open();

			// determine the number of images that we are going to (and can) put in a row
			int colCount = owner.computeImagesAlongAxis(0);
			PrintWizardDialog.log.debug("Images per row: " + colCount);
			
			// Horizontal extra space around the last row of images.
			float xShift = 0;
            // Calculate the extra space around the last row of images.
			if ((owner.lastRowCount() < colCount) && (isFitWidth() || isCenterHorizontal())) {
				// This applies only when the last row is short and the layout centers
				// horizontally. xShift is the left offset that centers that row. For example, a
				// 612 pt page with two 200 pt images and 10 pt spacing gives a 410 pt row and
				// xShift (612 - 410) / 2 = 101.
				int imagesInLastRow = owner.lastRowCount();

				float[] iSize = owner.getImageSize();
				PrintWizardDialog.log.debug("image width " + iSize[0]);
				float lastRowWidth = owner.toPoints(iSize[0]) * imagesInLastRow 
					+ getSpacing(0) * (imagesInLastRow - 1);
				PrintWizardDialog.log.debug("last row width " + lastRowWidth);
				xShift = ((pdfPage.getWidth() - lastRowWidth) / 2);
			}
			
			PrintWizardDialog.log.debug("x shift for last row " + xShift);
			
			// get the page numbers
			int[] pagesSeq = owner.pageSelector.getSelectedPages();
			// iterate thru printed pages...
			for (int sheet = 0; sheet < pages && !progressDialog.isCancelled(); sheet++) {
				// ij is the index in pagesSeq of the first image on this sheet. The inner loop
				// takes up to ipp entries and stops early at the end of the selection or once
				// progressDialog.isCancelled() returns true.
				int ij = sheet * ipp;
				int pageLimit = ij + ipp;
				for (int i = ij; 
					(i < pageLimit) && (i < pagesSeq.length) && (pdfDocument != null) && !progressDialog.isCancelled(); i++) {
					double width, height;
					width = ((double)p.getWidth());
					height= ((double)p.getHeight());
					
					// Span and crop render the whole page at full size,
					// PageSizing.getPageDimension() / 300 * gutter. For example, a 2400 wide
					// dimension with gutter 300 gives 2400 pixels. Otherwise the page is rendered
					// at the size of p.
					if (owner.isSpanSelected() || owner.isCropSelected()) {
						// create a full size double sized image
						Dimension pSize = 
							PageSizing.getPageDimension();
						width = 
							((pSize.width / 300.0) *
							PageSizing.getGutter());
						height = 
							((pSize.height / 300.0) *
							PageSizing.getGutter());
					}
					
					// create a double-sized image for printing
					BufferedImage bi = 
						new BufferedImage(
							Math.round((float)width),
							Math.round((float)height),
							BufferedImage.TYPE_INT_RGB);
					
					Graphics2D g2d = bi.createGraphics();
					// fill with white and clip to the image
					g2d.setColor(Color.WHITE);
					// A new TYPE_INT_RGB image starts with all pixels zero, which is black. The
					// white fill keeps areas the page does not paint white on paper.
					g2d.fillRect(0, 0, Math.round((float)width), Math.round((float)height));
					g2d.setClip(0, 0, Math.round((float)width), Math.round((float)height));
					
					// get the page
					boolean canceled = false;
					StoryItem pageItem = renderer.getPageAt(pagesSeq[i]-1);
					progressDialog.showMessage(
						Messages.getFormattedString(
						"PrintWizardDialog.Rendering",
						((Page)pageItem).getName2() + "...")); //$NON-NLS-1$
					
					// render...
					try {
						ServiceLocator.lookup(
							ImageLayer.class);
						renderer.renderPage(
							g2d, 
							(Page) pageItem,
							progressDialog);
					} 
					catch (ViewException e) {
						// check if canceled
						if (e.getMessage().equals("canceled")) 
						{
							// Only a ViewException whose message is exactly "canceled" ends the
							// rest of this sheet. Any other ViewException is reported, and
							// canceled = true leaves just this page out of the PDF.
							canceled = true; 
							// stop printing
							g2d.dispose();
							bi.flush();
							break;
						}
						ErrorReporter.showException(e, 
							Messages.getString("PrintWizardDialog.RenderError")); //$NON-NLS-1$
						
						// skip printing this page
						canceled = true;
					} 
					catch(OutOfMemoryError e) {
						// Out of memory stops the remaining images on this sheet. The outer loop
						// still goes on to the next sheet.
						ErrorReporter.showException(e, Messages.getString("MsgPrintMemoryLow")); //$NON-NLS-1$
						// stop painting from this point onwards
						g2d.dispose();
						bi.flush();
						break;
					}
					catch(Throwable t) {
						ErrorReporter.showException(t, 
							Messages.getString("PrintWizardDialog.RenderError")); //$NON-NLS-1$
						g2d.dispose();
						// we are done with this image
						bi.flush();
						break;
					}
					
					// g2d is disposed before the cancel check, so it is released on every path
					// that reaches here.
					g2d.dispose();
					// stop if the progress dialog was canceled
					if (progressDialog.isCancelled()) {
						bi.flush();
						break;
					}
					
					PrintWizardDialog.log.debug(" - Done rendering page " + ((Page)pageItem).getName2());
					
					
					progressDialog.showMessage(
						Messages.getString(
						"PrintWizardDialog.Done")); //$NON-NLS-1$
					
					// update overall progress
					int prog = progressDialog.getOverallProgress();
					// Each rendered page raises the progress maximum by one. The span loop keeps
					// raising prog by one for each extra piece.
					progressDialog.setMaximum(++prog);
					
					progressDialog.showMessage(
						Messages.getFormattedString(
						"PrintWizardDialog.Saving", //$NON-NLS-1$
						((Page)pageItem).getName2(),
						Messages.getString(
						"PrintWizardDialog.TempJPEG"))); //$NON-NLS-1$
					
					// if rendering this page failed, skip printing it...
					if (!canceled) {
						// create a thumbnail for printing
						BufferedImage imgFinal = 
							new BufferedImage(
								(int)isize[0], 
								(int)isize[1], 
								BufferedImage.TYPE_INT_RGB);
						
						// imgFinal always has the image area size, with isize truncated to int. bi
						// is placed, cropped or tiled into it.
						Graphics2D g2i = 
							imgFinal.createGraphics();
						// fill with white
						g2i.setColor(Color.WHITE);
						g2i.fillRect(0,0,imgFinal.getWidth(),imgFinal.getHeight());

						// composition stuff
						Rectangle2D.Double pcrop = null;
						
						// Comparing the area ratio with PageSizing.getAspectRatio() picks the axis to
						// center on.
						double pageRatio = isize[0] / isize[1];
						
						// neither cropping nor spanning
						if (!(owner.isSpanSelected() || owner.isCropSelected()))
						{
							// imaginary rectangle where to paint the image
							pcrop = new Rectangle2D.Double();
							pcrop.width = p.getWidth();
							pcrop.height = p.getHeight();
							if (pageRatio <= PageSizing.getAspectRatio()) {
								pcrop.x = 0D;
								// The image of p's size is centered in the area along one axis.
								// For example, with an area 1200x900 and p 1200x800, y = (900 -
								// 800) / 2 = 50.
								pcrop.y = (isize[1] - p.getHeight()) / 2D;
							} else {
								pcrop.x = (isize[0] - p.getWidth()) / 2D;
								pcrop.y = 0D;
							}
						} else {
							// the sub rectangle has the image area size
							pcrop = 
							new Rectangle2D.Double(
								0,
								0,
								isize[0],
								isize[1]);
							
							// The window has the area size and is centered within p's size along
							// one axis. The crop branch below centers it again within bi.
							if (pageRatio <= PageSizing.getAspectRatio()) {
								pcrop.x = (p.getWidth() - isize[0]) / 2.0D;
								pcrop.y = 0D;
							} else {
								pcrop.x = 0D;
								pcrop.y = (p.getHeight() - isize[1]) / 2D;
							}
						}
							
						// paint clipped image
						Rectangle2D.Double bounds =
							pcrop;
						
						PrintWizardDialog.log.debug("Checking if cropping is enabled...");
					
						// if we are cropping, modify
						// image coordinates...
						if (owner.isCropSelected()) {
							PrintWizardDialog.log.debug("Image is cropped...");
							// fail safe: keep the sub rectangle inside the image
							PrintWizardDialog.log.debug("sub rect: " + bounds);
							
							
							// A side that runs past bi falls back to bi's full extent, so
							// getSubimage stays inside the raster.
							if ((bounds.x + bounds.width) > bi.getWidth()) {
								bounds.x = 0;
								bounds.width = bi.getWidth();
							}
							if ((bounds.y  + bounds.height) > bi.getHeight()) {
								bounds.y = 0;
								bounds.height = bi.getHeight();
							}
							
							// adjust sub image
							if (bounds.width < bi.getWidth()) {
								// A narrower window is centered in bi. For example, bi width 2400
								// and window width 1200 give x = 600.
								bounds.x = (bi.getWidth() - bounds.width) / 2.0D;
							}
							if (bounds.height < bi.getHeight()) {
								bounds.y = (bi.getHeight() - bounds.height) / 2.0D;
							}
							
							// paint the cropped image
							g2i.drawImage(
								bi.getSubimage(
									Math.round((float)bounds.x), 
									Math.round((float)bounds.y),
									Math.round((float)bounds.width), 
									Math.round((float)bounds.height)), 
								null, null);
						} else if (owner.isSpanSelected()) {
							PrintWizardDialog.log.debug("Image is spanning...");
							
							// bi is cut into area-sized pieces, left to right and top to bottom,
							// and edge pieces are trimmed to what remains. For example, bi
							// 2400x1800 with area 1200x900 gives 4 pieces.
							int maxWidth = bi.getWidth();
							int maxHeight = bi.getHeight();
							
							for (int y = 0; y < bi.getHeight() && pdfDocument != null; y += bounds.height) {
								
								for (int x = 0; x < bi.getWidth() && pdfDocument != null; x += 
									bounds.width) {
									
									double widthCopy = bounds.width;
									double heightCopy = bounds.height;
									
									// check for image overflow and adjust
									if ((x + widthCopy) > maxWidth) {
										widthCopy = (maxWidth - x);
									}
									if ((y + heightCopy) > maxHeight) {
										heightCopy = (maxHeight - y);
									}
									
									// create a clipping rectangle
									Rectangle2D.Double subRect = 
										new Rectangle2D.Double(
											x, y, widthCopy, heightCopy);
									
									PrintWizardDialog.log.debug("sub rect: " + subRect);
									// Every piece except the one at (0,0) counts as an extra
									// printed page. It clears imgFinal first, so a trimmed piece
									// leaves white around it.
									boolean newPage =
										(!(x <= 0 && y <= 0));
									
									if (newPage) {	
										// new page
										progressDialog.setOverallMaximum(
											progressDialog.getOverallMaximum() + 1);
										prog++;
										progressDialog.setMaximum(
											prog);
										g2i.setColor(Color.WHITE);
										g2i.fillRect(0,0,imgFinal.getWidth(),imgFinal.getHeight());
									}
									
									g2i.drawImage(
										bi.getSubimage(x, y,
										Math.round((float)widthCopy), 
										Math.round((float)heightCopy)), 
										null, null);
									
									// Each piece is added here, which is why the call below skips
									// span mode.
									addPageImage(imgFinal, (Page)pageItem,
											ipp, pdfPage, colCount, xShift, i, sheet);
								}
							}
						} else {
							
							// paint the image at coordinates x,y
							PrintWizardDialog.log.debug("Image is not cropped...");
							PrintWizardDialog.log.debug("Image print bounds: " + bounds);
							g2i.drawImage(bi, Math.round((float)bounds.x), Math.round((float)bounds.y), null);
						}
						bi.flush();
						
						// clean-up stuff
						g2i.dispose();				
					
						if (!(owner.isSpanSelected())) {
							addPageImage(imgFinal, (Page)pageItem, ipp, pdfPage, colCount, xShift, i, sheet);
						}
					}
				}  
				
				// the document was already closed after a failure to add an image
				if (pdfDocument == null) {
					return;
				}
				
				// On cancel the document is closed with the sheets written so far, and nothing is
				// sent to the printer.
				if (progressDialog.isCancelled()) {
					pdfDocument.close();
					pdfDocument = null;
					return;
				}
			
			} // for images...
			
			// done rendering, close the document
			pdfDocument.close();
			// The document must be closed before sendToPrinter, which reads the finished file from
			// disk.
			pdfDocument = null;
			
			progressDialog.setStatus(
				Messages.getString("PrintWizardDialog.SendingDocToPrinter"), ""); //$NON-NLS-1$
			
			// do it!
			progressDialog.setBusy(true);
			try {
				sendToPrinter(owner.printerFile);
			} catch(Throwable t) {
				// print the stacktrace
				t.printStackTrace();
				ErrorReporter.showError(
					Messages.getString("PrintWizardDialog.UnableToSendPDF") + //$NON-NLS-1$
					owner.printerFile.getAbsolutePath() +
					Messages.getString("PrintWizardDialog.PrintJobFailed") +
					t.getMessage());
			}
			progressDialog.setBusy(false);
			progressDialog.setProgress(
				progressDialog.getMaximum());
		}  // project != null
	}
	
	/**
	 * Writes imgFinal to a temporary JPEG and places it on the PDF at a spot set by ipp and
	 * layout. It starts a new PDF page when a sheet is full. i is the selection index and sheet
	 * the sheet number, so i - sheet * ipp is the slot on the sheet.
	 */
	private void addPageImage(BufferedImage imgFinal, Page pageItem, int ipp, Rectangle pdfPage, int colCount, float xShift, int i, int sheet) {
		
		
		// save jpeg and get ready to paint in the pdf document...
		File jpegFile = new File(FileUtil.createUniqueFileName(FileUtil.getTempDir(), //$NON-NLS-1$
				".jpg")); //$NON-NLS-1$
		Thumbnails.saveJpegWithQuality(
			imgFinal, jpegFile.getAbsolutePath(), owner.jpegQuality.floatValue()); 
		
		Image inst = null;
		
		// With picWrapper active the JPEG is handed over and kept. Otherwise it is deleted once
		// added to the PDF.
		if (owner.picWrapper.isInitialized())
		{
			owner.picWrapper.addPageFile(jpegFile.getAbsolutePath());
		}
		
		// add a new page
		progressDialog.showMessage(
			Messages.getFormattedString(
			"PrintWizardDialog.Adding", //$NON-NLS-1$
			pageItem.getName2(),
			Messages.getString(
			"PrintWizardDialog.AsNewPageInDoc"))); //$NON-NLS-1$
			
		// create an image data object...
		try {
			// create a PDF image
			inst = 
				Image.getInstance(
					jpegFile.toURI().
					toURL());
		
			// For example, gutter 300 gives factor 0.24, so scalePercent(24) makes a 600 pixel
			// image 144 pt (2 inches) wide.
			float factor = 72f / PageSizing.getGutter();
			
			PrintWizardDialog.log.debug("Scale factor: " + factor);
		
			// scale the image from printer resolution to points
			inst.scalePercent(factor * 100f);
			
			PrintWizardDialog.log.debug("pdfImage scaled width: " + inst.getScaledWidth());
			PrintWizardDialog.log.debug("pdfImage scaled height: " + inst.getScaledHeight());
	
			if(ipp == 1) {
				// single page
				float iX = pdfDocument.leftMargin();
				// PDF y grows upward, so the top edge sits at page height minus top margin. For
				// example, a 792 pt page with a 36 pt margin and a 720 pt image gives y = 36.
				float iY = pdfPage.getHeight() - 
					(pdfDocument.topMargin() + inst.getScaledHeight());
			
				if (isFitWidth()) {
					iX = ((pdfPage.getWidth() - inst.getScaledWidth()) / 2);
					iY = ((pdfPage.getHeight() - inst.getScaledHeight()) / 2);
				} else if (isCenterVertical()) {
					iY = ((pdfPage.getHeight() - inst.getScaledHeight()) / 2);
					// Centering vertically takes x from the left margin spinner, not from the
					// document margin.
					iX = (owner.toPoints(
						PrintWizardDialog.toInchFloat(
							((Integer)owner.leftMarginSpinner.getValue()))));
				} else if (isCenterHorizontal()) {
					iX = ((pdfPage.getWidth() - inst.getScaledWidth()) / 2);
					iY = pdfPage.getHeight() - 
				(owner.toPoints(
					PrintWizardDialog.toInchFloat(
						((Integer)owner.topMarginSpinner.getValue())))
						+ inst.getScaledHeight());
				}
				
				PrintWizardDialog.log.debug("pdf image x = " + iX + " y = " + iY);
				inst.setAbsolutePosition(iX, iY);
				
				if (owner.picWrapper.isInitialized())
					owner.picWrapper.setMargins(
						owner.toInches(iX), 
						owner.toInches(iY));
			}
			else {
			
				// paint images in the actual row
				int ii = i - (sheet * ipp);
				PrintWizardDialog.log.debug("idx = " + ii);
				
				// Maps the slot to a row and column. For example, colCount 3 and slot 4 give row
				// 1, column 1.
				int r = ii / colCount;
				PrintWizardDialog.log.debug("row = " + r);
				
				int c = ii - (r * colCount);
				PrintWizardDialog.log.debug("col = " + c);
				
				// calculate X for this column
				float iX = isCenterVertical() ? owner.toPoints(PrintWizardDialog.toInchFloat(((Integer)owner.leftMarginSpinner.getValue())).floatValue()) :
					pdfDocument.leftMargin();
				
				if (c > 0) { 
					iX += (c * inst.getScaledWidth()) +
						(c * getSpacing(0));
				}
					
				if (r + 1 == owner.rowCount() && xShift > 0)
				{
					// For a short last row xShift replaces the left margin, counted from the page
					// edge, instead of the full-row centering.
					iX += xShift - pdfDocument.leftMargin();
				}
				else if (isFitWidth() || isCenterHorizontal())
				{
					iX += getRowXShift(pdfPage);
				}
				// calculate Y for this row
				float iY = pdfPage.getHeight() - 
					(inst.getScaledHeight() +
						(isCenterHorizontal() ? owner.toPoints(PrintWizardDialog.toInchFloat(((Integer)owner.topMarginSpinner.getValue())).floatValue()) :
							pdfDocument.topMargin()));
				// Rows go downward, each lowering y by the image height plus the vertical spacing.
				if (r > 0) {
					iY -= r * inst.getScaledHeight() + 
							(r * getSpacing(1));
				}
	
				// if we're fitting width or centering vertically, center the rows vertically
				if (isFitWidth() || isCenterVertical())	{
					iY -= getPageYShift(pdfPage);
				}
				PrintWizardDialog.log.debug("x = " + iX + " y = " + iY);
				inst.setAbsolutePosition(iX, iY);
				if (owner.picWrapper.isInitialized() && r == 0 && c == 0)
				{
					owner.picWrapper.setMargins(
						owner.toInches(iX), 
						owner.toInches(iY));
				}
			}
			
			// count the placed image and check if we 
			// should create a new page...	
			owner.placedImages++;
			// placedImages counts over the whole job. With ipp 1 a PDF page is started before every
			// image after the first. Otherwise a PDF page is started before the first image placed
			// on a sheet once an earlier sheet has placed an image.
			if(((ipp == 1) && (owner.placedImages > 1))
					|| ((ipp > 1) && (lastPlacedSheet >= 0) && (sheet != lastPlacedSheet))) {
				pdfDocument.newPage();
			}
			lastPlacedSheet = sheet;

			// add new image...
			pdfWriter.getDirectContent().addImage(inst);
			
			if (!owner.picWrapper.isInitialized()) jpegFile.delete();
			
		} catch(Throwable t) {
			// On any failure the document is closed and set to null. imgFinal is flushed on both
			// paths.
			ErrorReporter.showException(t);
			// close document and destroy it
			imgFinal.flush();
			pdfDocument.close();
			pdfDocument = null;
			return;
		} 		
		
		imgFinal.flush();
	}

	/**
	 * Fit width is whatever layout sits at index 0 of the combo.
	 */
	private boolean isFitWidth() {
		if (owner.layoutCombo.getSelectedIndex() == 0) {
			return true;
		}
		return false;
	}
	
	private boolean isCenterVertical() {
		if (owner.layoutCombo.getSelectedItem() == Messages.getString("dialog.print.center.vertical")) { //$NON-NLS-1$
			return true;
		}
		return false;		
	}

	private boolean isCenterHorizontal() {
		if (owner.layoutCombo.getSelectedItem() == Messages.getString("dialog.print.center.horizontal")) { //$NON-NLS-1$
			return true;
		}
		return false;		
	}	
	
	private void sendToPrinter(File pdfFile) 
		throws Throwable {
    		
    		// create a PDF printer
            PDFPrint pdfRenderer = new PDFPrint(pdfFile.getAbsolutePath(), null);
            // The setters are looked up by reflection, so this compiles against a PrintSettings
            // lacking them. Only the matching library version gets the call, and a missing method
            // becomes a PDFException.
            PrintSettings pDialog = new PrintSettings(true, false, false, isFitWidth());
            
    		// create a print job and send the pdf to printer or preview...
   			PrintWizardDialog.log.debug("jPDFPrint version: " + PDFPrint.getVersion());
   		        
   			// For version 1.70 force the user margins, for version 2.10 force the user page format.
   			if (PDFPrint.getVersion().contains("1.70")) {
   				Class c = pDialog.getClass();
   				try {
	   		        Method set = c.getMethod("setForceUserMargins", new Class[] { boolean.class});
	   		        set.invoke(pDialog, new Object[] { Boolean.TRUE });
   				} catch (Throwable t) {
   					throw new PDFException(Messages.getString("PrintWizardDialog.UnableToSetPDFMargins")); //$NON-NLS-1$
   				}
   			}
   			if (PDFPrint.getVersion().contains("2.10")) {
   				Class c = pDialog.getClass();
   				try {
    		        Method set = c.getMethod("setForceUserPageFormat", new Class[] { boolean.class});
    		        set.invoke(pDialog, new Object[] { Boolean.TRUE });
   				} catch (Throwable t) {
   					throw new PDFException(Messages.getString("PrintWizardDialog.UnableToSetPDFFormat")); //$NON-NLS-1$
   				}
   			}
   			
   			// add print settings to the pdf print client...
   			pdfRenderer.setPrintSettings(pDialog);
   			// send to the printer job...
   			if (UiUtils.isWindows()) {
   				// On Windows the job gets the PDF as a Pageable, with page formats from the PDF.
   				// Elsewhere it gets a Printable that uses pageFormat for every page.
   				PrintWizardDialog.printerJob.setPageable(
   						pdfRenderer.getPageable(PrintWizardDialog.printerJob));	
   			} else {
   				PrintWizardDialog.printerJob.setPrintable(
   						pdfRenderer, PrintWizardDialog.pageFormat);
   			}
			
			// print preview...
			if (preview){
				
				PrintPreviewDialog ppd = 
					new PrintPreviewDialog(
							this,
							pdfRenderer.getPageable(PrintWizardDialog.printerJob));
				
				// The progress dialog is hidden before the preview dialog is shown.
				if (progressDialog != null && progressDialog.isVisible()) 
				{
					progressDialog.setVisible(false);
				}
				
				ppd.setVisible(true);
	    	}
			else {
				
				// With picWrapper active nothing is printed here. The job name, orientation and
				// gutter go to the wrapper instead.
				if (!owner.picWrapper.isInitialized())
				{
		    		PrintWizardDialog.printerJob.print();
				}
				else
				{
					// add pdf to wrapper
					owner.picWrapper.print(
							PrintWizardDialog.printerJob.getJobName(), 
							PrintWizardDialog.pageFormat.getOrientation() == PageFormat.LANDSCAPE, 
							PageSizing.getGutter());
				}
			}
	} 
	
	/**
	 * When pages are printed in a column, it returns the y-shift 
	 * so that they are printed to be vertically centered within the page.
	 * pageRect - is rectangle that represents page
	 */
	private float getPageYShift(Rectangle pageRect) {
		// number of rows
		int continuedRows = 
			owner.rowCount();
			
		PrintWizardDialog.log.debug("Number of rows: " + continuedRows);	
			
		// calculate image row height in points
		float[] imageSize = 
			owner.getImageSize();
		
		PrintWizardDialog.log.debug("image height " + imageSize[1]);	
		
		// For example, 3 rows of 200 pt with 10 pt spacing make 620 pt. On a 792 pt page that
		// gives (792 - 620) / 2 = 86, minus a 36 pt top margin = 50, which the caller subtracts
		// from y. The result is negative when the rows are taller than the page.
		float imageRowsHeight = owner.toPoints(imageSize[1]) * continuedRows;
		
		// add white space between the rows
		imageRowsHeight += 
			(getSpacing(1) * (continuedRows - 1));
		
		PrintWizardDialog.log.debug("row height " + imageRowsHeight);	
		
		// calculate the top margin required to fit the rows at the center
		float margin = ((pageRect.getHeight() - imageRowsHeight) / 2);
		
		//  compute the difference 
		// between top margin and calculated margins
		margin -= pdfDocument.topMargin();
		
		PrintWizardDialog.log.debug("y shift " + margin);	
				
		// return result
		return margin;
	}
	
	/**
	 * When pages are printed in a row, it returns the x-shift 
	 * so that they are printed to be horizontally centered within 
	 * the page.
	 * pageRect - is rectangle that represents page
	 */
	private float getRowXShift(Rectangle pageRect) {
		// number of columns (number of horizontally aligned 
		// pages in one printed page)
		int continuedCols = 
			owner.computeImagesAlongAxis(0);
			
		PrintWizardDialog.log.debug("Images per row: " + continuedCols);	
			
		// calculate image width in points
		float[] imageSize = 
			owner.getImageSize();
		
		PrintWizardDialog.log.debug("image width " + imageSize[0]);	
		
		// For example, 3 columns of 150 pt with 10 pt spacing make 470 pt. On a 612 pt page that
		// gives (612 - 470) / 2 = 71, minus a 36 pt left margin = 35, which the caller adds to x.
		float imageWidth = owner.toPoints(imageSize[0]) * continuedCols;
		
		// add white space between the images
		imageWidth += 
			(getSpacing(0) * (continuedCols - 1));
		
		PrintWizardDialog.log.debug("row width " + imageWidth);	
	
		// calculate the left margin required to fit the row
		// at the center
		float margin = ((pageRect.getWidth() - imageWidth) / 2);
		
		//  compute the difference 
		// between left margin and calculated margins
		margin -= pdfDocument.leftMargin();
		
		PrintWizardDialog.log.debug("x shift for row " + margin);	
		
		// return result
		return margin;
	}
		
	@Override
	protected final void onDone() {
		
	   if (this.progressDialog != null) {
	     this.progressDialog.dispose();
	   }
	   this.progressDialog = null;
 
	   if (project != null)
	   {
	     project.getPrimaryView().refresh();
	   }
	}
	
	
	/**
	 * A dimension of 0 means horizontal and any other value means vertical. A disabled spinner
	 * gives 0 spacing.
	 */
	private float getSpacing(int dimension) {
		if (dimension == 0) {
			float value = 0;
		    if (owner.horizontalSpaceSpinner.isEnabled())
			{
		        value = 
		        	owner.toPoints
		        		((Float)owner.horizontalSpaceSpinner.getValue());
		     }
		        
		     PrintWizardDialog.log.debug("Horizontal spacing: " + value);
		     return value;
		} else {
			float value = 0;
		    if (owner.verticalSpaceSpinner.isEnabled())
		    {
				value = 
					owner.toPoints(
							(Float)owner.verticalSpaceSpinner.getValue());
		    }
		    PrintWizardDialog.log.debug("Vertical spacing: " + value);
		    return value;
		}
	}
	
	
}
