/*
 * Shows a two-page journal preview of the selected book inside an animated popup. The constructor
 * sizes the preview from the main window and lets the user pick at most two pages when the book
 * has more than two. It then assembles six half-width images: the first chosen page, an endsheet,
 * two lined pages, another endsheet, and the second chosen page or a plain white page. These go
 * into a page-flipping view with arrow labels and a close button. Open and close animators are
 * prepared last, even when the page choice was aborted.
 */
package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ShadowLabel;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.Animator.Direction;
import org.jdesktop.fuse.ResourceInjector;

public final class JournalPreviewDialog extends CardPreviewPanel {
	
	/**
	 * The page-flipping view that receives the six preview images; it is created as a
	 * CachedPageImageProvider bound to this dialog.
	 */
	protected AlbumView bookView;
	
	/**
	 * Cached by initLayout, so both endsheet slots share one image.
	 */
	private BufferedImage endSheet;
	/**
	 * Cached by createLinedPage, so slots 2 and 3 share one image.
	 */
	private BufferedImage linedPage;
	
	public JournalPreviewDialog() {
		
		super();
		Boolean isEB = true;
		previewWidth = AppLauncher.mainWindow.getFrame().getContentPane().getWidth() - 30;
		previewHeight = AppLauncher.mainWindow.getFrame().getContentPane().getHeight();
		// Clamping the width to the height keeps the preview no wider than the pane is tall.
		previewWidth = Math.min(previewWidth, previewHeight);
		
		// Each half of the spread is previewWidth/2 wide, so the height follows the aspect ratio
		// of one page. For example, a 1030x700 content pane gives a width of min(1000, 700) = 700,
		// and an aspect ratio of 0.75 gives a height of 700/2/0.75 = 466. If the frame is only 560
		// high, 466+140 exceeds it, so the height drops to 420 and the width becomes 420*0.75*2 =
		// 630.
		previewHeight = (int)(previewWidth/2/PageSizing.getAspectRatio());
		if((previewHeight+140) > AppLauncher.mainWindow.getFrame().getHeight())
		{
			previewHeight = AppLauncher.mainWindow.getFrame().getHeight()-140;
			previewWidth  = (int)(previewHeight*PageSizing.getAspectRatio()*2);
		}
				
		ResourceInjector.get().inject(true, new Object[] { this });
		// The dialog starts at zero size; the open animator below is given the full target size of
		// previewWidth by previewHeight+80.
		setSize(0 , 0);
		
		//Set the border of the dialog
		ComponentFactory cf = AppLauncher.mainWindow.getComponentFactory();
		setBackgroundPainter(cf.createPanel(popupRounded, popupRoundness, 
				popupBackground, popupBorderColor, popupBorderWidth));     //adds the border
		
		//Set the title
		ShadowLabel tl = new ShadowLabel(Messages.getString("JournalPreviewTitle"));
		tl.setTextColor(popupTitleTextColor);
		tl.setShadowColor(popupTitleTextHighlight);
		tl.setFont(popupTitleFont);
		tl.setBorder(BorderFactory.createEmptyBorder(3, 20, 0, 0));
		add(tl, BorderLayout.NORTH);
		
		//setting the book viewer and calling the book loading routine
				
		StoryItem book = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
		// When a single page is selected, its parent is used so the preview draws from the whole
		// book.
		if(book instanceof com.gallarel.model.Page)
			book = book.getParent();
		Project project = com.gallarel.model.ProjectFileManager.getProject(book);
		bookView = new CachedPageImageProvider(this);
		String objectsDirStr = project.folders.getObjectsDir();
		pageCount = book.children.size();
		
		int[] pageRange = null;
		
		// Only books with more than two pages ask the user to choose; smaller books take pages
		// 1..pageCount in order.
		if (pageCount > 2) {
		    String pgsTitle = Messages.getString("preview.journal.header.pages");
			PreviewDialog2 dlg = new PreviewDialog2(this, AppLauncher.mainWindow.getFrame(), 2, pgsTitle);
			dlg.setVisible(true);
			
			pageRange = dlg.pageChooser.getSelectedPages();
		    // Aborts when the chooser was cancelled, or returned no pages or more than two; a
		    // single chosen page is accepted.
		    if(!dlg.confirmed || pageRange == null || pageRange.length == 0 || pageRange.length > 2) {
				aborted = true;
			}
			else{
				pageCount = pageRange.length;
			}
			
		} else {
			pageRange = new int[pageCount];
			// Page numbers are 1-based, matching the pageRange[...]-1 lookups below.
			for (int i=0; i<pageCount; i++) pageRange[i]=i+1;
		}
		
		if(!aborted){
		
			pageImages = new BufferedImage[6];
			Page thisPage;
			StoryItem theBook = book;
			
			thisPage = (Page)theBook.children.get(pageRange[0]-1);
			String fileName = thisPage.getAttribute("pageimage");
			// If the first page image fails to load, a blank page fills the slot and the error is
			// reported.
			try {
				pageImages[0] = Thumbnails.loadImageScaled(objectsDirStr + File.separator + fileName , 2, false);
			}catch (Exception ex) {
				pageImages[0] = bookView.createBlankPage();
				ErrorReporter.showException(ex);
			}
			pageImages[1] = initLayout();
			pageImages[2] = createLinedPage();
			pageImages[3] = createLinedPage();
			pageImages[4] = initLayout();
			// The second page may be absent, as with a one-page range or a one-page book. In that
			// case pageRange[1] throws, and a plain white page fills the last slot without any
			// error report.
			try {
				thisPage = (Page)theBook.children.get(pageRange[1]-1);
				fileName = thisPage.getAttribute("pageimage");
				pageImages[5] = Thumbnails.loadImageScaled(objectsDirStr + File.separator + fileName , 2, false);
			}catch (Exception ex) {
				pageImages[5] = createBrandedPage();
		    }
			// Six images are set, so loadPages below receives pageCount - 1 = 5.
			pageCount = 6;
			
			// display preview graphics in book viewer
			bookView.loadPages(objectsDirStr, "", "png", pageCount - 1, (previewWidth-20)/2, previewHeight);
			bookView.setMargins(10, 10);
			bookView.setOpaque(false);
			bookView.setFlipDelay(50);
			bookView.selectIndex(-1);
			
			add(bookView, BorderLayout.CENTER);	
			
			// add a close button and navigation arrows
			closeButton = cf.createButton(Messages.getString("Close"));
			closeButton.addActionListener(new JournalCloseListener(this));
			
			ImageIcon uaIcon = new ImageIcon(getClass().getResource("/images/dlg/leftarrow32.png"));
			upArrow = new JLabel(uaIcon);
			ImageIcon daIcon = new ImageIcon(getClass().getResource("/images/dlg/rightarrow32.png"));
			downArrow = new JLabel(daIcon);
			
			Box southPanel = Box.createHorizontalBox();
			southPanel.setOpaque(false);
			southPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			// An empty strut as wide as the close button balances the button on the right, so the
			// two glues keep the arrows centered.
			southPanel.add(Box.createHorizontalStrut(closeButton.getPreferredSize().width));
			southPanel.add(Box.createHorizontalGlue());
			southPanel.add(upArrow);
			southPanel.add(Box.createHorizontalStrut(6));
			southPanel.add(downArrow);
			southPanel.add(Box.createHorizontalGlue());
			southPanel.add(closeButton);
			
			add(southPanel, BorderLayout.SOUTH);
			
			NavigationArrowListener nal = new NavigationArrowListener(this);
			upArrow.addMouseListener(nal);
			downArrow.addMouseListener(nal);
		}
		// Built even when aborted; the popup opens to the preview size plus 80 pixels of height.
		animator = new Animator(1000, new PreviewOpenAnimation(this, new Dimension(previewWidth, previewHeight+80)));
		animator.setAcceleration(0.2f);
		animator.setDeceleration(0.4f);
		
		// setup the reverse animation
		closeAnimator = new Animator(600, new CloseAnimationAdapter(this));
		// Starting at fraction 1.0 and running backward plays the close animation from the fully
		// open state down to zero.
		closeAnimator.setStartFraction(1.0f);
		closeAnimator.setStartDirection(Direction.BACKWARD);
		closeAnimator.setAcceleration(0.4f);
		closeAnimator.setDeceleration(0.2f);
		
	}
	
