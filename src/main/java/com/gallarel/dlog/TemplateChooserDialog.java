/*
 * Modal chooser that lists pages to add and previews the selected one. In photo mode, the rows are
 * image files in a template folder chosen by page aspect ratio, and the selected page is loaded
 * from an .xml file with the same base name. Otherwise, the rows are the pages of a theme project
 * stored in the folder named by the current project's projectTheme attribute, and a selected page
 * is copied and its resources are imported. The constructor settles the folder and mode, jbInit
 * builds the layout and then fills the list, and list selection drives updatePreview. An optional
 * blank row at index 0 yields a new empty Page.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageTemplate;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ImagePanel;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
* Dialog for choosing a page template or a theme page.
*/
public final class TemplateChooserDialog extends com.gallarel.framework.ui.OverlayDialog {
  
  /**
   * Package-private so that the listener classes built in jbInit can read the selection.
   */
  JList templateList = new JList();
  private ImagePanel previewPanel = new ImagePanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  
  /**
   * Either the photo template folder or the theme folder, fixed in the constructor.
   */
  private String templateDir;
  
  public JLabel pageCountLabel = new JLabel();
  private JSpinner quantitySpinner;
  
  /**
   * Theme project loaded by loadTemplates. It stays null in photo mode or when loading fails.
   */
  private Project project = null;
  
  /**
   * The constructor may force this to true when no usable theme folder exists.
   */
  boolean photoMode = false;
  public boolean accepted = false;
  /**
   * Number of blank rows at the top of the list, either 1 or 0. jbInit sets it to 0 when the
   * DisableBlankNewPage flag is on, which happens before loadTemplates reads it.
   */
  private int blankCount = 1;
  
  

  /**
   * Constructs the dialog.
   */      
  private TemplateChooserDialog(Frame parent, String title, String templateName, boolean photoMode) {
    super(parent, title, true);
    
    this.photoMode = photoMode;
    
    try {
      if (photoMode) {
        // The folder is built from Messages entries plus the template name, then suffixed by page
        // shape: Square for a ratio of exactly 1.0, Portrait below 1.0, and nothing above. For
        // example, Cards at a 0.75 ratio ends in CardsPortrait.
        templateDir = Messages.getString("ComponentsDir") + File.separator + Messages.getString("TemplateDir") + File.separator + templateName;
        
        // Pick the template folder matching the page shape
        if (PageSizing.getAspectRatio() == 1.0) {
          templateDir += "Square";
        } else
        if (PageSizing.getAspectRatio() < 1.0) {
          templateDir += "Portrait";
        }
      } else {
        // Theme mode uses the projectTheme attribute as the folder. If that attribute is absent,
        // does not exist or is not a directory, the dialog falls back to photo mode with the same
        // folder rules.
        templateDir = AppContext.getProjectController().project.getAttribute("projectTheme");
        File theme = templateDir == null ? null : new File(templateDir);
        // The || short-circuits on a null path, so theme is never dereferenced while null.
        if (templateDir == null || !theme.exists() ||!theme.isDirectory()) {
          this.photoMode = true;
          templateDir = Messages.getString("ComponentsDir") + File.separator + Messages.getString("TemplateDir") + File.separator + templateName;
          
          // Pick the template folder matching the page shape
          if (PageSizing.getAspectRatio() == 1.0) {
            templateDir += "Square";
          } else
          if (PageSizing.getAspectRatio() < 1.0) {
            templateDir += "Portrait";
          }
        }
      }
      jbInit();
    }
    catch(Exception e) {
      // An Exception thrown during setup is printed and not rethrown, so the caller receives the
      // dialog as far as it was built.
      e.printStackTrace();
    }
  }
  

  /**
   * Constructs the dialog.
   */      
  public TemplateChooserDialog(Frame parent, String templateName, boolean photoMode) {
    // The empty title is replaced with the AppName text in jbInit.
    this(parent, "", templateName, photoMode);
  }
  

