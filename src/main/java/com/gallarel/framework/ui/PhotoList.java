package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

import com.gallarel.canvas.PhotoListCellRenderer;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * 
 * Contains a list of photo files.  
 * 
 */
public class PhotoList extends JList
{
   /**
    * Object that loads thumbnail image in the background
    */
   ThumbnailLoader3 thumbnailLoader;
   
   /**
    * List model holding the entries of this list
    */
   BoundsSafeListModel model;
   
   /**
    * Filter for the types of files to look for
    */
   FileFilter fileFilter;
   
   /**
    * Custom renderer for cells
    */
   private PhotoListCellRenderer cellRenderer;
   
   /**
    * Owning panel
    */
   PhotoGalleryPanel gallery;
   
   /**
    * Full path of the folder whose contents are shown.
    */
   String currentPath;
   
   /**
    * Point that is being dragged
    */
   Point dragPoint = null;
   
   /**
    * Panel that shows a message when there are no photos to show.
    */
   private JXPanel messagePanel;
   
   /**
    * The label where the message is actually set
    */
   private JLabel messageLabel;
   
   /**
    * Internal padding around the text label
    */   
   @InjectedResource(key="PhotoList.noPhotosMessageInsets")
   private Insets messageInsets;
   
   /**
    * Roundness of the panel's corners
    */
   @InjectedResource(key="PhotoList.noPhotosMessageRoundness")   
   private int messageRoundness;
   
   /**
    * Background color
    */
   @InjectedResource(key="PhotoList.noPhotosMessageBackground")   
   private Color messageBackground;
      
   /**
    * Border color for Macs
    */
   @InjectedResource(key="PhotoList.noPhotosMessageBorderColorMac")   
   private Color messageBorderColorMac;
   
   /**
    * Border color
    */
   @InjectedResource(key="PhotoList.noPhotosMessageBorderColor")      
   private Color messageBorderColor;
   
   /**
    * Foreground color for the text
    */
   @InjectedResource(key="PhotoList.noPhotosMessageColor")   
   private Color messageColor;

   /**
    * Whether the edges of the panel are to be rounded
    */
   @InjectedResource(key="PhotoList.noPhotosMessageRounded")      
   private boolean messageRounded;
   
   /**
    * The width of the border
    */
   @InjectedResource(key="PhotoList.noPhotosMessageBorderWidth")      
   private float messageBorderWidth;
   
   static Logger logger = Logger.getLogger(PhotoList.class);
   
   /**
    * Constructor
    * 
    * @param gallery Gallery panel to communicate with
    */
   public PhotoList(PhotoGalleryPanel gallery)
   {
      this(gallery, true, true, true);
   }
   
