/*
 * Lets the user pick another project on disk, shows its categories and pages as a tree, and adds
 * the chosen pages to the item selected in the main window's side panel. chooseSourceProject loads
 * the source, rejects it when its page size differs from the current one, and fills the tree;
 * updateImportButton follows the tree selection to drive the preview and the Import button.
 * importSelectedPages checks page shape and id conflicts, then shows the progress dialog that
 * holds this dialog as its Task; perform walks the selected leaves and hands each one to
 * importPage. pageScale and hasLinks are shared state reset for each run, and an imported tree
 * node has its Page replaced by the page name so it cannot be imported twice.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.PageListView;
import com.gallarel.framework.TreeView;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.GroupObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.JDOMException;

/**
 * Dialog that imports pages from another project into the current one.
 */
public final class ImportPageDialog extends JDialog implements Task {

	private JTextField projectPathField = new JTextField();

	private JButton browseButton = new JButton();

	private JButton closeButton = new JButton();

	private JButton importButton = new JButton();

	/**
	 * Tree of the source project: category nodes allow children and page nodes do not, and a page
	 * node's user object becomes a String once that page is imported.
	 */
	JTree pageTree = new JTree();

	/**
	 * Set true once importSelectedPages finishes an import run; nothing in this class resets it.
	 */
	public boolean importDone = false;

	/**
	 * Folder the file chooser opens in; it is updated only after a usable project file is chosen.
	 */
	public String lastDirectory = null;

	/**
	 * Hidden root of pageTree's own default model, emptied and refilled each time a source project
	 * is loaded.
	 */
	private DefaultMutableTreeNode rootNode;
	/**
	 * Manager of the target project; importPage copies each page's resources through it.
	 */
	private ProjectFileManager project;
	AppWindow appContext;
	private File selectedFile;
	/**
	 * The loaded source project and its folder manager; PagePreviewPanel reads page images from
	 * sourceProject's objects directory, so both must be set before any preview.
	 */
	Project importedProject;
	ProjectFileManager sourceProject;
	PagePreviewPanel previewPanel = new PagePreviewPanel(this);
	private JCheckBox showPreviewBox = new JCheckBox();
	private JRadioButton atEndButton = new JRadioButton();
	private JRadioButton afterPageButton = new JRadioButton();
	WaitDialog progressDialog;
	/**
	 * Factor applied to object bounds in importPage; 1 means no scaling, and importSelectedPages
	 * sets it for each run.
	 */
	float pageScale = 1;
	/**
	 * True when any page imported in the current run holds a type 2 link element, directly or
	 * inside a group; reset at the start of importSelectedPages.
	 */
	boolean hasLinks;
	
	public ImportPageDialog (Frame frame, ProjectFileManager manager, AppWindow context) 
	{
		super(frame);
		project = manager;
		appContext = context;
		try 
		{
      		// A failure while building the UI is printed and not rethrown.
      		jbInit();
		}
   		catch ( Exception ex ) {
    		ex.printStackTrace();
   		}
	}
	

