/*
 * Base panel listing page template thumbnails. loadTemplates reads images from a template folder
 * chosen by page orientation and records, in step with the list, the path of a same-named .xml
 * file for each image. Selecting a thumbnail applies that template to the current page. reset
 * frees the thumbnails and queues a reload, and onModelChanged enables the list and action button
 * only for an unlocked model. Subclasses create list and actionButton in buildUi.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;
import com.gallarel.imaging.ImageLoader;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public abstract class TemplateListPanel extends JPanel implements ModelRefreshable {
	protected JScrollPane scrollPane = new JScrollPane();
	protected JList list;
	protected AbstractButton actionButton;
	public List files;
    @InjectedResource(key="CCLayouts.panelTextColor")
    protected Color textColor;

    public TemplateListPanel() {
		ResourceInjector.get().inject(true, new Object[] {this});
		try {
			buildUi();
		} catch (Exception ex) {
			ErrorReporter.showException(ex);
		}
        // files is assigned after buildUi, so it is still null while buildUi runs.
        files = new Vector();
	}

	abstract protected void buildUi();

	public final void reset() {
        // Each list element must be an ImageIcon, as loadTemplates adds; its image is flushed to
        // release pixel memory before the list is emptied.
        int count = list.getModel().getSize();
		ImageIcon icon;
		for (int i = 0; i < count; i++) {
			icon = ((ImageIcon)list.getModel().getElementAt(i));
			icon.getImage().flush();
		}
		files.clear();
		list.removeAll();
		list.setListData(new Vector());
        // The reload is queued on the event thread rather than run here.
        SwingUtilities.invokeLater(new LoadTemplatesRunnable(this));
    }

	public final void onSelectionChanged(ListSelectionEvent evt) {
		if (!evt.getValueIsAdjusting()) {
			int nIndex = list.getSelectedIndex();
			if (nIndex >= 0) {
                // files and the list share indexes because loadTemplates adds an icon and its .xml
                // path together for each image that loads.
                File f = (File)files.get(nIndex);
				AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject)null);
				AppLauncher.mainWindow.getObjectEditor().showObject(null);

				StoryItem m = AppLauncher.mainWindow.getPrimaryView().getCurrentPage();
				// Templates apply only to an unlocked page, and the text template only when
				// applyImageTemplate returns true.
				if (m != null && !m.isLocked() && ((Page)m).applyImageTemplate(f)) {
                    ((Page)m).applyTextTemplate(f);
				}
			}
		}
	}

    public final void setModel(StoryItem model) {
        onModelChanged(model);
    }

    public final void onModelChanged(StoryItem model) {
		boolean state = model != null;
		// state is true only for a non-null, unlocked model: a null model or a locked one gives
		// false.
		state = !(!state || (state && model.isLocked()));
		scrollPane.setEnabled(state);
		actionButton.setEnabled(state);
	}

	// Fills the list with thumbnails of the page templates for the current layout
	void loadTemplates() {
		String dir = Messages.getString("ComponentsDir") + File.separator + Messages.getString("TemplateDir")
				+ File.separator + Messages.getString("PageTemplateDir");
		// Orientations 1 and 2 each append their own subfolder key; any other value uses the base
		// folder.
		if (PageSizing.getOrientation() == 1) {
			dir = dir + Messages.getString("Dir_Square");
		} else if (PageSizing.getOrientation() == 2) {
			dir = dir + Messages.getString("Dir_Portrait");
		}
		File folder = new File(dir);
		// A missing folder leaves the list as it was, which after reset is empty.
		if (folder.exists() && folder.isDirectory()) {
			File[] images = folder.listFiles(new ExtensionFileFilter(this, ".jpg", ".png"));
			Vector icons = new Vector();
			// Thumbnails are 152 wide by default, 114 or 86 for orientations 1 and 2, and always
			// 114 high.
			int thumbWidth = 152;
			if (PageSizing.getOrientation() == 1) {
				thumbWidth = 114;
			} else if (PageSizing.getOrientation() == 2) {
				thumbWidth = 86;
			}
			// Image quality is set to 0 while thumbnails load and restored afterwards; a Throwable
			// from one image is logged and that image skipped, so the loop still completes and the
			// restore runs.
			int savedQuality = AppLauncher.imageQuality;
			AppLauncher.setImageQuality(0);
			for (int i = 0; i < images.length; i++) {
				try {
					BufferedImage image = ImageLoader.read(images[i]);
					ImageIcon icon = new ImageIcon(image.getScaledInstance(thumbWidth, 114, Image.SCALE_FAST));
					image.flush();
					icons.add(icon);
					String base = FileUtil.removeExtension(images[i].getAbsolutePath());
					files.add(new File(base + ".xml"));
				} catch (Throwable ex) {
					ErrorReporter.logStackTrace(ex);
				}
			}
			AppLauncher.setImageQuality(savedQuality);
			list.setListData(icons);
		}
	}
}
