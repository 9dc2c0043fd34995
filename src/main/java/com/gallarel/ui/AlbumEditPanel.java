/*
 * Builds the side column of collapsible editor panes for album pages and opens the pane that fits
 * the selected page object. The constructor fills a task pane container with one pane per editor,
 * each made by createPane, and puts the container in an arrow scroll pane. Injected colours are
 * pushed into UIManager while a Mac OS X look-and-feel addon is active, so the panes pick them up
 * as they are built. showObjectEditor collapses every pane in the container, opens the one
 * matching the object's type, then passes the object on to the superclass. collapseOtherPanes and
 * setContentsTaskPanePreferredSize are package-level helpers that work on the same container.
 */
package com.gallarel.ui;

import com.gallarel.clipart.BackgroundPanel;
import com.gallarel.clipart.CheckAlbumMixPanel;
import com.gallarel.clipart.ClipArtPanel;
import com.gallarel.clipart.LinkOptionsPanel;
import com.gallarel.clipart.MusicNarrationPanel;
import com.gallarel.clipart.PhotoBoxPanel;
import com.gallarel.clipart.PhotoToolPanel;
import com.gallarel.clipart.ShapeToolPanel;
import com.gallarel.clipart.ShareAlbumTab;
import com.gallarel.clipart.TextStylePanel;
import com.gallarel.clipart.TransformControlPanel;
import com.gallarel.canvas.FontListCellRenderer;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ObjectEditorPanel;
import com.gallarel.framework.panels.TextArtControls;
import com.gallarel.framework.ui.ArrowScrollPane;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;
import org.jdesktop.swingx.plaf.macosx.MacOSXLookAndFeelAddons;

/**
 * Manages the editor tabs shown when viewing GallaRel project design/create.
 */
public class AlbumEditPanel extends ObjectEditorPanel {
  static {
    Logger.getLogger(AlbumEditPanel.class);
  }

  /**
   * Panes kept as fields so showObjectEditor can open them by object type; the other panes are
   * added to the container without a field.
   */
  private JXTaskPane photosPane;
  private JXTaskPane embellishPane;
  private JXTaskPane textPane;
  private JXTaskPane textArtPane;
  private JXTaskPane shapesPane;
  private JXTaskPane stampsPane;
  private JXTaskPane linkPane;
  private ArrowScrollPane tabPane;
  /**
   * Package-visible so the static collapseOtherPanes can reach the panes of any instance; the
   * collapse loops cast each child to JXTaskPane, which holds because only panes from createPane
   * are added.
   */
  JXTaskPaneContainer taskPaneContainer;

  /**
   * State. The container background color.
   */
  @InjectedResource(key="AlbumEditPanel.containerBackground")
  private Color containerBackground;

  /**
   * State. The title foreground color.
   */
  @InjectedResource(key="AlbumEditPanel.titleForeground")
  private Color titleForeground;
  
  /**
   * State. Title color while the mouse is over it.
   */
  @InjectedResource(key="AlbumEditPanel.titleOver")
  private Color titleOver;

  /**
   * State. Title gradient start color.
   */
  @InjectedResource(key="AlbumEditPanel.titleBackgroundGradientStart")
  private Color titleGradientStart;

  /**
   * State. Title gradient end color.
   */
  @InjectedResource(key="AlbumEditPanel.titleBackgroundGradientEnd")
  private Color titleGradientEnd;
 
  /**
   * State. Panel background color.
   */
  @InjectedResource(key="AlbumEditPanel.panelBackground")
  private Color panelBackground;

  /**
   * Window handed to the text art controls.
   */
  private AppWindow context;
  
