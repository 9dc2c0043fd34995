/*
 * Builds an animated popup panel that previews a card or postcard. It picks which project pages to
 * show, asking through a chooser when there are more pages than slots. It loads them as scaled
 * images into a fixed-size array, pads the rest with blank pages, and hands the array to a
 * CardPageView that reads it by index. Cards get three page slots plus a generated branding page;
 * postcards get two, and a postcard with the trifold page size also gets fold lines and a logo.
 * Callers should check aborted, which is set when the chooser is cancelled or returns an unusable
 * selection.
 */
package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ShadowLabel;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;

public class CardPreviewPanel extends JXPanel
{

	@InjectedResource(key="GalleryPanel.popupRoundness")
	protected int popupRoundness;
	@InjectedResource(key="GalleryPanel.popupBackground")
	protected GradientPaint popupBackground;
	@InjectedResource(key="GalleryPanel.popupBorderColor")
	protected Color popupBorderColor;
	@InjectedResource(key="GalleryPanel.popupRounded")
	protected boolean popupRounded;
	@InjectedResource(key="GalleryPanel.popupBorderWidth")
	protected float popupBorderWidth;
	@InjectedResource(key="GalleryPanel.popupTitleTextColor")
	protected Color popupTitleTextColor;
	@InjectedResource(key="GalleryPanel.popupTitleTextHighlight")
	protected Color popupTitleTextHighlight;
	@InjectedResource(key="GalleryPanel.popupTitleFont")
	protected Font popupTitleFont;
	/**
	 * Opening animation: over one second it grows the panel to the preview size plus 60 pixels
	 * each way.
	 */
	public Animator animator;
	protected Animator closeAnimator;
	protected AlbumView pagesView;
	protected JLabel upArrow;
	protected JLabel downArrow;
	protected JButton closeButton;
	protected int previewWidth;
	protected int previewHeight;
	/**
	 * Pages the view shows: first the item's child count, then the chosen count, and finally the
	 * array length, which is 4 for cards and 2 for postcards.
	 */
	protected int pageCount;
	/**
	 * CardPageView reads these slots by index; a card slot stays null when its image fails to
	 * load, while a postcard slot gets a blank page instead.
	 */
	protected BufferedImage[] pageImages;
	/**
	 * Set when the page chooser is cancelled or returns no usable selection; initLayout then stops
	 * before adding the page view and controls.
	 */
	public boolean aborted = false;

	/**
	 * Sizes the preview from the main frame's content pane: with a content height of 710,
	 * previewHeight is 600 and previewWidth is 300 times the page aspect ratio, because half the
	 * height is taken with integer division.
	 */
	public CardPreviewPanel( byte direction )
	{
		super( new BorderLayout() );
		previewHeight = AppLauncher.mainWindow.getFrame().getContentPane().getHeight() - 110;
		previewWidth = (int)( ( previewHeight / 2 ) * PageSizing.getAspectRatio() );

		initLayout();
		animator = new Animator( 1000, new PreviewOpenAnimation( this, new Dimension( previewWidth + 60, previewHeight + 60 ) ) );
		animator.setAcceleration( 0.2f );
		animator.setDeceleration( 0.4f );

		// Closing animation runs for 600 ms over the same panel through CloseAnimationAdapter.
		closeAnimator = new Animator( 600, new CloseAnimationAdapter( this ) );

		// Runs backwards from the end
		closeAnimator.setStartFraction( 1f );
		closeAnimator.setStartDirection( Animator.Direction.BACKWARD );
		closeAnimator.setAcceleration( 0.4f );
		closeAnimator.setDeceleration( 0.2f );
	}

	/**
	 * Skips layout and the animators, so every field keeps its default value.
	 */
	public CardPreviewPanel()
	{
		super( new BorderLayout() );
	}

