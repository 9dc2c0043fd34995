package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.ResourceLoader;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * A panel that displays the image files of a folder, together with the folder
 * name and the number of photos.
 */
public class PhotoGalleryPanel extends GalleryPanel {
	protected PhotoList photoList;

	PhotoList thumbnailList;

	protected JFileChooser fileChooser;

	private JLabel folderLabel;

	private int photoCount = 0;

	private JLabel countLabel;

	private ExtensionFileFilter imageFilter;

	protected WaitSpinner loadingPanel;

	protected JScrollPane scrollPane;

	/** Use this color as a highlight for JLabels with a selection. */
	@InjectedResource(key = "PhotoPanel.selectionColor")
	protected Color selectionColor;

	/** Color of jlabels that provide counts. */
	@InjectedResource(key = "PhotoPanel.countColor")
	protected Color countColor;

	/**
	 * The superclass constructor calls the overridden init() before this class's field
	 * initializers run, so fields set in init() must keep no initializer, or the initializer would
	 * overwrite them. photoCount = 0 re-runs after init() without harm.
	 */
	public PhotoGalleryPanel(AppWindow host, String imageFolder) {
		super(host, imageFolder, true, Messages.getString("PhotoGallery.popup.title"), new Dimension(
				668, 500), Messages.getString("PhotoGallery.popup.tooltip"));

		// This runs after init(), so the header title was already built from imageFolder. It
		// resets only the folder field and the folder label to an empty name.
		setFolder("");
	}

	/**
	 * Find the preferred size of items within in the main list.
	 * 
	 * @return The preferred size of the main list's prototype cell.
	 */
	@Override
	public Dimension getPreferredSize() {
		// The main list's prototype cell value must be set to a Component. Otherwise the cast or
		// the size lookup throws.
		Component cell = (Component) photoList.getPrototypeCellValue();
		return cell.getPreferredSize();
	}

	public final String getFolder() {
		// Returns the raw folder field set by setFolder, not the formatted label text.
		return this.folder;
	}

	public final void setFolder(String selection) {
		this.folder = selection;
		folderLabel.setText(UiUtils.formatKey("PhotoGallery.folder", new Object[] { this.folder }));
	}

	public final void setPhotoCount(int count) {
		photoCount = count;
		// The leading space separates the number from the "count" caption label placed just before
		// it.
		countLabel.setText(" " + String.valueOf(photoCount));
	}