  /**
   * Creates a new <code>AlbumEditPanel</code> instance.
   *
   * @param context a <code>AppWindow</code> value
   */
  public AlbumEditPanel(AppWindow context) {
    this.context = context;

    try {
      // Injection must run first: the colour fields are null until it fills them, and they are
      // copied into UIManager just below.
      ResourceInjector.get().inject(this);
      setLayout(new BorderLayout());
      setOpaque(false);

      // The current addon is saved and a Mac OS X addon set while the panes are built, so they
      // take its UI defaults; the saved addon's class is set back once the scroll pane is added.
      LookAndFeelAddons prevAddon = LookAndFeelAddons.getAddon();
      LookAndFeelAddons.setAddon(MacOSXLookAndFeelAddons.class);
      // These keys are set before any container or pane is created, so their UI delegates find the
      // colours when they are installed.
      UIManager.put("TaskPaneContainer.background", containerBackground);
      UIManager.put("TaskPaneContainer.useGradient", Boolean.FALSE);
      UIManager.put("TaskPane.titleForeground",titleForeground);
      UIManager.put("TaskPane.titleOver", titleOver);
      UIManager.put("TaskPane.titleBackgroundGradientStart",titleGradientStart);
      UIManager.put("TaskPane.titleBackgroundGradientEnd",titleGradientEnd);
      UIManager.put("TaskPane.background",panelBackground);

      taskPaneContainer = new JXTaskPaneContainer();
      taskPaneContainer.setOpaque(false);
      taskPaneContainer.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
      ((VerticalLayout)taskPaneContainer.getLayout()).setGap(2);

      // Panes appear top to bottom in the order they are added: backgrounds, photos, text, text
      // art, embellishments, shapes, stamps when enabled, music, check album and share.
      arrangeTool = new BackgroundPanel();
      JPanel bgpanel = (JPanel) arrangeTool;
      taskPaneContainer.add(createPane(Messages.getString("EditPanel_BackgroundsTab"), // NOI18N
              "/images/backgrounds.png", bgpanel)); // NOI18N
      textEditor = new PhotoToolPanel();
      photosPane = createPane(Messages.getString("EditPanel_PhotosTab"), // NOI18N
                     "/images/editphoto.png", textEditor); // NOI18N
      taskPaneContainer.add(photosPane);

      pictureEditor = new TextStylePanel();
      textPane = createPane(Messages.getString("EditPanel_TextTab"), // NOI18N
                     "/images/titlesjournaling.png", pictureEditor); // NOI18N
      taskPaneContainer.add(textPane);

      textArtEditor = new TextArtControls(this.context,new FontListCellRenderer());
      textArtPane = createPane(Messages.getString("TextArt.controlTitle"), // NOI18N
                     "/images/textArt.png", textArtEditor); // NOI18N
      taskPaneContainer.add(textArtPane);
      
      // Embellishments chooser
      embellishEditor = new ClipArtPanel();
      embellishPane = createPane(Messages.getString("EditPanel_EmbellishmentsTab"), // NOI18N
                     "/images/embellishments.png", embellishEditor); // NOI18N
      taskPaneContainer.add(embellishPane);

      shapeEditor = new ShapeToolPanel();
      shapesPane = createPane(Messages.getString("EditPanel_ShapesTab"), // NOI18N
                     "/images/shapes.png", shapeEditor); // NOI18N
      taskPaneContainer.add(shapesPane);

      stampEditor = new TransformControlPanel();
      // The link pane is created but not added to the container, so the collapse loops in
      // addObject and collapseOtherPanes never reach it. The stamps pane (its first button adds a
      // stamp, the others colour and turn the selected one) shows where stamps are supported.
      stampsPane = createPane(Messages.getString("EditPanel_StampsTab"), // NOI18N
                     "/images/embellishments.png", stampEditor); // NOI18N
      // Without the SupportStampObject flag the stamps pane still exists but is never shown.
      if (FeatureFlags.getInstance().get("SupportStampObject")) {
        taskPaneContainer.add(stampsPane);
      }

      lineEditor = new LinkOptionsPanel();
      linkPane = createPane(Messages.getString("EditPanel_LinkTab"), // NOI18N
              "/images/videomultimedia.png", lineEditor); // NOI18N
      
      fillEditor = new MusicNarrationPanel();
      taskPaneContainer.add(createPane(Messages.getString("EditPanel_MusicTab"), // NOI18N
              "/images/note.png", fillEditor));
      styleTool = new PhotoBoxPanel();
      strokeEditor = new CheckAlbumMixPanel();
      taskPaneContainer.add(createPane(Messages.getString("EditPanel_CheckAlbumTab"), // NOI18N
              "/images/checkalbum.png",strokeEditor));

      effectEditor = new ShareAlbumTab();
      taskPaneContainer.add(createPane(Messages.getString("EditPanel_ShareAlbumTab"), // NOI18N
              "/images/sharealbum.png",effectEditor));

      // The whole column of panes scrolls as one component inside the arrow scroll pane.
      tabPane = new ArrowScrollPane(taskPaneContainer,1);
      tabPane.setOpaque(false);
      tabPane.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
      add(tabPane,BorderLayout.CENTER);
      LookAndFeelAddons.setAddon(prevAddon.getClass());
    } catch(Exception t) {
      // A failure while building is shown to the user, and the panel keeps only the panes added
      // before it.
      ErrorReporter.showException(t);
    }
  }


