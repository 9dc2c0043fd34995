package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.util.GraphicsUtilities;

import com.gallarel.util.Messages;

/**
 * Modal dialog that shows a high resolution image of a story page with its objects. The user
 * can pan and zoom within the image and move to the next or previous page using the left and
 * right buttons respectively.
 */
public final class HighResImageDialog
  extends com.gallarel.framework.ui.OverlayDialog
  {
  /**
   * Image to display in the scrolling viewer.
   */
  BufferedImage image;
  /**
   * Panel that the image is drawn on. This is provided as a child of the scroll
   * pane.
   */
  JPanel imagePanel;

  /**
   * Scrollable pane that the image is drawn into and that the image panel is
   * a child of.
   */
  JScrollPane scrollPane;

  /**
   * Representation of the image's bounds. This rectangular area is used to define
   * the size the image pane and it is reset when the user zooms or resizes the pane.
   */
  Rectangle imageBounds;

  /**
   * Dimension used when zooming the image. In each call to zoom,
   * the stepSize dimension is either added to or subtracted from the imageBounds
   * dimension. In general, the stepSize dimension should be around 10% of the
   * associated dimension values in imageBounds.
   */
  Dimension stepSize;

  /**
   * Combo box for selecting a page by number.
   */
  JComboBox pageCombo;

  /**
   * Flag to suppress reacting to events while updating the page combobox.
   */
  boolean suppressPageEvents = false;

  /**
   * Page displayed in this dialog. Used to determine
   * the owner story for page navigation.
   */
  com.gallarel.model.Page page;

  /**
   * Creates a high resolution image dialog.
   * @param parent the frame that will be the parent of this dialog
   * @param page the page to display in this dialog.
   */
  public HighResImageDialog(java.awt.Frame parent,
                            com.gallarel.model.Page page)
    {
    // If jbInit throws, the trace is printed and the loader is never created or started, so the
    // dialog still opens but no page is rendered.
    super(parent);
    this.page = page;
    try
      {
      jbInit();
      // The loader is created only after jbInit, so the panel, scroll pane and bounds it relies on
      // already exist.
      loader = new RenderHiResImageDialog(this, com.gallarel.framework.AppLauncher.mainWindow.getFrame());
      RenderHiResImageDialog.showCentered(loader);
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  /**
   * Initializes the dialog's controls.
   * @throws Exception if there's a problem initializing the dialog.
   */
  private void jbInit()
    throws Exception
    {
    // Navigation buttons and others
    JButton leftButton;
    JButton rightButton;
    JButton zoomOutButton;
    JButton zoomInButton;
    JButton btnRefresh;
    JButton btnClose;
    Box box;
    leftButton = new JButton();
    rightButton = new JButton();
    zoomOutButton = new JButton();
    zoomInButton = new JButton();
    btnRefresh = new JButton(com.gallarel.util.Messages.getString("Reset"));
    btnClose = new JButton(com.gallarel.util.Messages.getString("OK"));
    box = Box.createHorizontalBox();
    this.setModal(true);
    setTitle(com.gallarel.util.Messages.getString("ViewHResImageDlg.Title"));
    Dimension si = getToolkit().getScreenSize();
    Insets is = getToolkit().getScreenInsets(getGraphicsConfiguration());
    // Reserves the screen insets plus a margin on each axis so that the preferred size set below
    // (image size plus 10 by 60) fits on screen.
    si.height -= (is.top + is.bottom + 10 + 60);
    si.width -= (is.left + is.right + 10 + 4);
    int ht = si.height;
    // Width follows from the available height and the page scale. For example, height 1000 at
    // scale 0.75 gives width 750.
    int wd = Math.round((float) (ht * com.gallarel.util.PageSizing.getAspectRatio()));
    // When the page is too wide for the screen, width is capped and height derived from it
    // instead. For example, width 1200 at scale 1.5 gives height 800.
    if (wd > si.width)
      {
      wd = si.width;
      ht = Math.round((float) (wd / com.gallarel.util.PageSizing.getAspectRatio()));
      }
    setPreferredSize(new Dimension(wd + 10, ht + 60));
    imageBounds = new Rectangle(wd, ht);

    // Each zoom step is 100 pixels of height, with the width step scaled by the same page ratio so
    // the image keeps its proportions. Scale 0.75 gives a width step of 75.
    stepSize = new Dimension();
    stepSize.height = 100;
    stepSize.width = Math.round((float) (stepSize.height * com.gallarel.util.PageSizing.getAspectRatio()));
    imagePanel = new ImagePanel(this);
    scrollPane = new JScrollPane();
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
    scrollPane.getViewport().setSize(si);
    scrollPane.setSize(si);
    scrollPane.getViewport().add(imagePanel);

    imagePanel.setAutoscrolls(true);
    // The panel's preferred size tracks imageBounds, so the scroll pane's scrollable extent is the
    // image size.
    imagePanel.setPreferredSize(imageBounds.getSize());
    imagePanel.setSize(imageBounds.getSize());
    scrollPane.validate();
    btnRefresh.setFocusable(false);
    btnRefresh.addActionListener(new RefreshListener(this));
    btnClose.setDefaultCapable(true);
    btnClose.addActionListener(new HideDialogListener(this));
    // install a close action for easy keyboard access
    new com.gallarel.util.DialogCloseAction(this, btnClose);
    // box
    box.setRequestFocusEnabled(false);
    leftButton.setMaximumSize(new Dimension(24, 24));
    leftButton.setMinimumSize(new Dimension(24, 24));
    leftButton.setPreferredSize(new Dimension(24, 24));
    leftButton.setToolTipText(com.gallarel.util.Messages.getString("HRImg_TT_Left"));
    leftButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dlg/leftarrow.png")));
    leftButton.setFocusable(false);
    leftButton.addActionListener(new PreviousPageListener(this));
    rightButton.setMaximumSize(new Dimension(24, 24));
    rightButton.setMinimumSize(new Dimension(24, 24));
    rightButton.setPreferredSize(new Dimension(24, 24));
    rightButton.setToolTipText(com.gallarel.util.Messages.getString("HRImg_TT_Right"));
    rightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dlg/rightarrow.png")));
    rightButton.setFocusable(false);
    rightButton.addActionListener(new NextPageListener(this));
    zoomOutButton.setMaximumSize(new Dimension(24, 24));
    zoomOutButton.setMinimumSize(new Dimension(24, 24));
    zoomOutButton.setPreferredSize(new Dimension(24, 24));
    zoomOutButton.setToolTipText(com.gallarel.util.Messages.getString("HRImg_TT_ZoomOut"));
    zoomOutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dlg/zoomout.png")));
    zoomOutButton.setFocusable(false);
    zoomOutButton.addActionListener(new ShrinkListener(this));
    zoomInButton.setMaximumSize(new Dimension(24, 24));
    zoomInButton.setMinimumSize(new Dimension(24, 24));
    zoomInButton.setPreferredSize(new Dimension(24, 24));
    zoomInButton.setToolTipText(com.gallarel.util.Messages.getString("HRImg_TT_ZoomIn"));
    zoomInButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dlg/zoomin.png")));
    zoomInButton.setFocusable(false);
    zoomInButton.addActionListener(new HighResZoomInListener(this));
    @SuppressWarnings("unused")
    JLabel line = new JLabel(new javax.swing.ImageIcon(getClass().getResource("/images/line.gif")));

    getContentPane().add(box, java.awt.BorderLayout.SOUTH);
    getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
    // page combo box navigation
    {
    int idx = 0;
    com.gallarel.model.StoryItem story = page.getParent();
    int count = story.children.size();
    String[] pageList = new String[count];
    // Entries are 1-based page numbers, one per child of the story.
    for (idx=0; idx<count; idx++)
      {
      pageList[idx] = String.valueOf(idx+1);
      }
    // Add Cover page handling if Support for Cover Page feature is ON
    if(com.gallarel.framework.ui.FeatureFlags.getInstance().get("EnableCoverPageSupport"))
      {
      // With the cover flag on, the first child is labelled as the cover and the others are
      // numbered from 1. The story must have at least one child here.
      pageList[0] = Messages.getString("ViewHResImageDlg.Cover");
      for (idx=1; idx<count; idx++)
        {
        pageList[idx] = String.valueOf(idx);
        }
      }
    pageCombo = new JComboBox<String>(pageList);
    pageCombo.setOpaque(false);
    pageCombo.setFocusable(false);
    pageCombo.addActionListener(new PageSelectionListener(this));
    Dimension size = new Dimension(90,22);
    pageCombo.setMaximumSize(size);
    pageCombo.setMinimumSize(size);
    pageCombo.setPreferredSize(size);
    // setSelectedIndex fires an action event, so the flag tells PageSelectionListener to ignore
    // this programmatic selection.
    suppressPageEvents = true;
    story = page.getParent();
    // A page not among the story's children gives -1, which leaves the combo with no selection.
    idx = story.children.indexOf(page);
    pageCombo.setSelectedIndex(idx);
    suppressPageEvents = false;
    }
    // Add it to Dialog
    JLabel labelPage = new JLabel(Messages.getString("preview.gotopage.label"));
    // Add gotopage componets
    box.add(Box.createHorizontalStrut(18), null);
    box.add(zoomOutButton, null);
    box.add(Box.createHorizontalStrut(6), null);
    box.add(zoomInButton, null);
    box.add(Box.createHorizontalStrut(10), null);
    box.add(btnRefresh, null);
    box.add(Box.createHorizontalGlue(), null);
    box.add(leftButton, null);
    box.add(Box.createHorizontalStrut(6), null);
    box.add(rightButton, null);
    box.add(Box.createHorizontalGlue(), null);
    box.add(labelPage);
    box.add(Box.createHorizontalStrut(4));
    box.add(pageCombo);
    box.add(Box.createHorizontalGlue(), null);
    box.add(btnClose);
    box.add(Box.createHorizontalStrut(18), null);
    // The dialog is packed before positioning so that centring uses its final size.
    this.pack();

    this.setLocationRelativeTo(this.getOwner());
    }

  /**
   * Background task that updates store objects' image data.
   */
  RenderHiResImageDialog loader;

  /**
   * Method for renderering a user-provided page.
   * @param pg the page to render.
   */
  public final void renderPage(com.gallarel.model.Page pg)
    {
    // Frees memory before the full-page image may be allocated.
    com.gallarel.preview.PageNavigator.collectGarbage();
    com.gallarel.framework.AppWindow mw = com.gallarel.framework.AppLauncher.mainWindow;
    Dimension pageSize = com.gallarel.util.PageSizing.getPageDimension();
    // The image is allocated once at page size and reused for later pages until releaseResources
    // clears it.
    if (image == null)
      {
      image = GraphicsUtilities.createCompatibleImage(pageSize.width,pageSize.height);
      }
    Graphics2D imageGraphics = image.createGraphics();
    // White fill over the whole page, so pixels from the previously rendered page never show
    // through.
    imageGraphics.setPaint(Color.WHITE);
    imageGraphics.fillRect(0, 0, pageSize.width,pageSize.height);
    imageGraphics.setClip(0,0,pageSize.width,pageSize.height);
    // clean up
    com.gallarel.action.ServiceLocator.clear(com.gallarel.action.ImageLayer.class);
    List<com.gallarel.model.PageObject> pageObjects;
    // The object list is fetched before drawing and marked attached only after renderPage returns.
    pageObjects = mw.getPrimaryView().getSelectedObjects();
    // draw the page
    mw.getPrimaryView().renderPage(imageGraphics, pg, loader);
    for (com.gallarel.model.PageObject pageObject : pageObjects)
      {
      pageObject.setAttached(true);
      }
    }

  /**
   * Method for releasing resources used by the page viewer.
   */
  public final void releaseResources()
    {
    // Dropping the image makes the next renderPage allocate a fresh one.
    image = null;
    loader.dispose();
    }

  /**
   * Resizes the image based on the current {@link #stepSize} value.
   */
  public final void resizeImage()
    {
    // This only ever shrinks. It steps down until another step would take both axes below the
    // viewport, so one axis can end up smaller. For example, 1000x1000 in an 800x600 viewport with
    // steps of 75x100 ends at 700x600 after four steps. If both axes are already within one step,
    // nothing changes.
    while (imageBounds.width - stepSize.width >= scrollPane.getViewport().getWidth()
      || imageBounds.height - stepSize.height >= scrollPane.getViewport().getHeight())
      {
      imageBounds.width -= stepSize.width;
      imageBounds.height -= stepSize.height;
      }
    imagePanel.repaint();
    imagePanel.setPreferredSize(imageBounds.getSize());
    imagePanel.setSize(imageBounds.getSize());
    // Revalidates so the scroll bars match the new panel size.
    scrollPane.validate();
    }
  }