   /**
    * Constructor
    * 
    * @param gallery 		   Gallery panel to communicate with
    * @param dragEnabled		Whether dragging to the canvas is to be enabled.
    * @param clickEnabled   	Whether double-clicking an item is handled.
    * @param bordered			Whether each cell is surrounded by a border
    */
   public PhotoList(PhotoGalleryPanel gallery, boolean dragEnabled, boolean clickEnabled, boolean bordered)
   {
       // Resources must be injected first: the painter and label below read messageInsets,
       // messageRoundness and the message colors, which are only set by injection.
       ResourceInjector.get().inject(true, new Object[] {this});
       this.gallery = gallery;
       // With a null gallery, currentPath stays null and reload() only clears the list.
       if (this.gallery != null)
    	   this.currentPath = this.gallery.getFolder();
       // The model is given this list and becomes the list's model before any renderer or listener
       // is attached.
       model = new BoundsSafeListModel(this);
       super.setModel(model);
       setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       // This is the default set of accepted extensions; setFileFilter replaces it for later
       // loads.
       fileFilter = new ExtensionFileFilter(UiUtils.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic," +
       		                                                "psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa")); 
       cellRenderer = new PhotoListCellRenderer(); 
       cellRenderer.setBordered(bordered);
       this.setCellRenderer(cellRenderer);
       // With a prototype value, JList takes one fixed cell size from this single rendered
       // component instead of measuring every entry.
       setPrototypeCellValue(getCellRenderer().getListCellRendererComponent(this, null, 0, false, false));
       if (dragEnabled)
       {
          // These listeners go on the shared default DragSource, so they also receive drags that
          // did not start in this list.
          DragSource dragSource = DragSource.getDefaultDragSource();
          dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, new ListDragStartListener(this));
          dragSource.addDragSourceListener(new GlassPaneDragListener(this));
          dragSource.addDragSourceMotionListener(new DragMotionListener2(this));
       }
       if (clickEnabled)
       {
          addMouseListener(new PhotoListClickAdapter(this));
       }
       messagePanel = new JXPanel(new BorderLayout());
       // The same insets and roundness are used on every platform; only the border color differs,
       // using messageBorderColor on Windows and the Mac color otherwise.
       RectanglePainter painter = new RectanglePainter(messageInsets.top, messageInsets.left, messageInsets.bottom, 
    		                                           messageInsets.right, messageRoundness, messageRoundness,
                                                       messageRounded, messageBackground, messageBorderWidth, 
                                                       UiUtils.isWindows() ? messageBorderColor : messageBorderColorMac);
       painter.setCacheable(true);
       messagePanel.setBackgroundPainter(painter);
       messagePanel.setOpaque(false);
       messageLabel = new JLabel(Messages.getString("PhotoGallery.msg.nophotos"));
       messageLabel.setFont(Font.decode("SansSerif-BOLD-14"));
       messageLabel.setForeground(messageColor);
       messageLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
       messagePanel.add(messageLabel, BorderLayout.CENTER);
       // The panel is sized to the label's preferred size. Its x position is recomputed on every
       // paint to center it.
       messagePanel.setBounds(2, 0, messageLabel.getPreferredSize().width, messageLabel.getPreferredSize().height);
       // The message panel is a child of the list itself. It stays hidden until paintComponent
       // decides to show it.
       add(messagePanel);
       messagePanel.setVisible(false);
   }

   /**
    * Replaces the text, resizes the panel to fit it and drops the rounded background. Visibility
    * is still decided in paintComponent.
    */
   public final void showMessage(String message)
   {
	   messageLabel.setText(message);
       messagePanel.setBounds(2, 5, messageLabel.getPreferredSize().width, messageLabel.getPreferredSize().height);
       messagePanel.setBackgroundPainter(null);
   }
   
   /**
    * Displays a message in case there are no photos to display
    */
   public void paintComponent(Graphics g)
   {
       // The message shows only when the list is empty and a project is open. Visibility is set
       // before super paints, on every paint.
       if (model.size() > 0 || AppLauncher.mainWindow.getProjectManager().project == null)
       { 
          messagePanel.setVisible(false);
       }
       else
       {
    	   messagePanel.setVisible(true);
    	   // Centers the panel, for example list width 300 and panel width 120 give x = 90. A
    	   // panel wider than the list gets a negative x.
    	   int x = (getWidth() - messagePanel.getWidth()) / 2;
    	   messagePanel.setLocation(x, 5);
       }
       super.paintComponent(g);
   }
   
   /**
    * Fills the list with thumbnails in the background
    * 
    * @param path Full path of the folder to read from
    */
   public final void loadInBackground(String path)
   {
      // Each call starts a new ReloadThread. Earlier threads are not stopped here.
      ReloadThread reloadThread = new ReloadThread(this, path);
      reloadThread.start();
   }
   
   /**
    * Sets a filter of acceptable image files
    * 
    * @param filter Filter to accept image files with
    */
   public final void setFileFilter(FileFilter filter)
   {
      // Takes effect on the next load and does not reload by itself.
      fileFilter = filter;
   }
   
   /**
    * Recreates the list
    */
   public final void reload()
   {
      // Clears the entries and then asks the owning panel to set the same folder again.
      model.clear();
      if (gallery != null)
         gallery.setFolder(currentPath);
   }

   /**
    * Warns the user that the selected image type is not supported
    */
   static void showUnsupportedTypeMessage(PhotoList list)
   {
      // The list argument is not used; the warning is always parented to the main frame.
      JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(),
            "The selected image is not a supported image type.", "Image Type Not Supported",
            JOptionPane.WARNING_MESSAGE);
   }
}