	@Override
	protected void init() {
		// Must run first. It injects the colors read below and creates mainPanel and contentPanel.
		// contentPanel exists because this class passes hasButtons = true.
		super.init();

		// Create a header with the folder label and the photo count.
		folderLabel = new JLabel();
		folderLabel.setIconTextGap(0);
		folderLabel.setFont(folderLabel.getFont().deriveFont(Font.BOLD));
		folderLabel.setForeground(selectionColor);

		countLabel = new JLabel(" " + String.valueOf(photoCount));
		countLabel.setForeground(countColor);

		Box countBox = Box.createHorizontalBox();
		JLabel label = new JLabel(Messages.getString("PhotoGallery.count"));
		label.setForeground(countColor);
		countBox.add(label);
		countBox.add(countLabel);

		JPanel folderPanel = new JPanel(new BorderLayout());
		folderPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
		folderPanel.setOpaque(false);
		folderPanel.add(folderLabel, BorderLayout.NORTH);
		folderPanel.add(countBox, BorderLayout.SOUTH);

		mainPanel.add(folderPanel, BorderLayout.NORTH);

		// Image file extensions
		String extensions = "jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,"
				+ "jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa";
		imageFilter = new ExtensionFileFilter(UiUtils.splitList(extensions));

		photoList = new PhotoList(this);
		photoList.setOpaque(false);
		photoList.setFileFilter(imageFilter);

		// Create a scroll panel to display the photoList
		JComponent photoView = createPhotoView(photoList);
		mainPanel.add(photoView, BorderLayout.CENTER);

		// Create a vertical, non-modifiable preview list.
		thumbnailList = new PhotoList(null, false, false, false);
		thumbnailList.setLayoutOrientation(JList.VERTICAL);

		// Use a rendered cell as the prototype so all cells share its size.
		ListCellRenderer renderer = thumbnailList.getCellRenderer();
		// A renderer component with a null value serves as the prototype, so every cell takes its
		// size and the list never measures each file.
		Component component = renderer
				.getListCellRendererComponent(thumbnailList, null, 0, false, false);
		thumbnailList.setPrototypeCellValue(component);
		thumbnailList.setFileFilter(imageFilter);
		thumbnailList.showMessage(Messages.getString("PhotoGallery.popup.msg.nophotos"));

		// Save existing scroll panel borders and, when a look and feel is
		// configured, set empty ones while the scroll pane is created.
		Border saveBorder = UIManager.getBorder("ScrollPane.border");
		// JScrollPane reads these UIManager defaults when it is constructed. The empty borders
		// apply only to the pane created below, and the restore must stay after it, under the same
		// lnf check.
		Border saveViewportBorder = UIManager.getBorder("ScrollPane.viewportBorder");
		ResourceLoader loader = ResourceInjector.get().getLoader();
		String lnf = loader.get("common.lafClassName");
		if (lnf != null) {
			UIManager.put("ScrollPane.border", BorderFactory.createEmptyBorder(2, 2, 2, 2));
			UIManager.put("ScrollPane.viewportBorder", BorderFactory.createEmptyBorder());
		}

		scrollPane = new JScrollPane(thumbnailList);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		// Create a titled border for the preview scroll panel
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(),
				Messages.getString("PhotoGallery.popup.preview.label"), TitledBorder.LEADING,
				TitledBorder.TOP, UIManager.getFont("TitledBorder.font"), titleTextColor),
				scrollPane.getBorder()));
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 0, 0, 0), scrollPane.getBorder()));

		// This cast requires the thumbnail list's renderer to be a DefaultListCellRenderer. Its
		// preferred size reflects the component rendered for the prototype above.
		DefaultListCellRenderer r = (DefaultListCellRenderer) thumbnailList.getCellRenderer();
		Dimension cellSize = r.getPreferredSize();
		// The width is cell + scrollbar + 20 px padding, and the height is one cell. For example,
		// a 120x90 cell with a 17 px scrollbar gives 157x90.
		scrollPane.setPreferredSize(new Dimension(cellSize.width
				+ UIManager.getInt("ScrollBar.width") + 20, cellSize.height));

		if (lnf != null) {
			UIManager.put("ScrollPane.border", saveBorder);
			UIManager.put("ScrollPane.viewportBorder", saveViewportBorder);
		}

		loadingPanel = new WaitSpinner("Building directory list. Please wait...",
				14, 0.0f);
		contentPanel.add(loadingPanel, BorderLayout.CENTER);

		// Register a listener with the main frame.
		StateChangeListener stateChangeListener = new StateChangeListener(this);
		// The host must be a MainFrame. Any other AppWindow throws ClassCastException here.
		MainFrame frame = (MainFrame) host;
		frame.addListener(stateChangeListener);

		// dismiss() invokes this action after the popup starts collapsing.
		action = new ChooseImageDirAction(this);

	}

	protected JComponent createPhotoView(PhotoList photoList) {
		ArrowScrollPane scrollPane = new ArrowScrollPane(photoList, SwingConstants.VERTICAL);
		scrollPane.setOpaque(false);
		return scrollPane;
	}

	/**
	 * Allow the user to choose a new folder for the gallery panel.
	 * 
	 * The chooser starts at the image folder stored in AppPreferences.
	 */
	@Override
	protected final void chooseFolder() {
		String currentDir = AppPreferences.save().imageDir;
		File selectedFile = new File(currentDir);
		selectedFile = FileUtil.getValidDirectory(selectedFile);

		// Only a non-null fileChooser skips the spinner and setup thread. In that case the call
		// just preselects the preferred image directory.
		if (fileChooser != null) {
			fileChooser.setSelectedFile(selectedFile);
		} else {
			// This takes a while, so put up the animated icon and do it in
			// the background.
			loadingPanel.start();
			ChooserSetupThread setupThread = new ChooserSetupThread(this);
			setupThread.start();
		}
	}	
}