	@Override
	protected final BufferedImage createBrandedPage() {
		// Half the spread width, so the page fits one side of the book like the other images.
		BufferedImage img = new BufferedImage(previewWidth/2, previewHeight, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D bbg = (Graphics2D) img.getGraphics();
		bbg.setColor(Color.WHITE);
		bbg.fillRect(0, 0, img.getWidth(), img.getHeight());
		return img;
	}
	
	private BufferedImage initLayout() {
		// Drawn once and reused, so later calls return the same image.
		if(endSheet == null){
			endSheet = new BufferedImage(previewWidth/2, previewHeight, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = endSheet.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, endSheet.getWidth(), endSheet.getHeight());
			g.setColor(Color.DARK_GRAY);
			int len = g.getFontMetrics().stringWidth(Messages.getString("preview.book.Endsheet"));
			// The text is centered horizontally by its measured width, with its baseline at
			// mid-height.
			g.drawString(Messages.getString("preview.book.Endsheet"), ((endSheet.getWidth()-len)/2), endSheet.getHeight()/2);
		}
		return endSheet;
	}
	
	private BufferedImage createLinedPage() {
		if(linedPage == null){
			linedPage = new BufferedImage(previewWidth/2, previewHeight, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = linedPage.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, linedPage.getWidth(), linedPage.getHeight());
			g.setColor(new java.awt.Color(129, 123, 129));
			// The 22 lines run from y=40 to y=40+21*20=460; on a page shorter than that, the lower
			// lines fall outside the image.
			for(int i=0; i<22; i++){
				// lines 20 apart, the first 40 from the top, with 20 px side margins
				g.drawLine(20, 40+i*20, linedPage.getWidth()-20, 40+i*20);
			}
		}
		return linedPage;
	}
	
}