	/**
	 * Builds the modal layout: the header on top, then the path field and browse button, the page
	 * tree, Close and Import, and an east side panel with the preview, the preview toggle and the
	 * insert-position radios.
	 */
	private void jbInit() throws Exception 
	{
		setModal(true);
		setTitle(Messages.getString("AppName"));
	  
	 	// The wait dialog receives this dialog as its Task, which is what ties it to perform.
	 	progressDialog = new WaitDialog (this, Messages.getString("ImportPagesMsg"),
	    				Messages.getString("ImportPageTitle"));
	  
	   
		HeaderPanel headerPanel = new HeaderPanel( 
	      			Messages.getString("ImportPageTitle"),
	      			Messages.getString("ImportPageHeader"),
	      			new ImageIcon(this.getClass().getResource("/images/dlg/album.png")));
	   
	   	this.getContentPane().add(headerPanel, BorderLayout.NORTH);
	   
		JPanel northPanel = new JPanel();
		JLabel selectLabel = new JLabel();
	
		JPanel buttonPanel = new JPanel();
		JLabel importPagesLabel = new JLabel();
		JScrollPane treeScroll = new JScrollPane();
		JPanel centerPanel = new JPanel();
		JPanel bottomPanel = new JPanel (new BorderLayout());
		
	
		GridBagLayout northLayout = new GridBagLayout();
		GridBagLayout buttonLayout = new GridBagLayout();
		GridBagLayout centerLayout = new GridBagLayout();

		northPanel.setLayout(northLayout);
		centerPanel.setLayout(centerLayout);
		buttonPanel.setLayout(buttonLayout);
	
		
		selectLabel.setRequestFocusEnabled(false);
		selectLabel.setText(Messages.getString("SelectProjectMsg"));
	
		projectPathField.setEditable(false);
	
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/dlg/open.gif"));
	
		browseButton.setIcon(icon);
		browseButton.addActionListener(new ActionTargetListener(this));
	
		importPagesLabel.setText(Messages.getString("SelectImportPageMsg"));
		
		JPanel previewSidePanel = new JPanel();
		previewSidePanel.setPreferredSize(new Dimension (200, 210));
		previewSidePanel.setMinimumSize(new Dimension (100,200));
		// With a null layout, every child of the side panel is placed by the absolute bounds set
		// below.
		previewSidePanel.setLayout(null);
		
		JLabel previewLabel = new JLabel();
	
		previewLabel.setForeground(Color.darkGray);
		previewLabel.setText(Messages.getString("Preview"));
		previewLabel.setBounds(new Rectangle(0, 30, 130, 20));
		
		// Preview width follows the current project's page shape at a fixed height of 127: 165 for
		// landscape, 127 for square and 95 for portrait, the same widths chooseSourceProject picks
		// for the source.
		int previewWidth = 165;
		if (PageSizing.getAspectRatio() == 1.0)
			previewWidth = 127;
		else if (PageSizing.getAspectRatio() < 1) // portrait fixed pages
			previewWidth = 95;
		
		previewPanel.setBounds(new Rectangle(0, 50, previewWidth, 127));
		previewPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray,1));
		previewPanel.setLayout(null);
			
		showPreviewBox.setText(Messages.getString("ShowPreview"));
		showPreviewBox.setBounds(new Rectangle(0, 186, 130, 22));
		showPreviewBox.setSelected(true);
		showPreviewBox.addItemListener(new ItemChangeListener3(this));

		JLabel atPageLabel = new JLabel(Messages.getString("ImportPagesAt"));
		atPageLabel.setBounds(0, 226, 130, 20);
		
		atEndButton.setText(Messages.getString("ImportAtEndRB"));
		atEndButton.setBounds(10, 248, 150, 20);
		// Appending at the end is the default insert position, and the button group keeps the two
		// choices exclusive.
		atEndButton.setSelected(true);
		afterPageButton.setText(Messages.getString("ImportAfterPageRB"));
		afterPageButton.setBounds(10, 270, 150, 20);
		
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(atEndButton);
		radioGroup.add(afterPageButton);
		
		treeScroll.getViewport().add(pageTree, null);
		treeScroll.setPreferredSize(new Dimension(10, 295));
		
		pageTree.setRootVisible(false);
		pageTree.setShowsRootHandles(true);
		pageTree.setCellRenderer(new PageTreeCellRenderer(this));
		pageTree.setEditable(false);
		// Several pages, even under different categories, can be selected for one import.
		pageTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		pageTree.addTreeSelectionListener(new TreeSelectionForwarder(this));
	   	// A JTree built with no arguments comes with Swing's sample data; its root is kept and
	   	// emptied so the tree starts blank and is later refilled by buildTree.
	   	rootNode = (DefaultMutableTreeNode) pageTree.getModel().getRoot();
	   	rootNode.removeAllChildren();
	   	((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged(rootNode);
	  
	   	closeButton.setText(Messages.getString("Close"));
		closeButton.addActionListener(new DialogCloseListener3(this));
	   	importButton.setText(Messages.getString("Import"));
		// Stays disabled until updateImportButton finds an importable selection.
		importButton.setEnabled(false);
	   	importButton.addActionListener(new DialogActionListener2(this));
	 
	   	new DialogCloseAction(this, importButton);
	      
	   	bottomPanel.add(northPanel, BorderLayout.NORTH);
	   	bottomPanel.add(centerPanel, BorderLayout.CENTER);
	   	bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
	
	   	bottomPanel.add(previewSidePanel, BorderLayout.EAST);
	   	this.getContentPane().add(bottomPanel, BorderLayout.CENTER);
	   	
	   	previewSidePanel.add(previewLabel, null);
	   	previewSidePanel.add(previewPanel, null);
	   	previewSidePanel.add(showPreviewBox, null);
	   	previewSidePanel.add(atPageLabel);
	   	previewSidePanel.add(atEndButton);
	   	previewSidePanel.add(afterPageButton);

		int y = 0;
		northPanel.add(selectLabel, 
			        new GridBagConstraints(0, y, 2, 1, 0.0, 0.0
			            ,GridBagConstraints.WEST, GridBagConstraints.NONE
			            ,new Insets(10, 10, 0, 10), 10, 6));
		y++;
		northPanel.add(projectPathField, 
				 new GridBagConstraints(0, y, 1, 1, 1.0, 0.0
				            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				            ,new Insets(0, 10, 8, 0), 100, 5));
				
		northPanel.add(browseButton, 
			                               new GridBagConstraints(1, y, 1, 1, 0.0, 0.0
			            ,GridBagConstraints.CENTER, GridBagConstraints.NONE
			            ,new Insets(0, 1, 8, 10), 1, 3));

		y = 0;
		centerPanel.add(importPagesLabel,
			                         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
			            ,GridBagConstraints.WEST, GridBagConstraints.NONE
			            ,new Insets(2, 10, 0, 10), 10, 6));
		y++;
	   	centerPanel.add(treeScroll,                     
				   		new GridBagConstraints(0, y, 1, 1, 1.0, 1.0
				   		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
				   		,new Insets(0, 10, 8, 10), 100, 0));                              
	  
	   	int x = 0;
	   	y = 0;
	
		buttonPanel.add(closeButton,
			      		new GridBagConstraints(x, y, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.EAST, GridBagConstraints.NONE
	                ,new Insets(2, 100, 10, 0), 6, 0));
		x++;
	   	buttonPanel.add(importButton,
			      		new GridBagConstraints(x, y, 1, 1, 0.0, 0.0
	                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL
	                ,new Insets(2, 10, 10, 10), 6, 0));
	
	  	this.pack();
	  
	}

	/**
	 * Asks for a source project, loads it, checks that its page size fits the current project and
	 * that canCreateProjectDir allows it, and then fills the tree; each failure clears the path
	 * field, the tree and the preview.
	 */
	final void chooseSourceProject() 
	{
		FileChooserDialog2 dlg = new FileChooserDialog2(AppLauncher.mainWindow.getFrame(),
					            Messages.getFormattedString("ImportPageDialog.ImportFromOther",
						            Messages.getString("Common.Project")),
					            lastDirectory, 
					            Messages.getString("supported.project_ext"));
		dlg.setVisible(true);
		if (!dlg.isApproved()) return;

		File file = new File(dlg.getSelectedPath());
		// findProjectFile may yield null or a path that is not an existing file; then nothing
		// changes, not even lastDirectory.
		selectedFile = ProjectFileManager.findProjectFile(file);
		if (selectedFile == null || !selectedFile.exists() || !selectedFile.isFile()) return;
	
		lastDirectory = file.getParentFile().getPath();
		projectPathField.setText(file.getPath());
	  
	 	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	 	try 
	 	{
   			importedProject = 
     			ProjectFileManager.loadProject(selectedFile);
   			sourceProject = importedProject.folders;

   			// Source page size in pixels with its matching preview width; when no output size is
   			// stored, the shape flags choose between the landscape default, square and portrait.
   			int w = 3300, h = 2550;
   			int oh = 165; 
   			
   			if (importedProject.getAttribute("maxOutputWidth") != null)
   			{
   				w = importedProject.getIntAttribute("maxOutputWidth");
   				h = importedProject.getIntAttribute("maxOutputHeight");
   				double aspect = (double)w / h;
   				// The preview width scales the fixed height of 127 by the source aspect; for
   				// example, 2550 by 3300 gives 127 × 0.7727 = 98.1, which rounds to 98.
   				oh = (int)Math.round(127.0 * aspect); 
   			}
   			else 
   			{
   				if (importedProject.getBooleanAttribute("square"))
   				{
   	   				h = 3600;
   	   				w = 3600;
   	   				oh = 127;
   				}
   				else if (importedProject.getBooleanAttribute("portrait"))
   				{
   	   				w = 2550;
   	   				h = 3300;
   	   				oh = 95;
   				}
   			}

			// The EnableAllSizeImport flag skips the size check below, leaving shape differences
			// to importSelectedPages.
			boolean ignore = FeatureFlags.getInstance().get("EnableAllSizeImport");
   			// if page sizes don't agree, give warning and don't allow import
   			Dimension d = PageSizing.getPageDimension();
   			if (!ignore && (w != d.width || h != d.height))
   			{
	   			JOptionPane.showMessageDialog(this,
		    			Messages.getString("ImportAlbumSizesDiffer"),
		    			Messages.getString("AppName"),
		    			JOptionPane.ERROR_MESSAGE);
	   			projectPathField.setText("");
	   			rootNode.removeAllChildren();
	   			((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged(rootNode);
	   			previewPanel.setPage(null);
	   			previewPanel.invalidate();
	   			previewPanel.repaint();
	   			// This path returns early, so it must restore the cursor itself.
	   			setCursor(Cursor.getDefaultCursor());
	   			return;
   			}
			
			if (!sourceProject.canCreateProjectDir())
   			{
	   			JOptionPane.showMessageDialog(this,
		    		Messages.getString("NoProjectFolderWarn"),
		    			Messages.getString("AppName"),
		    			JOptionPane.ERROR_MESSAGE);
	   			projectPathField.setText("");
	   			rootNode.removeAllChildren();
	   			((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged(rootNode);
	   			previewPanel.setPage(null);
	   			previewPanel.invalidate();
	   			previewPanel.repaint();
	   			setCursor(Cursor.getDefaultCursor());
	   			return;
   			}
   			
	  		// Reshapes the preview to the source page's proportions.
	  		previewPanel.setBounds(new Rectangle(0, 50, oh, 127));
  				
	 	  	// The old tree is emptied before buildTree adds the new project's categories and
	 	  	// pages; nodeStructureChanged makes the JTree redraw, and expanding row 0 opens the
	 	  	// first top-level node.
	 	  	rootNode.removeAllChildren();
	   		buildTree(importedProject, rootNode);
	   		((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged(rootNode);
	   		pageTree.expandRow(0);
	   		previewPanel.setPage(null);
	   		previewPanel.invalidate();
	   		previewPanel.repaint();
	 	}
	 	catch (JDOMException ex) {
   			// A JDOMException usually wraps the parse failure, so its cause is printed when
   			// present. The user is told, and the dialog is emptied as for a source that cannot be
   			// imported; the cursor is reset below either way.
   			if (ex.getCause() != null)
  		    		ex.getCause().printStackTrace();
   			else
     				ex.printStackTrace();
   			ErrorReporter.showException(ex, this);
	   		projectPathField.setText("");
	   		rootNode.removeAllChildren();
	   		((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged(rootNode);
	   		previewPanel.setPage(null);
	   		previewPanel.invalidate();
	   		previewPanel.repaint();
	 	}
	 	catch (Exception ex) {
   			// Any other load failure is printed, shown to the user, and clears the dialog the same
   			// way a parse failure does.
   			ex.printStackTrace();
   			ErrorReporter.showException(ex, this);
	   		projectPathField.setText("");
	   		rootNode.removeAllChildren();
	   		((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged(rootNode);
	   		previewPanel.setPage(null);
	   		previewPanel.invalidate();
	   		previewPanel.repaint();
	 	}
	 	setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Recomputes the preview and the Import button from the first selected tree path. The button
	 * is enabled only when that node still holds a model object rather than a String left by an
	 * earlier import, that object is not a Category, and the side panel's selected target is not
	 * the Project itself. A selected category still reaches the preview when the preview box is
	 * checked, but Import stays off.
	 */
	protected final void updateImportButton() {
		TreePath path = pageTree.getSelectionPath();
		boolean canImport = false;
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			      path.getLastPathComponent();
			if (path != null) {
			  canImport = !(node.getUserObject() instanceof String);
			}
			// Could make sure not selecting more than 1 page for preview
			if (canImport && showPreviewBox.isSelected() && path != null) 
			{
			   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			   StoryItem selPage = (StoryItem) node.getUserObject();
			   previewPanel.setPage(selPage);
			   setCursor(Cursor.getDefaultCursor());
			}
			else 
			{
			   previewPanel.setPage(null);
			}
		    previewPanel.invalidate();
		    previewPanel.repaint();
			if (canImport) 
			{
		    	AppWindow appContext = this.appContext;
		    	TreeView view = appContext.getSidePanel();
		    	DefaultMutableTreeNode parent = (DefaultMutableTreeNode) 
		       	(view.getTree().getSelectionPath().getLastPathComponent());
		    	ProjNodeTransferable trxNode = (ProjNodeTransferable) 
		    	(parent.getUserObject());
		    	StoryItem parentItem = trxNode.getNode();
		    	if (node.getUserObject() instanceof Category) 
		    		canImport = false;
		    	else if (parentItem instanceof Project)
		    		canImport = false;
			}
		}
		importButton.setEnabled(canImport);
	}

	/**
	 * Imports every selected leaf that is still a Page into the item selected in the side panel,
	 * enabling that item's ancestors first. Category nodes allow children and already imported
	 * nodes hold Strings, so both are skipped.
	 */
	@Override
	public final void perform() 
	{
		TreePath[] paths = pageTree.getSelectionPaths();
		if (afterPageButton.isSelected())
		{
			// Walking the selection backwards inserts later pages first at the slot after the
			// strip selection; earlier pages then go in at that same slot ahead of them, so the
			// tree order is kept as long as the strip selection stays put.
			for (int x = paths.length-1; x >= 0; x--) 
			{
		       TreePath path = paths[x];
		       if (path != null) 
		       {
		           DefaultMutableTreeNode node = 
		               (DefaultMutableTreeNode) path.getLastPathComponent();
		           if (!node.getAllowsChildren() 
		               && !(node.getUserObject() instanceof String)) 
		           {
		               AppWindow appContext = this.appContext;
		               TreeView view = appContext.getSidePanel();
		               StoryItem parNode = view.getSelectedNode().getNode();
		               expandAncestors(parNode); // do this BEFORE import to enable pages
		               importPage(parNode, node);
		           }
		       }
		    }
		}
		else
		{
			// When appending, forward order keeps the selection order, because each page goes
			// after the one before it.
			for (int x = 0; x < paths.length; x++) 
			{
		       TreePath path = paths[x];
		       if (path != null) 
		       {
		           DefaultMutableTreeNode node = 
		               (DefaultMutableTreeNode) path.getLastPathComponent();
		           if (!node.getAllowsChildren() 
		               && !(node.getUserObject() instanceof String)) 
		           {
		               AppWindow appContext = this.appContext;
		               TreeView view = appContext.getSidePanel();
		               StoryItem parNode = view.getSelectedNode().getNode();
		               expandAncestors(parNode); // do this BEFORE import to enable pages
		               importPage(parNode, node);
		           }
		       }
		    }
		}	
	}

	/**
	 * Enables the item and each ancestor up to, but not including, the topmost one that has no
	 * parent; a null item does nothing.
	 */
	private static void expandAncestors(StoryItem child) 
	{
		StoryItem temp = child;
		while (temp != null && temp.getParent() != null) 
		{
			temp.setEnabled(true);
			temp = temp.getParent();
		}
	}

	/*-------------------------------------------------.
	 | Imports a page from the source project under the |
	 | given parent item.                               |
	 '-------------------------------------------------*/
	private void importPage(StoryItem parent, DefaultMutableTreeNode node) 
	{
		try 
		{
			// Category nodes are never imported directly.
			if (node.getAllowsChildren())
			return;
	
			// A node imported before holds a String, so this cast throws a ClassCastException,
			// which is caught below as an already imported page.
			Page srcPage = (Page) node.getUserObject();
			
			// Swapping the Page for its name marks the node as imported for updateImportButton,
			// for perform and for later calls here, while the tree still shows the name.
			node.setUserObject(srcPage.getName2());
			
			PageListView view = appContext.getPageStrip();
	
			// The source Page object itself is moved: it is enabled, flagged as changed and
			// reparented to the target item.
			srcPage.setEnabled(true);
			srcPage.changed = true;
       		srcPage.setParent(parent);
   
			// An id already used in the target is replaced by a fresh one; the final id is
			// registered either way, so later pages in the same run also see it as taken.
			String idstring = srcPage.getAttribute("id");
			
			Map ids = appContext.getProjectManager().project.getPageIds();
			if (ids.containsKey(idstring))
			{
			    idstring = appContext.getProjectManager().project.newPageId();
				srcPage.setAttribute2("id", idstring);
			}
			appContext.getProjectManager().project.registerPageId(idstring);
			
			// Scales each top-level object's bounds, skipping backgrounds and groups; for example,
			// with pageScale 0.5 a box at (100, 40) sized 200 by 80 becomes a box at (50, 20)
			// sized 100 by 40.
			if (pageScale != 1)
			{
				for (PageObject object : (List<PageObject>) srcPage.objects)
				{
					if (BackgroundObject.class.isInstance(object))
					   continue;
					if (GroupObject.class.isInstance(object))
					   continue;
					Rectangle r = object.getBounds2();
					r.x = Math.round(r.x * pageScale);
					r.y = Math.round(r.y * pageScale);
					r.width = Math.round(r.width * pageScale);
					r.height = Math.round(r.height * pageScale);
					object.setBounds(r);
				}
			}
			
			// determine if this page has linking elements
			boolean hasLinkElements = false;
			// Stops at the first LinkObject whose type is 2, searching inside groups through
			// hasLinkElement.
			for (PageObject object : (List<PageObject>) srcPage.objects)
			{
				if (LinkObject.class.isInstance(object))
				{
					
					int typeid = object.getInt("type");
					if (typeid == 2)
					{
				    	hasLinkElements = true;
			       		break;
					}
				}
				else if (GroupObject.class.isInstance(object))
				{
					if (hasLinkElement((GroupObject)object))
					{
						hasLinkElements = true;
						break;
					}
				}
	      	}
			// hasLinks collects across all pages of the run, for the warning at the end of
			// importSelectedPages.
			hasLinks = hasLinks || hasLinkElements;
 			
			project.importResources(srcPage, importedProject);
	
			if (afterPageButton.isSelected())
			{
				// Inserts at the slot after the page strip's selected index, into both the model
				// parent and the strip.
				int sel = view.getList().getSelectedIndex() + 1;
				parent.insertChild(srcPage, sel);
				view.insertPage(srcPage, sel);
			}
			else
			{
				// Otherwise the page is appended to the target item and to the end of the strip.
				parent.addChild(srcPage);
				view.addPage(srcPage);
			}
			
		}
		catch (ClassCastException e)
		{
			// Only a message is printed; this page is skipped and the rest of the run continues.
			System.err.println(Messages.getString("ImportPageDialog.ImportedAlready"));
			return;
		}
	}
 
	/**
	 * Searches a group, and its subgroups recursively, for a LinkObject whose type is 2, working
	 * on an array copy of the children. The loop ends at the first hit, and a subgroup without one
	 * lets the scan go on.
	 */
	private boolean hasLinkElement(GroupObject group) 
	{
		boolean hasLinkElements = false;
		List objects = group.children;
		Object[] objs = objects.toArray();
		for (int i = 0; i < objs.length && !hasLinkElements; i++)
		{
			PageObject obj = (PageObject) objs[i];
			if (obj instanceof LinkObject)
			{
				
				int typeid = obj.getInt("type");
				if (typeid == 2)
				{
					hasLinkElements = true;
					break;
				}
			}
			else if (obj instanceof GroupObject)
			{
				// and check any subgroups recursively
				hasLinkElements = hasLinkElement((GroupObject)obj);
			}
		}
		return hasLinkElements;
	}
	
	/**
	 * Mirrors the item's children as tree nodes, recursing into categories; pages become leaves
	 * and other child types are left out, so allowsChildren tells a category from a page for
	 * perform and importPage.
	 */
	private void buildTree (StoryItem folder, DefaultMutableTreeNode node) 
	{
			for (Iterator it = folder.children.iterator(); it.hasNext();) 
			{
			    StoryItem objItem = (StoryItem) it.next();
			    if (objItem instanceof Category) 
			    {
			       StoryItem cat = objItem;
				   DefaultMutableTreeNode catNode = new DefaultMutableTreeNode(cat.getName2());
			       catNode.setAllowsChildren(true);
			       catNode.setUserObject(cat);
			       node.add(catNode);
				   buildTree(cat, catNode);
			    }
			    else if (objItem instanceof Page) 
			    {
			       Page img = (Page) objItem;
				   DefaultMutableTreeNode imgNode = new DefaultMutableTreeNode(
				       img.getName2());
			       imgNode.setAllowsChildren(false);
			       imgNode.setUserObject(img);
			       node.add(imgNode);
			    }
			}
	}
  
	/*-------------------------------------------------.
	 | Returns true if every ancestor item of the node  |
	 | is enabled                                       |
	 '-------------------------------------------------*/
	boolean isAncestorEnabled(DefaultMutableTreeNode node) 
	{
	      // Walks up recursively; a parent whose user object is not a StoryItem, such as the
	      // hidden root's, counts as enabled, and a node with no parent gives true.
	      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
	            node.getParent();
	      boolean retVal = true;
	
	      if (parentNode != null) 
	      {
	         Object obj = parentNode.getUserObject();
	         if (obj instanceof StoryItem)
	            retVal = ((StoryItem) obj).isEnabled();
	         if (retVal)
	            retVal = isAncestorEnabled(parentNode);
	      }
	      return retVal;
	}

	/*-------------------------------------------------.
	 | Imports the selected pages, asking first when    |
	 | the page shapes differ or page ids conflict      |
	 '-------------------------------------------------*/
	void importSelectedPages()
	{
		// Source aspect is the stored output width over height if present, else 1.0 for square or
		// 0.7727… for portrait, else 1.2941…; these two are 2550/3300 and 3300/2550, the default
		// sizes used in chooseSourceProject.
		double scale = PageSizing.getAspectRatio();
		double aspect = 1.2941176470588236;
		if (importedProject.getAttribute("maxOutputWidth") != null)
			aspect = (double) importedProject.getIntAttribute("maxOutputWidth")
					/ importedProject.getIntAttribute("maxOutputHeight");
		else if (importedProject.getBooleanAttribute("square"))
			aspect = 1.0;
		else if (importedProject.getBooleanAttribute("portrait"))
			aspect = 0.7727272727272727;

		// Each run starts unscaled and with no links seen.
		boolean proceed = true;
		hasLinks = false;
		pageScale = 1;
		// The aspects are compared exactly. On a mismatch the user must confirm, and pageScale
		// becomes scaledDpi over the source canvas width, capped at 1 so pages only shrink: for
		// example, 150 over 300 gives 0.5, while 300 over 150 gives 2, which is capped to 1.
		if (aspect != scale)
		{
			MessageDialog confirm = new MessageDialog(this,
					Messages.getString("ImportDifferentShapeMsg"), "importDifferentShapeKey");
			if (confirm.confirmed)
			{
				int canvasWidth = importedProject.getIntAttribute("canvasWidth");
				pageScale = (float) PageSizing.scaledDpi / canvasWidth;
				if (pageScale > 1)
					pageScale = 1;
			}
			else
				proceed = false;
		}
		if (!proceed)
			return;

		// With the id check on, the user is warned when any selected page's id is already in the
		// target and may cancel, or is told there is no conflict; importPage renumbers clashing
		// ids either way.
		if (AppLauncher.mainWindow.isPageIdCheckEnabled())
		{
			Map ids = appContext.getProjectManager().project.getPageIds();
			TreePath[] paths = pageTree.getSelectionPaths();
			boolean conflict = false;
			for (int x = 0; x < paths.length; x++)
			{
				TreePath path = paths[x];
				if (path != null)
				{
					DefaultMutableTreeNode node =
						(DefaultMutableTreeNode) path.getLastPathComponent();
					if (!node.getAllowsChildren()
						&& !(node.getUserObject() instanceof String)
						&& ids.containsKey(((Page) node.getUserObject()).getAttribute("id")))
					{
						conflict = true;
						break;
					}
				}
			}
			if (conflict)
			{
				int answer = JOptionPane.showConfirmDialog(this,
						Messages.getString("ImportPageDialog.ConflictingPageIDWarning"),
						Messages.getString("ImportPageDialog.PageIDConflicts"),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (answer != JOptionPane.YES_OPTION)
					return;
			}
			else
			{
				JOptionPane.showMessageDialog(this,
						Messages.getString("ImportPageDialog.NoConflictingIDProceed"));
			}
		}
		// The progress dialog holds this dialog as its Task; afterwards updateImportButton runs
		// again because imported nodes now hold Strings, which turns Import off for them.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progressDialog.display();
		updateImportButton();
		setCursor(Cursor.getDefaultCursor());
		importDone = true;
		appContext.setModified(true);
		// The link warning shows once per run, after importing, when any imported page had a link
		// element.
		if (hasLinks)
		{
			JOptionPane.showMessageDialog(this,
					Messages.getString("ImportPageLinkWarning"),
					Messages.getString("ImportPageLink"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

}
