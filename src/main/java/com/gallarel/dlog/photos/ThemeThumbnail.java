package com.gallarel.dlog.photos;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

/**
 * ThemeThumbnail provides a thumbnail for a theme.
 * 
 */
final class ThemeThumbnail extends JLabel implements MouseListener
{
	/** Size (width & height) of the thumbnail. */
	private final Dimension previewSize = new Dimension(80, 70);

	/** Border used when the thumbnail is selected. */
	private final Border selectedBorder = new LineBorder(Color.GRAY, 1);

	/** Border used when the thumbnail is not selected. */
	private final Border plainBorder = new EmptyBorder(1, 1, 1, 1);

	/** The theme this thumbnail is representing */
	private ThemeEntry theme;

	/** The wizard panel containing this thumbnail */
	private ThemeBrowserPanel owner;

	/**
	 * Construct a thumbnail for the given theme.
	 * 
	 * @param owner
	 *            wizard panel we're on.
	 * @param theme
	 *            theme this thumbnail represents.
	 */
	public ThemeThumbnail(ThemeBrowserPanel owner, ThemeEntry theme)
	{
		super();

		this.owner = owner;
		this.theme = theme;
		setText(theme.file.getName());
		setFont(owner.smallFont);

		setBorder(plainBorder);

		setMinimumSize(previewSize);
		setMaximumSize(previewSize);
		setPreferredSize(previewSize);

		setVerticalTextPosition(SwingConstants.BOTTOM);
		setVerticalAlignment(SwingConstants.BOTTOM);

		setHorizontalTextPosition(SwingConstants.CENTER);
		setHorizontalAlignment(SwingConstants.CENTER);

		addMouseListener(this);
	}

	/**
	 * Load a preview icon for this thumbnail.
	 * 
	 * @return Icon loaded.
	 */
	public final Icon loadPreview()
	{
		ImageIcon icon = null;
		// Prefer the .jpg preview, fall back to .png
		File previewFile = new File(theme.file, theme.file.getName() + ".jpg");
		if (!previewFile.exists())
			previewFile = new File(theme.file, theme.file.getName() + ".png");

		try
		{
			// Fits the icon into 78x51 inside the 80x70 thumbnail, leaving room for the border and
			// the name text placed below the icon.
			icon = Thumbnails.loadIcon(previewFile.getAbsolutePath(), previewSize.width - 2, previewSize.height - 19, true);
		}
		catch (Throwable t)
		{
			// After a failure the icon stays null, so a later IconLoaderThread run tries this
			// thumbnail again.
			ErrorReporter.showException(t, "Error, unable to load preview image.");
		}
		setIcon(icon);

		return icon;
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on a component.
	 * 
	 * @param event
	 *            the mouse event that has occurred.
	 */
	public final void mouseClicked(MouseEvent event)
	{
		// Select or deselect this thumb
		if (event.isControlDown())
		{
			// Control-click deselects only when this thumbnail is the selected one. Control-click
			// on any other thumbnail does nothing.
			if (owner.selectedThumbnail != null && owner.selectedThumbnail.theme == theme)
			{
				// unselect if control was down
				setBorder(plainBorder);
				owner.selectedThumbnail = null;
				// An empty string, not null, marks that no theme is chosen.
				owner.putWizardData("theme", "");
			}
		}
		else
		{
			// Only one thumbnail is selected at a time, so the previous one loses its border.
			if (owner.selectedThumbnail != null)
				owner.selectedThumbnail.setBorder(plainBorder);
			owner.selectedThumbnail = this;
			setBorder(selectedBorder);
			ThemeThumbnail thumb = this;
			// The preview and description load on the event thread, so the wait cursor shows while
			// that happens.
			thumb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Load the preview image
			File folder = thumb.theme.file;
			try
			{
				File previewFile = new File(folder, folder.getName() + ".jpg");
				if (!previewFile.exists())
					previewFile = new File(folder, folder.getName() + ".png");

				thumb.owner.previewPanel.setImage(previewFile.getAbsolutePath(), true);
				thumb.owner.previewPanel.repaint();
			}
			catch (Throwable t)
			{
				ErrorReporter.showException(t, "Error, unable to load preview image.");
			}

			// Look for HTML description for the theme:
			File descriptionFile = new File(folder, folder.getName() + ".html");
			if (!descriptionFile.exists())
				descriptionFile = new File(folder, folder.getName() + ".htm");

			thumb.owner.descriptionPane.setVisible(true);
			if (descriptionFile.exists())
			{
				try
				{
					Document doc = thumb.owner.descriptionPane.getDocument();
					// JEditorPane skips reloading a URL it already shows. Clearing the stream
					// property forces the page to load again.
					doc.putProperty("stream", null); // get rid of any existing stream
					thumb.owner.descriptionPane.setPage(descriptionFile.toURI().toURL());
				}
				catch (IOException ioe)
				{
					thumb.owner.descriptionPane.setText(MessageFormat.format(Messages.getString("DefaultThemeInfo"), folder.getName()));
					ErrorReporter.showException(ioe, "Error, unable to load theme description.");
				}
			}
			else
			{
				// This is the fallback when neither an .html nor an .htm file exists. The folder
				// name fills the message's {0}.
				thumb.owner.descriptionPane.setText(MessageFormat.format(Messages.getString("DefaultThemeInfo"), folder.getName()));
			}

			thumb.setCursor(Cursor.getDefaultCursor());

			File themeFile = theme.file;
			owner.putWizardData("theme", themeFile);
			owner.putWizardData("projectSize", theme.size);
			owner.putWizardData("projectType", theme.projectType);

		}
		repaint();
	}

	/**
	 * Invoked when the mouse enters a component.
	 * 
	 * @param event
	 *            the mouse event that has occurred.
	 */
	public final void mouseEntered(MouseEvent event)
	{
	}

	/**
	 * Invoked when the mouse exits a component.
	 * 
	 * @param event
	 *            the mouse event that has occurred.
	 */
	public final void mouseExited(MouseEvent event)
	{
	}

	/**
	 * Invoked when the mouse button has been pressed on a component.
	 * 
	 * @param event
	 *            the mouse event that has occurred.
	 */
	public final void mousePressed(MouseEvent event)
	{
	}

	/**
	 * Invoked when the mouse button has been released on a component.
	 * 
	 * @param event
	 *            the mouse event that has occurred.
	 */
	public final void mouseReleased(MouseEvent event)
	{
	}
}