  /**
   * Loads the template list.
   */
  private void loadTemplates(String dirName) {
    File dir = new File(dirName);

    String[] items = new String[1];
    // A missing folder leaves the list without data and skips the preview update.
    if (dir.exists() && dir.isDirectory()) {
      if (photoMode) {
        File[] list = dir.listFiles(new ExtensionFileFilter(this, ".jpg", ".png"));
              
        items = new String[list.length + blankCount];
              
        // Add blank option
        items[0] = "  ";
              
        for (int i = 0; i < list.length; i++) {
          items[i + blankCount] = FileUtil.removeExtension(list[i].getName());
        }
              
        // With one blank row, the two-space placeholder sorts ahead of names that begin with a
        // printable character, so slot 0 can then take the blank label. For example, {"
        // ","beach","Autumn"} sorts to {"  ","Autumn","beach"}.
        Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
        
        if (blankCount > 0) {
          items[0] = Messages.getString("TemplateBlankPageName");
        }
      } else {
        File zipDirFile = new File(dirName);
        // The theme project file sits inside its folder and shares its name; for example, folder
        // Travel holds Travel.st1.
        File zipFile = new File(zipDirFile, zipDirFile.getName() + ".st1");
        
        // Load the source project
        try { this.project = com.gallarel.model.ProjectFileManager.loadProject(zipFile); } catch (Exception pe) { ErrorReporter.showException(pe, this); }
        
        if (this.project != null) {
          // Pages are read from the root's first child, and every child there must be a Page for
          // the cast to succeed.
          StoryItem root = (StoryItem)this.project.children.get(0);
          items = new String[root.children.size() + blankCount];
          
          int index = blankCount;
          for (Iterator citer = root.children.iterator(); citer.hasNext(); ) {
            Page item = (Page)citer.next();
            items[index++] = item.getName2();
          }
        }
        
        if (blankCount > 0) {
          items[0] = Messages.getString("ThemeBlankPageName");
        }
      }
              
      templateList.setListData(items);
            
      String fixedPageTemplate = AppPreferences.getInstance().getValue2("PageTemplate");
      // The fixed template preference applies only in photo mode; theme lists start on the first
      // row. If the stored name is not in the new list, nothing is selected, and updatePreview
      // then disables OK.
      if (fixedPageTemplate != null && photoMode) {
        templateList.setSelectedValue(fixedPageTemplate, false);
      } else {
        templateList.setSelectedIndex(0);
      }
            
      updatePreview();
    }
  }
  

  /**
   * Updates the preview display.
   */
  protected final void updatePreview() {
    String templateName = (String)templateList.getSelectedValue();
    String imageName = null;
    
    // A .jpg preview is preferred. The .png path is used whenever no .jpg exists, even if the .png
    // is missing too.
    if (photoMode) {
      imageName = templateDir + File.separator + templateName + ".jpg";
      if (!new File(imageName).exists()) {
        imageName = templateDir + File.separator + templateName + ".png";
      }
    } else {
      if (this.project != null) {
        StoryItem root = (StoryItem)this.project.children.get(0);
        
        int index = templateList.getSelectedIndex();
        
        // Row index minus blankCount gives the page position: with one blank row, row 3 shows page
        // 2.
        if (index >= blankCount) {
          Page item = (Page)root.children.get(index - blankCount);
          String orgName = item.getAttribute("pageimage");
          imageName = project.folders.getObjectsDir() + File.separator + orgName;
        }
      }
    }
        
    // The wait cursor covers image loading. Because any Throwable is caught below, the default
    // cursor is set again even when loading throws.
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // This equals 0, the blank row, when blankCount is 1, and -1, no selection, when it is 0;
      // both cases clear the preview.
      if (templateList.getSelectedIndex() == blankCount - 1) {
        this.previewPanel.setImage(null, false);
      } else {
        this.previewPanel.setImage(imageName, false);
      }
    } 
    catch(Throwable t) {
      ErrorReporter.showException(t, this);
    }
    this.previewPanel.repaint();
    this.setCursor(Cursor.getDefaultCursor());
    