	/**
	 * Themes the panel, adds the title, chooses and loads the page images, then adds the page
	 * view, the arrows and the close button, in that order.
	 */
	private void initLayout()
	{
		// Inject the themed resources
		ResourceInjector.get().inject( true, new Object[] { this } );
		this.setSize( 0, 0 );
		// With a roundness above 5 the panel is made non-opaque, so Swing does not fill the area
		// outside the painted rounded shape.
		if( popupRoundness > 5 )
		{
			this.setOpaque( false );
		}
		ComponentFactory componentFactory = AppLauncher.mainWindow.getComponentFactory();

		Painter panelPainter = componentFactory.createPanel( popupRounded, popupRoundness, popupBackground, popupBorderColor, popupBorderWidth );
		this.setBackgroundPainter( panelPainter );

		// Add the title
		ShadowLabel titleLabel = new ShadowLabel( Messages.getString( "CardPreviewTitle" ) );
		titleLabel.setTextColor( popupTitleTextColor );
		titleLabel.setShadowColor( popupTitleTextHighlight );
		titleLabel.setFont( popupTitleFont );
		titleLabel.setBorder( BorderFactory.createEmptyBorder( 3, 20, 0, 0 ) );
		this.add( titleLabel, BorderLayout.NORTH );

		// A selected page is swapped for its parent, so currentItem is always the item whose
		// children are the pages.
		StoryItem currentItem = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
		if( currentItem instanceof Page )
		{
			currentItem = currentItem.getParent();
		}
		Project project = ProjectFileManager.getProject( currentItem );
		ProductType productType = ProductType.CARD;  // default
		// The type comes from the project manager's current project, not from the project found
		// above; an unknown name makes ProductType.valueOf throw IllegalArgumentException.
		String tmp = AppLauncher.mainWindow.getProjectManager().project.getAttribute( "projectType" );
		if( tmp != null )
		{
			productType = ProductType.valueOf( tmp );
		}
		pagesView = new CardPageView( this );
		// Root folder of the page images
		String imageRoot = project.folders.getObjectsDir();

		// This local shadows the field; the field is updated again as the choice narrows.
		int pageCount = currentItem.children.size();
		this.pageCount = pageCount;
		int maxPageCount = 3;
		if( productType == ProductType.POSTCARD )
		{
			maxPageCount = 2;
		}
		// Adjust page choice if trifold
		int chooseFlag = 0;
		Dimension dim = PageSizing.getPageDimension();
		if( dim.width == 3600 && dim.height == 2775 )
		{
			// Trifold: a single page is previewed
			chooseFlag = 1;
			maxPageCount = 1;
		}
		int[] pagesToView = null;
		// The chooser opens only when there are more pages than slots: a card with 5 pages and
		// maxPageCount 3 opens it, while one with 2 pages goes straight to the else branch.
		if( pageCount > maxPageCount )
		{
			// Show the page chooser
			String caption = Messages.getString( "preview.card.header.pages" );
			if( maxPageCount == 2 )
			{
				caption = Messages.getString( "preview.postcard.header.pages" );
			}
			else if( maxPageCount == 1 )
			{
				caption = Messages.getString( "preview.trifold.header.pages" );
			}
			PreviewDialog2 pageChooser = new PreviewDialog2( this, AppLauncher.mainWindow.getFrame(), maxPageCount, caption );
			pageChooser.setVisible( true );
			// The selection is read as soon as setVisible returns.
			pagesToView = pageChooser.pageChooser.getSelectedPages();
			// Rejects a cancel, an empty selection or one with more pages than the slots hold.
			if( !pageChooser.confirmed || pagesToView == null || pagesToView.length == 0 || pagesToView.length > maxPageCount )
			{
				aborted = true;
				return;
			}
			// pageCount shrinks to the chosen count, so the fill loops below pad every slot past
			// it.
			this.pageCount = pagesToView.length;
		}
		else
		{
			// Page numbers are 1-based, like the chooser's selection, which is why children are
			// indexed with pagesToView[i] - 1.
			pagesToView = new int[this.pageCount];
			for( int i = 0; i < this.pageCount; ++i )
			{
				pagesToView[i] = i + 1;
			}
		}
		// One blank image fills every padding slot.
		BufferedImage blankPage = createBlankPage();
		if( productType != ProductType.POSTCARD )
		{
			// In card mode, we add the branding page
			pageImages = new BufferedImage[4];
			int index = 0;
			for( int i = 0; i < 3; ++i )
			{
				// Padding goes after the chosen pages: two chosen pages give the slots [p1, p2,
				// blank, branded].
				if( i >= this.pageCount )
				{
					pageImages[index++] = blankPage;
				}
				else
				{
					Page p = (Page) currentItem.children.get( pagesToView[i] - 1 );
					String imageName = p.getAttribute( "pageimage" );
					try
					{
						pageImages[index++] = Thumbnails.loadImageScaled( imageRoot + File.separator + imageName, 2, false );
					}
					catch( Exception e )
					{
						// In case anything goes wrong
						pageImages[index++] = null;
						ErrorReporter.showException( e );
					}
				}
			}
			// Then the branded page
			pageImages[3] = createBrandedPage();
			// Always four, whatever number of pages was chosen.
			this.pageCount = 4;
		}
		else
		{
			pageImages = new BufferedImage[2];
			int index = 0;
			for( int i = 0; i < 2; ++i )
			{
				if( i >= this.pageCount )
				{
					pageImages[index++] = blankPage;
				}
				else
				{
					Page p = (Page) currentItem.children.get( pagesToView[i] - 1 );
					String imageName = p.getAttribute( "pageimage" );
					try
					{
						pageImages[index++] = Thumbnails.loadImageScaled( imageRoot + File.separator + imageName, 2, false );
					}
					catch( Exception e )
					{
						// In case anything goes wrong
						pageImages[index++] = createBlankPage();
						ErrorReporter.showException( e );
					}
				}
			}
			this.pageCount = 2;
			// Fold marks are drawn only in this postcard branch, and only when the page size
			// matched the trifold dimension.
			if( chooseFlag != 0 )
			{
				// Draw marks to simulate the fold
				for( int i = 0; i < this.pageCount; ++i )
				{
					// Draws straight onto the stored images, so the marks become part of what the
					// view shows.
					Graphics2D g2 = (Graphics2D) pageImages[i].getGraphics();
					// Fold lines at one third and two thirds of the width, e.g. a width of 900
					// gives lines at x = 300 and x = 600.
					int boundary = pageImages[i].getWidth() / 3;
					// Dashed stroke, 2 pixels wide: 6 pixels drawn, then 6 left out.
					Stroke dotted = new BasicStroke( 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]
					{
						6, 6
					}, 0 );
					g2.setStroke( dotted );
					g2.setColor( popupBorderColor );
					g2.drawLine( boundary, 0, boundary, pageImages[i].getHeight() );
					// Twice the boundary, so the second line sits at two thirds of the width.
					g2.drawLine( boundary << 1, 0, boundary << 1, pageImages[i].getHeight() );

					// Add the branding logo on the second page
					if( i == 1 )
					{
						// With the page rotated half a turn about its centre, the logo placed just
						// left of the first fold near the bottom ends up upside down just right of
						// the second fold near the top; at a width of 900 its rotated x range ends
						// at 290, so on the page it starts at x = 610.
						AffineTransform transform = g2.getTransform();
						g2.rotate( Math.PI, pageImages[i].getWidth() / 2, pageImages[i].getHeight() / 2 );

						ImageIcon brandingIcon = new ImageIcon( getClass().getResource( "/images/Toolbar/branding_print.png" ) );
						int bufferWidth = brandingIcon.getIconWidth();
						int bufferHeight = brandingIcon.getIconHeight();
						// Scale to 90% of the fold
						int targetWidth = (int) ( boundary * .9 );
						// Only shrinks, and keeps the aspect ratio: a 400x100 icon with a boundary
						// of 300 becomes 270 wide and 68 high, since 67.5 rounds up.
						if( brandingIcon.getIconWidth() > targetWidth )
						{
							double ratio = (double) bufferHeight / bufferWidth;
							bufferWidth = Math.round( (float) ( boundary * .9 ) );
							bufferHeight = Math.round( (float) ( bufferWidth * ratio ) );
						}

						int x = boundary - bufferWidth - 10;
						int y = pageImages[i].getHeight() - bufferHeight - 10;
						g2.drawImage( brandingIcon.getImage(), x, y, bufferWidth, bufferHeight, null );
						// Restores the saved transform so later drawing on this graphics is not
						// rotated.
						g2.setTransform( transform );
					}
				}
			}
		}