  /**
   * Creates a new collapsed pane holding the given content.
   *
   * @param key the pane title
   * @param icon the icon resource path, or <code>null</code>
   * @param editor the editor panel, or <code>null</code>
   * @return a <code>StyledTaskPane</code> value
   */
  private StyledTaskPane createPane(String key, String icon, Object editor) {
    // The editor must be a JComponent or null; anything else fails this cast with a
    // ClassCastException.
    JComponent content = (JComponent) editor;
    StyledTaskPane pane = new StyledTaskPane();
    // Each pane gets its own TaskPaneScroller, given this panel, listening for changes to the
    // pane's animationState property.
    pane.addPropertyChangeListener("animationState",new TaskPaneScroller(this));
    pane.setFocusable(false);
    // Size 12 is derived from the pane's default font and applied after the title is set.
    Font font = pane.getFont().deriveFont(12f);
    pane.setTitle(key);
    if(icon != null) {
      pane.setIcon(new ImageIcon(getClass().getResource(icon)));
    }
    pane.setFont(font);
    // Panes start collapsed; showObjectEditor opens one later.
    pane.setCollapsed(true);
    // The content pane and the two levels above it are made non-opaque so the container background
    // shows around the content instead of a pane fill.
    JComponent panel = (JComponent)pane.getContentPane();
    panel.setOpaque(false);
    ((JComponent)panel.getParent()).setOpaque(false);
    ((JComponent)(((JComponent)panel.getParent()).getParent())).setOpaque(false);
    panel.setBorder(BorderFactory.createEmptyBorder());
    if(content != null) {
      content.setBorder(BorderFactory.createEmptyBorder());
      // Content sits in a GridBagLayout panel with default constraints, so it keeps its preferred
      // size and is centred; that panel draws a tiled theme background and a border on every side
      // except the top, next to the title.
      JXPanel taskPane = new JXPanel(new GridBagLayout());
      taskPane.setBackgroundPainter(ThemePainters.getInstance().createTilePainter());
      taskPane.setBorder(BorderFactory.createMatteBorder(0,1,1,1,UIManager.getColor("TaskPane.borderColor")));
      taskPane.add(content, new GridBagConstraints());
      pane.add(taskPane);
    }
    return pane;
  }
  
  /**
   * Lets the expanded pane take the height of its contents and lays the container out again.
   */
  final void setContentsTaskPanePreferredSize(JXTaskPane pane) {
    // Clearing the preferred size makes the pane compute it from its contents again; revalidating
    // the container then lays out the panes below it again.
    pane.setPreferredSize(null);
    taskPaneContainer.revalidate();
  }

  @Override
  public final void showObjectEditor(PageObject object) {
    // Collapse all editor panes
    Component components[] = taskPaneContainer.getComponents();
    // Every pane is collapsed first so that at most one is open after the branches below.
    for(Component component : components) {
      ((JXTaskPane)component).setCollapsed(true);
    }

    // Expand the pane matching the object
    if(object instanceof TextArtObject) {
      // TextArtObject is tested before TextObject, so an object of both types opens the text art
      // pane.
      if(textArtPane.isCollapsed()) textArtPane.setCollapsed(false);
    } else if(object instanceof TextObject) {
      if(textPane.isCollapsed()) textPane.setCollapsed(false);
    } else if(object instanceof ImageObject) {
      if(photosPane.isCollapsed()) photosPane.setCollapsed(false);
    } else if(object instanceof EmbellishObject) {
      if(embellishPane.isCollapsed()) embellishPane.setCollapsed(false);
    } else if(object instanceof LinkObject) {
      if(linkPane.isCollapsed()) linkPane.setCollapsed(false);
    } else if(object instanceof ShapeObject) {
      if(shapesPane.isCollapsed()) shapesPane.setCollapsed(false);
    } else if(object instanceof StampObject) {
      if(stampsPane.isCollapsed()) stampsPane.setCollapsed(false);
    } else {
      // An object of no listed type, or null since instanceof is false for null, leaves all panes
      // collapsed and the editors cleared.
      clearEditors();
    }

    // The superclass call runs for every object, after the panes are set.
    super.showObjectEditor(object);
  }

  /**
   * Collapses every pane in the container except the given one.
   *
   * @param editPanel the owning panel
   * @param pane the pane to leave as it is
   */
  static void collapseOtherPanes(AlbumEditPanel editPanel, JXTaskPane pane) {
    // Panes are compared by reference: the given pane keeps whatever state it has, and a pane not
    // in the container leaves every pane collapsed.
    Component components[] = editPanel.taskPaneContainer.getComponents();
    for(Component component : components) {
      if(component != pane) {
        ((JXTaskPane)component).setCollapsed(true);
      }
    }
  }
}