    // OK is enabled whenever any row is selected, the blank row included.
    this.okButton.setEnabled(templateName != null);
  }
  

  /**
   * Returns the selected page.
   */
  public final Page getSelectedPage() {
    Page dataObject = null;
    
    // Blank rows yield a fresh Page. Because index -1 is below blankCount, no selection also
    // returns a new Page.
    if (templateList.getSelectedIndex() < blankCount) {
      return new Page();
    } else if (photoMode) {
      // A photo template keeps its page data in an .xml file with the same base name as its
      // preview image.
      String dataName = templateDir + File.separator + templateList.getSelectedValue() + ".xml";
            
      File dataFile = new File(dataName);
      dataObject = PageTemplate.loadWidget(dataFile);
    } else {
      if (this.project != null) {
        StoryItem root = (StoryItem)this.project.children.get(0);
        int index = templateList.getSelectedIndex();
        if (index >= blankCount) {
          Page item = (Page)root.children.get(index - blankCount);
          // The copy is returned, not the theme project's own page, after the current project's
          // folder manager imports resources for it from the theme project. If the theme failed to
          // load, null is returned.
          dataObject = item.copy();
                    
          ProjectFileManager importer = AppContext.getProjectController().project.folders;
          importer.importResources(dataObject, this.project);
        }
      }
    }
    
    return dataObject;
  }
  
  

  /**
   * Returns the chosen quantity.
   */
  public final int getQuantity() {
    // The spinner model limits this to 1 through 100 in steps of 1.
    SpinnerNumberModel model = (SpinnerNumberModel)quantitySpinner.getModel();
    return model.getNumber().intValue();
  }

  /**
   * Initializes the GUI components.
   */      
  private void jbInit() throws Exception {
    Dimension previewSize;
    
    this.setModal(true);
    this.setSize(new Dimension(440, 436));
    this.setTitle(Messages.getString("AppName"));
    // The window listener receives this dialog when it opens.
    this.addWindowListener(new ScrollToSelectionOnOpen(this));
    
    HeaderPanel headerPanel = new HeaderPanel (Messages.getString("TemplateSelect"), Messages.getString("TemplateDlgMessage"), new ImageIcon(this.getClass().getResource("/images/dlg/TemplateSelector.png")));
    
    // A header 500 wide or narrower is widened to 550, keeping its height.
    if (headerPanel.getPreferredSize().width <= 500) {
      headerPanel.setPreferredSize(new Dimension(550, headerPanel.getPreferredSize().height));
    }
    
    getContentPane().add(headerPanel, BorderLayout.NORTH);

    JScrollPane listScroller = new JScrollPane();
    GridBagLayout gridBagLayout = new GridBagLayout();
    
    // This must run before the loadTemplates call at the end, which sizes the list rows by
    // blankCount.
    if (FeatureFlags.getInstance().get("DisableBlankNewPage")) {
      blankCount = 0;
    }
    
    JLabel pageNumLabel = new JLabel();
    
    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(gridBagLayout);
    
    int width = 200;
    int height = 150;
    
    // A landscape ratio (above 1) gets a 200x150 preview, a square one 150x150, and a portrait one
    // 150x200.
    if (PageSizing.getAspectRatio() == 1.0) {
      width = 150;
    } else if (PageSizing.getAspectRatio() < 1.0) {
      width = 150;
      height = 200;
    }
    
    previewPanel.setBackground(Color.WHITE);
    previewPanel.setBorder(BorderFactory.createEtchedBorder());
    previewSize = new Dimension(width, height);
    
    previewPanel.setPreferredSize(previewSize);
    previewPanel.setMinimumSize(previewSize);
    previewPanel.setMaximumSize(previewSize);
    previewPanel.setSize(width, height);
    previewPanel.setCover(true);
    
    // A selected Page is replaced by its parent, so the background comes from the item that
    // contains it.
    StoryItem selectedItem = AppContext.getStoryTree().getSelectedNode().getNode();
    if (selectedItem instanceof Page) {
      selectedItem = selectedItem.getParent();
    }
    
    BackgroundObject background = null;
    if (selectedItem != null) {
      background = selectedItem.getBackgroundObject();
    }
    
    if (background != null) {
      String folder = AppContext.getProjectController().project.folders.getObjectsDir();
      String fileName = background.getProperty("fileName");
      String filePath = folder + File.separator + fileName;
      // These are the dialog's own dimensions, 440x436 after setSize, so the background is
      // requested at 440 by 440.
      int intSize = Math.max(getWidth(), getHeight());
      BufferedImage image = com.gallarel.canvas.Thumbnails.loadImageSized(filePath, intSize, intSize);
      if (image == null) {
        // When the sized load returns null, a scaled load of the same file is tried.
        image = com.gallarel.canvas.Thumbnails.loadImageScaled(filePath, 2, false);
      }
      previewPanel.setBackgroundImage(image);
    }
    
    String previewTitle;
    if (photoMode) {
      previewTitle = Messages.getString("TemplateSelector.PhotoPreview");
    } else {
      previewTitle = Messages.getString("TemplateSelector.TemplatePreview");
    }

    JPanel previewContainer = new JPanel(new BorderLayout());
    
    previewContainer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), previewTitle, TitledBorder.LEFT, TitledBorder.TOP));
    previewContainer.add(previewPanel, BorderLayout.CENTER);

    pageNumLabel.setText(Messages.getString("PageNumberLbl")); 

    Box quantityPanel = Box.createHorizontalBox();
    quantityPanel.add(new JLabel(Messages.getString("Quantity")));
    quantityPanel.add(Box.createHorizontalStrut(4));
    // Quantity starts at 1 and ranges from 1 to 100 in steps of 1.
    quantitySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    quantitySpinner.setMaximumSize(new Dimension(56, 23));
    quantityPanel.add(quantitySpinner);
    
    listScroller.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    listScroller.getViewport().add(templateList);
    
    String listTitle = null;
    
    if (photoMode) {
      listTitle = Messages.getString("TemplateSelector.AvailablePhoto");
    } else {
      listTitle = Messages.getString("TemplateSelector.AvailableTemplates");
    }
    
    JPanel listContainer = new JPanel (new BorderLayout ());
    listContainer.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder (), listTitle, TitledBorder.LEFT, TitledBorder.TOP));
    listContainer.add (listScroller, BorderLayout.CENTER);
    
    templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    templateList.addListSelectionListener(new SelectionChangeListener(this));
    
    okButton.setText (Messages.getString("OK"));
    okButton.addActionListener (new OkActionListener(this));
    
    cancelButton.setText (Messages.getString("Cancel"));
    cancelButton.addActionListener (new CancelActionListener(this));
    
    previewSize = cancelButton.getPreferredSize();
    // OK takes Cancel's preferred size, and both are then equalized.
    okButton.setPreferredSize (previewSize);
    okButton.setMaximumSize (previewSize);
    okButton.setMinimumSize (previewSize);
    
    new com.gallarel.util.DialogCloseAction(this, okButton);
    
    UiUtils.equalizePreferredSize(new JButton[] { cancelButton, okButton });
        
    Box buttonPanel = Box.createHorizontalBox();
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(cancelButton);
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(okButton);
    buttonPanel.add(Box.createHorizontalStrut(10));
    
    getContentPane().add(contentPanel, null);
    // The list fills columns 0 and 1 over rows 0 and 1, padded by 155x55. The page labels sit on
    // row 2 below it, the preview is at column 2 row 1 with the quantity box below it, and the
    // buttons span all four columns on row 3, anchored right.
    contentPanel.add(listContainer, new GridBagConstraints(0, 0, 2, 2, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 155, 55));
    contentPanel.add(pageNumLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 2));
    contentPanel.add(pageCountLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 40, 3));
    contentPanel.add(previewContainer, new GridBagConstraints(2, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 0, 0));
    contentPanel.add(quantityPanel, new GridBagConstraints(2, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    contentPanel.add(buttonPanel, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    
    // The list is filled last, so blankCount and the selection listener are already set when the
    // initial selection is made.
    loadTemplates(templateDir);
  }
}