		// The view is given the last page index, pageCount - 1, and a page height of half the
		// preview minus 20; CardPageView serves no image while its basePath is null.
		pagesView.loadPages( imageRoot, "", "png", this.pageCount - 1, previewWidth, ( previewHeight - 20 ) / 2 );
		pagesView.setMargins( 10, 10 );
		pagesView.setOpaque( false );
		pagesView.setFlipDelay( 50 );
		// Starts at index -1, which the up arrow's currentIndex() >= 0 test treats as already at
		// the start.
		pagesView.selectIndex( -1 );
		this.add( pagesView, BorderLayout.CENTER );

		// Add the arrows and the close button
		ImageIcon upArrowIcon = new ImageIcon( getClass().getResource( "/images/dlg/uparrow32.png" ) );
		upArrow = new JLabel( upArrowIcon );
		ImageIcon downArrowIcon = new ImageIcon( getClass().getResource( "/images/dlg/downarrow32.png" ) );
		downArrow = new JLabel( downArrowIcon );
		// Both arrows take their size from the down icon and sit 3 pixels above and below the
		// vertical middle, previewHeight / 2.
		upArrow.setBounds( 0, previewHeight / 2 - downArrowIcon.getIconHeight() - 3, downArrowIcon.getIconWidth(), downArrowIcon.getIconHeight() );
		downArrow.setBounds( 0, previewHeight / 2 + 3, downArrowIcon.getIconWidth(), downArrowIcon.getIconHeight() );
		JPanel iconPanel = new JPanel();
		// With no layout manager, the setBounds calls above alone place the arrows.
		iconPanel.setLayout( null );
		iconPanel.setPreferredSize( new Dimension( 38, previewHeight ) );
		iconPanel.setOpaque( false );
		iconPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 10 ) );
		iconPanel.add( upArrow );
		iconPanel.add( downArrow );
		closeButton = componentFactory.createButton( Messages.getString( "Close" ) );
		closeButton.setMaximumSize( closeButton.getPreferredSize() );
		closeButton.addActionListener( new CloseListener( this ) );
		Box controls = Box.createHorizontalBox();
		controls.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 10 ) );
		controls.add( Box.createHorizontalGlue() );
		controls.add( closeButton );
		this.add( controls, BorderLayout.SOUTH );
		this.add( iconPanel, BorderLayout.EAST );

		// One listener serves both arrows; it tells them apart by the event source.
		ArrowClickListener2 arrowClickListener = new ArrowClickListener2( this );
		upArrow.addMouseListener( arrowClickListener );
		downArrow.addMouseListener( arrowClickListener );
	}

	/**
	 * Shows or hides every direct child at once; the panel's own visibility is not changed.
	 */
	protected final void setChildrenVisible( boolean visible )
	{
		Component[] components = getComponents();
		for( Component c : components )
		{
			c.setVisible( visible );
		}
	}

	protected final void startCloseAnimation()
	{
		closeAnimator.start();
	}

	/**
	 * Returns a new white page, PageSizing.scaledDpi wide and 600 high, on each call; it is static
	 * because it reads no instance state.
	 */
	protected static BufferedImage createBlankPage()
	{
		BufferedImage buffer = new BufferedImage( PageSizing.scaledDpi, 600, BufferedImage.TYPE_3BYTE_BGR );
		Graphics2D g2 = (Graphics2D) buffer.getGraphics();
		g2.setColor( Color.WHITE );
		g2.fillRect( 0, 0, buffer.getWidth(), buffer.getHeight() );
		return buffer;
	}

	/**
	 * White page sized like one preview page, previewWidth by half of previewHeight, with the
	 * branding logo drawn upside down. At 300x600 the buffer is 300x300 and the target width is
	 * 210, so a 400x100 icon becomes 210x53 (52.5 rounds up). It is placed 10 pixels from the
	 * bottom-right in rotated space, which puts it 10 pixels from the page's top-left corner.
	 */
	protected BufferedImage createBrandedPage()
	{
		BufferedImage buffer = new BufferedImage( previewWidth, previewHeight / 2, BufferedImage.TYPE_3BYTE_BGR );
		Graphics2D g2 = (Graphics2D) buffer.getGraphics();
		g2.setColor( Color.WHITE );
		g2.fillRect( 0, 0, buffer.getWidth(), buffer.getHeight() );

		AffineTransform transform = g2.getTransform();
		g2.rotate( Math.PI, buffer.getWidth() / 2, buffer.getHeight() / 2 );

		ImageIcon brandingIcon = new ImageIcon( getClass().getResource( "/images/Toolbar/branding_print.png" ) );
		int bufferWidth = brandingIcon.getIconWidth();
		int bufferHeight = brandingIcon.getIconHeight();
		// Scale to 70% of the page width
		int targetWidth = (int) ( buffer.getWidth() * .7 );
		if( brandingIcon.getIconWidth() > targetWidth )
		{
			double ratio = (double) bufferHeight / bufferWidth;
			bufferWidth = Math.round( (float) ( buffer.getWidth() * .7 ) );
			bufferHeight = Math.round( (float) ( bufferWidth * ratio ) );
		}

		int x = buffer.getWidth() - bufferWidth - 10;
		int y = buffer.getHeight() - bufferHeight - 10;
		g2.drawImage( brandingIcon.getImage(), x, y, bufferWidth, bufferHeight, null );
		g2.setTransform( transform );

		return buffer;
	}
}
