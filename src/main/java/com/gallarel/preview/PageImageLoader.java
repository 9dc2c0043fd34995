package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Loads page image from Story file page.
 */
final class PageImageLoader extends AlbumView
{
	private CalendarPanel viewer;
	private StoryItem pages;

	/**
	 * Constructor. Sets up page image loader for preview page images
	 *
	 * @param viewer Calendar viewing panel
	 * @param pages Collection of pages
	 */
	PageImageLoader(CalendarPanel viewer, StoryItem pages)
	{
		this.viewer = viewer;
		this.pages = pages;
	}

	/**
	 * Loads page image of given page number. The last page is rotated by the viewer.
	 *
	 * @param index Index of page image to load
	 */
	@Override
	protected final Image getPageImage(int index)
	{
		int month = viewer.gallery.currentIndex();
		if (viewer.monthCombo != null)
		{
			// The flag is set only while the month combo's selection is being changed from here,
			// and cleared right after.
			viewer.updatingMonths = true;
			if (month < 0)
			{
				viewer.monthCombo.setSelectedIndex(0);
			}
			else
			{
				// Each combo entry covers two pages, after one leading entry: page 4 selects index
				// 3. A negative page selects index 0.
				viewer.monthCombo.setSelectedIndex(month / 2 + 1);
			}
			viewer.updatingMonths = false;
		}
		if (basePath != null) // Without a base path there is no image
		{
			// Page within the story
			if (index < viewer.pageCount && index < pages.children.size())
			{
				Page page = (Page) pages.children.get(index);
				// Load the page's image
				String pgImage = page.getAttribute("pageimage");
				BufferedImage image = null;
				try
				{
					String fullPath = basePath + File.separator + pgImage;
					image = Thumbnails.loadImageScaled(fullPath, 2, false);
					// Special handling for the back page
					if (index == viewer.pageCount - 1)
					{
						image = viewer.rotate180(image);
					}
				}
				catch (Exception e)
				{
					ErrorReporter.showException(e);
				}
				// If loading failed, the error has already been reported and null is returned.
				return image;
			}
			// Pages beyond the story's own
			return getMissingPageImage(index);
		}
		return null;
	}

	/**
	 * Special handling for finished back/print page.
	 */
	@Override
	protected final BufferedImage getMissingPageImage(int index)
	{
		// The generated print back page replaces only the final page, and only while
		// specialBackPage is set.
		if (!viewer.specialBackPage || index != viewer.pageCount - 1)
		{
			return super.getMissingPageImage(index);
		}
		return viewer.createPrintBackPage();
	}
}
