/*
 * Shows a single-selection list of preview thumbnails for text art files, with a renderer,
 * double-click handling, a vertical arrow scroll pane and drag support set up in init. loadItems
 * scans a folder named by message strings for .properties files only on its first call, loading a
 * PNG preview for each and caching the icons. Every call then appends the cached icons to the list
 * model, and clearItems empties the model without touching the cache.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

/**
 * implementation for the text art gallery
 *
 */
public class TextArtGallery extends GalleryPanel
{

	/**
	 * The .properties files in the order listFiles returned them; a preview that fails to load is
	 * skipped, so positions in loadedIcons match these only when every preview loaded.
	 */
	protected ArrayList<File> items;
	
	private ArrayList<ImageIcon> loadedIcons;
	
	private DefaultListModel listModel;
	
	protected JList list;
	
	protected Point dragOrigin = null;
	
	public TextArtGallery(AppWindow host)
	{
		super(host, Messages.getString("TextArtGallery.title"), false,
				"", //$NON-NLS-1$
				new Dimension(0,0),
				""); //$NON-NLS-1$
	}

	@Override
	protected void init()
	{
		super.init();
		listModel = new DefaultListModel();
		list =new JList(listModel);
		list.setOpaque(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		list.setCellRenderer(new ThumbnailRenderer(this));
		
		// double-click listener
		list.addMouseListener(new DoubleClickListener2(this));

		list.setCellRenderer(new ThumbnailRenderer(this));
		// size the cells from the renderer's component
		list.setPrototypeCellValue(list.getCellRenderer().getListCellRendererComponent(list, null, 0, false, false));
		ArrowScrollPane scroller = new ArrowScrollPane(list, SwingConstants.VERTICAL);
		scroller.setOpaque(false);
		mainPanel.add(scroller, BorderLayout.CENTER);
		((MainFrame)host).addListener(new PanelStateListener2(this));
		
		// get a handle on the drag gesture recognizer
		DragSource ds=DragSource.getDefaultDragSource();
		// Drags start from the list with copy as the only action; the source and motion listeners
		// are added to the shared default drag source.
		ds.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_COPY, 
				new DragStartListener(this));

		ds.addDragSourceListener(new DragDropHandler(this));
		ds.addDragSourceMotionListener(new GlassPaneDragListener2(this));
	}

	/**
	 * get the text art files
	 * @return
	 */
	private static ArrayList<File> loadTextArtFiles()
	{
		ArrayList<File> list = new ArrayList<File>();
		
		String fileDirName  = Messages.getString("ComponentsDir")+File.separator + Messages.getString("TextArtDir")+File.separator;
		File fileDir = new File(fileDirName);
		// A missing folder gives an empty list; the suffix test ignores case, so
		// "Heart.PROPERTIES" is kept.
		if (fileDir.exists())
		{
			File[] templateFiles = fileDir.listFiles();
			for (int i=0; i<templateFiles.length; i++)
			{
				if (templateFiles[i].getName().toLowerCase().endsWith(".properties"))
				{
					list.add(templateFiles[i]);
				}
			}
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	protected final void loadItems()
	{
		// Since items are appended without clearing, calling this twice without clearItems shows
		// every icon twice.
		if (loadedIcons == null) 
		{
			loadedIcons = new ArrayList<ImageIcon>();
			items = loadTextArtFiles();
			for (File file : items)
			{
				try 
				{
					// The preview is a PNG with the same base name beside the file, so
					// heart.properties uses heart.png, requested at 128 by 80.
					String fname = FileUtil.removeExtension(file.getName());
					File previewFile = new File(file.getParentFile(),fname+".png");
					ImageIcon ii = Thumbnails.loadIcon(previewFile.getAbsolutePath(),128,80,false);
					if (ii != null)
					{
						loadedIcons.add(ii);
					}
				} 
				catch (Exception e) 
				{
					// Each failure is reported and the loop moves on to the next file.
					ErrorReporter.showException(e);
				}
			}
		}
		for (ImageIcon ii : loadedIcons) 
		{
			listModel.addElement(ii);
		}
	}
	

	/**
	 * Only the model is emptied; the cached icons stay, so the next loadItems refills the list
	 * without reading the disk.
	 */
	protected final void clearItems()
	{
		((DefaultListModel)list.getModel()).clear();
	}

}
