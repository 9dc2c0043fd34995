/*
 * Builds the main window's menu bar, toolbar and content layout on top of the framework MainFrame,
 * and routes a few commands itself. Menu items and toolbar buttons are wired in one of two ways:
 * they share an action fetched from the ServiceLocator, so a menu item and its toolbar button can
 * use one action, or they take this frame as ActionListener and are dispatched by command string.
 * The registrations in initToolBar have to precede those lookups. initMenus has to run before
 * initContent because it creates desktopPane, and updateDisplay needs trimController, which
 * initContent sets last.
 */
package com.gallarel.ui;

import com.gallarel.ui.action.AboutAction;
import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.action.AddLinkAction;
import com.gallarel.ui.action.AddSectionAction;
import com.gallarel.action.AddShapeAction;
import com.gallarel.action.AddTextArtCommand;
import com.gallarel.action.AlignAction;
import com.gallarel.ui.action.ArrangeMenuAction;
import com.gallarel.action.BackgroundPictureAction;
import com.gallarel.ui.action.BringForwardAction;
import com.gallarel.ui.action.BringToFrontAction;
import com.gallarel.action.BuilderAction;
import com.gallarel.action.SaveAction;
import com.gallarel.action.ShareBookActionBase;
import com.gallarel.action.PhotobookExportAction;
import com.gallarel.action.CardWizardAction;
import com.gallarel.action.CheckAlbumScreen;
import com.gallarel.ui.action.CheckAlbumScreenImpl;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.ui.action.CopyAction;
import com.gallarel.ui.action.CutAction;
import com.gallarel.action.DeleteAlbumAction;
import com.gallarel.ui.action.DuplicateAction;
import com.gallarel.action.ExportWizardProvider;
import com.gallarel.action.FindAlbumsAction;
import com.gallarel.action.FindReplaceAction;
import com.gallarel.action.JpegExportAction;
import com.gallarel.action.NewProjectAction;
import com.gallarel.action.ChangeAlbumSizeAction;
import com.gallarel.action.NewTextCommand;
import com.gallarel.action.PageInserter;
import com.gallarel.action.ZoomCanvasAction;
import com.gallarel.ui.action.PasteAction;
import com.gallarel.action.PreferencesAction;
import com.gallarel.action.PreviewAction;
import com.gallarel.action.PrintAction;
import com.gallarel.action.PrintPrinterAction;
import com.gallarel.ui.action.RedoAction;
import com.gallarel.action.RenameProjectAction;
import com.gallarel.action.RestoreCanvasAction;
import com.gallarel.action.ToggleRulerAction;
import com.gallarel.ui.action.RulerToggleActionImpl;
import com.gallarel.ui.action.SendBackwardAction;
import com.gallarel.ui.action.SendToBackAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.ui.action.ShareCalendarAction;
import com.gallarel.action.OpenProjectAction;
import com.gallarel.ui.action.ShowIdeasAction;
import com.gallarel.action.SpellCheckAction;
import com.gallarel.action.AutoFillAction;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.action.ThemeWizardAction;
import com.gallarel.action.TradingCardAction;
import com.gallarel.ui.action.UndoAction;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.UrlLauncher;
import com.gallarel.dlog.DialogFactory;
import com.gallarel.dlog.DiscChooser;
import com.gallarel.dlog.DialogFactoryHolder;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ObjectEditorPanel;
import com.gallarel.framework.DiskSizeGauge;
import com.gallarel.framework.CanvasLayoutListener;
import com.gallarel.framework.CanvasResizeListener;
import com.gallarel.framework.MusicPanel;
import com.gallarel.framework.PageDesktopPane;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.ArrowScrollPane;
import com.gallarel.framework.ui.ContentsGalleryFrame;
import com.gallarel.framework.ui.DraggableTree;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.framework.ui.VerticalPosition;
import com.gallarel.framework.ui.WindowMenu;
import com.gallarel.framework.ui.ZoomWidget;
import com.gallarel.events.StoryEventType;
import com.gallarel.preview.ControllerFactory;
import com.gallarel.preview.ToolbarFactory;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Most fields assigned below, such as menuBar, the menus and items, canvas, toolBar and the
 * panels, are inherited from the framework MainFrame. This class declares only dialog, the grid
 * and ruler toggles and the injected gallery icons.
 */
public class MainFrame extends com.gallarel.framework.MainFrame {
    
    /**
     * Start dialog that closeStartDialog hides and drops. No method in this class assigns it, so
     * it is non-null only if it is set from outside this class.
     */
    DiscChooser dialog;
    /**
     * Toolbar grid toggle, created in createToolBar. updateDisplay and onGridToggled dereference
     * it, so both need the toolbar to have been built first.
     */
    private JButton gridButton;
    /**
     * Toolbar ruler toggle. initContent reads its selection when the canvas starts maximized,
     * which works because createToolBar runs earlier in initContent.
     */
    private JButton rulerButton;    
    
	/**
	 * Gallery button icons filled in by Fuse resource injection under the given keys. They stay
	 * null until injection has run, and initContent passes them to the ResourceGroupPanel buttons
	 * in whatever state they are at that moment.
	 */
	@InjectedResource(key = "RG_addImage") ImageIcon addImageIcon;
	@InjectedResource(key = "RG_addEmbellishment") ImageIcon addEmbellishmentIcon;
	@InjectedResource(key = "RG_addShape") ImageIcon addShapeIcon;
	@InjectedResource(key = "RG_photoLayout") ImageIcon photoLayoutIcon;
	@InjectedResource(key = "RG_addStamp") ImageIcon addStampIcon;
	@InjectedResource(key = "RG_contents") ImageIcon contentsIcon;
	@InjectedResource(key = "RG_changeBackground") ImageIcon changeBackgroundIcon;
	@InjectedResource(key = "RG_textArt") ImageIcon textArtIcon;
	@InjectedResource(key = "RG_shop") ImageIcon shopIcon;
	
    /**
     * Builds each top-level menu, fills it, and adds it to the bar in the order File, Edit,
     * Arrange, Insert, View, Check Album, Finalize, Window, Help. Items built from a
     * ServiceLocator action take their text, icon and enabled state from that action. Items built
     * from a label and added to a menu here take this frame as listener. Swing reports such an
     * item's text as its action command unless setActionCommand gave it another one.
     */
    @Override
    public final void initMenus() {
        menuBar = new JMenuBar();
        // File Menu
        fileMenu = new JMenu(Messages.getString("Menu.File"));
        fileMenu.setName(Messages.getString("frame.main.menu.file.name"));
        // Edit Menu
        editMenuHeader = new JMenu(Messages.getString("Menu.Edit"));
        editMenuHeader.setName(Messages.getString("frame.main.menu.edit.name"));
        // Arrange Menu
        arrangeMenu = new JMenu(Messages.getString("Menu.Arrange"));
        arrangeMenu.setName(Messages.getString("frame.main.menu.arrange.name"));
        // Insert Menu
        insertMenu = new JMenu(Messages.getString("Menu.Insert"));
        insertMenu.setName(Messages.getString("frame.main.menu.insert.name"));
        // View Menu
        viewMenu = new JMenu(Messages.getString("Menu.View"));
        // Check Album Menu
        checkAlbumMenu = new JMenu(Messages.getString("Menu.CheckAlbum"));
        // Finalize Menu
        finalizeMenu = new JMenu(Messages.getString("Menu.Finalize"));
        finalizeMenu.setName(Messages.getString("frame.main.menu.finalize.name"));
        // Help Menu
        helpMenu = new JMenu(Messages.getString("Menu.Help"));
        helpMenu.setName(Messages.getString("frame.main.menu.help.name"));

        // Build menus
        rebuildFileMenu();
        menuBar.add(fileMenu);
        // Edit Menu
        {
            MainFrame frame = this;

            // Platform menu shortcut modifier from the AWT toolkit, such as Ctrl on Windows and
            // Command on macOS. The Find/Replace accelerator below builds on it.
            int modifiers = toolkit.getMenuShortcutKeyMask();
            // These three flags are read once, while the menu is built. They decide only whether
            // the items they govern are placed in the Edit menu; those items are created and wired
            // either way.
            boolean enableLocking = FeatureFlags.getInstance().get("EnableObjectLocking");
            boolean multiSectionEnabled = FeatureFlags.getInstance().get("SupportMultiSection");
            boolean findReplaceEnabled = FeatureFlags.getInstance().get("EnableFindReplace");

            // Undo
            frame.undoItem = new JMenuItem(ServiceLocator.getService(UndoAction.class));
            frame.editMenuHeader.add(frame.undoItem);

            // Redo
            frame.redoItem = new JMenuItem(ServiceLocator.getService(RedoAction.class));
            frame.editMenuHeader.add(frame.redoItem);

            frame.editMenuHeader.addSeparator();

            // Cut
            frame.cutItem = new JMenuItem(ServiceLocator.getService(CutAction.class));
            frame.editMenuHeader.add(frame.cutItem);

            // Copy
            frame.copyItem = new JMenuItem(ServiceLocator.getService(CopyAction.class));
            frame.editMenuHeader.add(frame.copyItem);

            // Paste
            frame.pasteItem = new JMenuItem(ServiceLocator.getService(PasteAction.class));
            frame.editMenuHeader.add(frame.pasteItem);

            // Duplicate
            frame.duplicateItem = new JMenuItem(ServiceLocator.getService(DuplicateAction.class));
            frame.editMenuHeader.add(frame.duplicateItem);

            // Clear <list>
            frame.clearItem = new JMenuItem(Messages.getString("Item_Clear"));
            // Clear responds to the Delete key with no modifier, unlike the other editing
            // shortcuts, which need the platform modifier.
            frame.editMenuHeader.add(frame.clearItem).setEnabled(true);

            frame.clearItem.addActionListener(frame);
            frame.clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

            frame.editMenuHeader.addSeparator();

            // Editor
            frame.editorItem = new JMenuItem(Messages.getString("Item_Editor"));
            frame.editMenuHeader.add(frame.editorItem).setEnabled(true);

            frame.editorItem.addActionListener(frame);

            // Delete <list>
            frame.deleteItem = new JMenuItem(Messages.getString("Item_Delete"));
            // Delete gets Clear's label as its action command. Clear sets no command and so
            // reports that same label, which means a handler keyed on the command string cannot
            // tell Delete from Clear.
            frame.deleteItem.setActionCommand(Messages.getString("Item_Clear"));

            frame.editMenuHeader.add(frame.deleteItem).setEnabled(true);

            frame.deleteItem.addActionListener(frame);

            // Both lock items are created and given this frame as listener even when
            // EnableObjectLocking is off; the flag only decides whether they appear in the menu.
            frame.lockObjectItem = new JMenuItem(Messages.getString("Item_LockObj"));
            frame.lockObjectItem.addActionListener(frame);

            frame.unlockObjectItem = new JMenuItem(Messages.getString("Item_UnlockObjs"));
            frame.unlockObjectItem.addActionListener(frame);

            if (enableLocking) {
                // Place locking menu items directly in Edit menu
                frame.editMenuHeader.add(frame.lockObjectItem).setEnabled(true);
                frame.editMenuHeader.add(frame.unlockObjectItem).setEnabled(true);
            }

            frame.deleteShadowItem = new JMenuItem(Messages.getString("Item_DeleteShadow"));
            frame.deleteShadowItem.setActionCommand(Messages.getString("Item_DeleteShadow"));
            frame.editMenuHeader.add(frame.deleteShadowItem).setEnabled(true);
            frame.deleteShadowItem.addActionListener(frame);

            frame.editMenuHeader.addSeparator();

            // Delete Page <list>
            frame.deletePageItem = new JMenuItem(Messages.getString("Item_DeletePage"));
            frame.editMenuHeader.add(frame.deletePageItem).setEnabled(true);

            frame.deletePageItem.addActionListener(frame);

            // Delete Section <list>
            frame.deleteCategoryItem = new JMenuItem(Messages.getString("Item_DeleteCategory"));
            // Delete Section is shown only with SupportMultiSection, though its listener is
            // attached regardless.
            if (multiSectionEnabled) {
                frame.editMenuHeader.add(frame.deleteCategoryItem).setEnabled(true);
            }

            frame.deleteCategoryItem.addActionListener(frame);

            frame.editMenuHeader.addSeparator();

            frame.findReplaceItem = new JMenuItem(ServiceLocator.getService(FindReplaceAction.class));
            // Shortcut modifier plus F. The trailing true makes the stroke fire on key release
            // rather than key press, as with the Group, Ungroup and Select shortcuts below.
            frame.findReplaceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, modifiers, true));
            if (findReplaceEnabled) {
                frame.editMenuHeader.add(frame.findReplaceItem).setEnabled(true);
                frame.editMenuHeader.addSeparator();
            }

            // Page Props <list>
            frame.pagePropsItem = new JMenuItem(Messages.getString("Item_PageProps"));
            frame.pagePropsItem.setActionCommand(Messages.getString("Item_PageProps"));
            // add returns the same item it was given, so chaining addActionListener onto it
            // registers this frame on pagePropsItem itself.
            frame.editMenuHeader.add(frame.pagePropsItem).addActionListener(frame);

            // Album Props <list>
            frame.albumPropsItem = new JMenuItem(Messages.getString("Item_AlbumProps"));
            frame.albumPropsItem.setActionCommand(Messages.getString("Item_AlbumProps"));
            frame.editMenuHeader.add(frame.albumPropsItem).setEnabled(true);

            frame.albumPropsItem.addActionListener(frame);

            frame.projectSettingsItem = new JMenuItem(ServiceLocator.getService(ChangeAlbumSizeAction.class));
            frame.editMenuHeader.add(frame.projectSettingsItem).setEnabled(true);

            // Preferences <list>
            frame.preferencesItem = new JMenuItem(ServiceLocator.getService(PreferencesAction.class));
            // Preferences is added, together with a separator, only when the os.name system
            // property starts with Win. On other systems the item is created but is not placed in
            // the Edit menu.
            String os = System.getProperty("os.name");
            if (os.startsWith("Win")) {
                frame.editMenuHeader.addSeparator();
                frame.editMenuHeader.add(frame.preferencesItem);
            }

        }
        menuBar.add(editMenuHeader);
        // Arrange Menu
        {
            MainFrame frame = this;
            int modifiers = toolkit.getMenuShortcutKeyMask();
            // Arrange Photos <list>
            JMenu sm = new JMenu(ServiceLocator.getService(ArrangeMenuAction.class));
            frame.arrangeMenu.add(sm);
            // Disabling lightweight popups makes this submenu open in a heavyweight window instead
            // of being painted inside the frame's layered pane. The same is done for the other
            // submenus as they are built, and for every top-level menu after setJMenuBar.
            sm.getPopupMenu().setLightWeightPopupEnabled(false);
            // Bring To Front <list>
            frame.bringToFrontItem = new JMenuItem(ServiceLocator.getService(BringToFrontAction.class));
            sm.add(frame.bringToFrontItem);
            // Send Backward <list>
            frame.sendBackwardItem = new JMenuItem(ServiceLocator.getService(SendBackwardAction.class));
            sm.add(frame.sendBackwardItem);

            sm.addSeparator();

            // Send To Back <list>
            frame.sendToBackItem = new JMenuItem(ServiceLocator.getService(SendToBackAction.class));
            sm.add(frame.sendToBackItem);
            // Bring Forward <list>
            frame.bringForwardItem = new JMenuItem(ServiceLocator.getService(BringForwardAction.class));
            sm.add(frame.bringForwardItem);

            // Align Photos <list>
            AlignAction al = ServiceLocator.getService(AlignAction.class);
            frame.alignMenu = new JMenu(al);
            frame.arrangeMenu.add(frame.alignMenu);
            // AlignAction both labels the Align submenu and fills its popup, so the JMenu has to
            // exist before its popup is handed to populateAlignMenu.
            al.populateAlignMenu(frame.alignMenu.getPopupMenu());
            // Group Photos <list>
            frame.groupItem = new JMenuItem(Messages.getString("Item_Group"));
            frame.groupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, modifiers, true));
            frame.arrangeMenu.add(frame.groupItem).setEnabled(true);

            frame.groupItem.addActionListener(frame);
            // Ungroup Photos <list>
            frame.ungroupItem = new JMenuItem(Messages.getString("Item_Ungroup"));
            // Adding the masks works like a bitwise OR because they are distinct bits. With Ctrl
            // as the shortcut mask, 2 plus SHIFT_MASK 1 gives 3, which is Ctrl+Shift+G.
            frame.ungroupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, modifiers + InputEvent.SHIFT_MASK, true));

            frame.arrangeMenu.add(frame.ungroupItem).setEnabled(true);

            frame.ungroupItem.addActionListener(frame);

            frame.arrangeMenu.addSeparator();

            // Select All Photos <list>
            frame.selectAllItem = new JMenuItem(Messages.getString("Item_SelectAll"));
            frame.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, modifiers, true));

            frame.arrangeMenu.add(frame.selectAllItem).setEnabled(true);

            frame.selectAllItem.addActionListener(frame);

            frame.selectEmbellishmentsItem = new JMenuItem(Messages.getString("Item_SelectAllEmbellishments"));
            frame.selectEmbellishmentsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, modifiers + InputEvent.SHIFT_MASK, true));

            frame.arrangeMenu.add(frame.selectEmbellishmentsItem).setEnabled(true);

            frame.selectEmbellishmentsItem.addActionListener(frame);

            frame.arrangeMenu.addSeparator();

            // Background <list>
            frame.backgroundMenu = new JMenu(Messages.getString("Menu.Background"));
            frame.arrangeMenu.add(frame.backgroundMenu).setEnabled(true);
            frame.backgroundMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            // background picture <list>
            JMenuItem item = new JMenuItem(ServiceLocator.getService(BackgroundPictureAction.class));
            frame.backgroundMenu.add(item);
            // Paper <list>
            frame.paperItem = new JMenuItem(Messages.getString("Item_BackgroundPaper"));

            frame.backgroundMenu.add(frame.paperItem).addActionListener(frame);
            // The command is read only when the item fires, so setting it after addActionListener
            // still routes Paper by this command string; Fabric works the same way.
            frame.paperItem.setActionCommand(Messages.getString("Item_BackgroundPaper"));

            // Fabric <list>
            frame.fabricItem = new JMenuItem(Messages.getString("Item_BackgroundFabric"));

            frame.backgroundMenu.add(frame.fabricItem).addActionListener(frame);
            frame.fabricItem.setActionCommand(Messages.getString("Item_BackgroundFabric"));

            // Theme <list>
            frame.themeItem = new JMenuItem(Messages.getString("Item_BackgroundTheme"));
            // The Background submenu's theme entry is this ThemeWizardAction item, held in the
            // reused local item variable.
            item = new JMenuItem(ServiceLocator.getService(ThemeWizardAction.class));
            frame.backgroundMenu.add(item);
        }
        menuBar.add(arrangeMenu);
        // Insert Menu
        {
            MainFrame frame = this;
            // Add Section <list>
            addSectionItem = new JMenuItem(ServiceLocator.getService(AddSectionAction.class));
            if (FeatureFlags.getInstance().get("SupportMultiSection")) {
                frame.insertMenu.add(addSectionItem);
            }

            // Add Page <list>
            frame.addPageItem = new JMenuItem(ServiceLocator.getService(PageInserter.class));
            frame.insertMenu.add(frame.addPageItem);

            // Duplicate Page <list>
            frame.duplicatePageItem = new JMenuItem("Insert Duplicate Page");
            // Both duplicate-page entries have fixed English labels, and since they set no
            // command, those labels are also their action commands.
            frame.duplicatePageItem.addActionListener(frame);
            frame.insertMenu.add(frame.duplicatePageItem);

            // Mirror Page <list>
            frame.mirrorPageItem = new JMenuItem("Insert Duplicate Page Mirrored");

            // Mirror Page is shown only when EnableMirrorPage is on; its listener is attached
            // either way.
            if (FeatureFlags.getInstance().get("EnableMirrorPage")) {
                frame.insertMenu.add(frame.mirrorPageItem).setEnabled(true);
            }

            frame.mirrorPageItem.addActionListener(frame);

            frame.insertMenu.addSeparator();

            // Auto Generate Quick Mix <list>
            frame.addQuickMixItem = new JMenuItem(Messages.getString("Item_AddQuickMix"));
            frame.insertMenu.add(frame.addQuickMixItem).setEnabled(true);

            frame.addQuickMixItem.addActionListener(frame);
            // Import Album Page <list>
            frame.importPageItem = new JMenuItem(Messages.getString("Item_ImportPage"));
            frame.insertMenu.add(frame.importPageItem).setEnabled(true);

            frame.importPageItem.addActionListener(frame);

            frame.insertMenu.addSeparator();
            // Status <list>
            frame.statusItem = new JMenuItem(ServiceLocator.getService(AddPhotoAction.class));
            frame.insertMenu.add(frame.statusItem);

            // Clip Art <list>
            frame.addEmbellishmentItem = new JMenuItem(ServiceLocator.getService(AddEmbellishmentAction.class));
            frame.insertMenu.add(frame.addEmbellishmentItem);

            // New Text <list>
            frame.newTextItem = new JMenuItem(ServiceLocator.getService(NewTextCommand.class));
            frame.insertMenu.add(frame.newTextItem);
            JMenuItem mi = new JMenuItem(ServiceLocator.getService(AddTextArtCommand.class));
            frame.insertMenu.add(mi);
            // Preview Links <list>
            mi = new JMenuItem(ServiceLocator.getService(PreviewAction.class));
            frame.insertMenu.add(mi);

            // Add Link <list>
            frame.addLinkItem = new JMenuItem(ServiceLocator.getService(AddLinkAction.class));
            // Gives the link item the command 2, the same command createToolBar sets on the
            // toolbar link button, so both fire AddLinkAction with that command.
            frame.addLinkItem.setActionCommand(String.valueOf(2));
            frame.insertMenu.add(frame.addLinkItem);

            // Add Shapes <list>
            AddShapeAction a = ServiceLocator.getService(AddShapeAction.class);
            JMenu shapesMenu = new JMenu(a);
            // Build Shape Menu
            JPopupMenu menu = shapesMenu.getPopupMenu();
            // AddShapeAction both labels the Shapes submenu and fills its popup; null is passed as
            // the second argument of populateMenu.
            a.populateMenu(menu, null);
            frame.insertMenu.add(shapesMenu);
            mi = new JMenuItem(ServiceLocator.getService(ShowIdeasAction.class));
            frame.insertMenu.add(mi);

            // Shop Online <list>
            mi = new JMenuItem(Messages.getString("Item_ShopOnline"));
            // Shop Online sets no command, so its label is its command; actionPerformed matches
            // that label to open the store popup.
            frame.insertMenu.add(mi).setEnabled(true);

            mi.addActionListener(frame);
        }
        menuBar.add(insertMenu);
        // View Menu
        {
            MainFrame frame = this;
            // Resolved through the ServiceLocator, so it gets CheckAlbumScreenImpl provided that
            // initToolBar's registration has already run.
            ownerViewItem = new JMenuItem(ServiceLocator.getService(CheckAlbumScreen.class));
            frame.viewMenu.add(ownerViewItem);

            frame.viewMenu.addSeparator();

            // Use the check box icon for the radio items created below
            Object checkIcon = UIManager.get("RadioButtonMenuItem.checkIcon");
            // The menu item UI copies its check icon from the UIManager defaults when each item is
            // constructed. Only items created before the restore below get the check-box look. The
            // zoom items are made after the restore, so they keep the ordinary radio icon.
            UIManager.put("RadioButtonMenuItem.checkIcon", UIManager.get("CheckBoxMenuItem.checkIcon"));

            // Snap To Grid
            frame.snapToGridItem = new JRadioButtonMenuItem(Messages.getString("Item_SnapToGrid"));
            // Show Grid
            frame.canvasMenuItem = new JRadioButtonMenuItem(Messages.getString("Item_ShowGrid"));
            // Show Rulers
            ToggleRulerAction rta = ServiceLocator.getService(ToggleRulerAction.class);
            // rulersItem shares ToggleRulerAction with the toolbar ruler button, and both register
            // their button models with the action. The menu item drops the action's icon and
            // replaces its text with Item_Rulers.
            frame.rulersItem = new JRadioButtonMenuItem(rta);
            frame.rulersItem.setIcon(null);
            rta.addButtonModel(frame.rulersItem.getModel());
            frame.rulersItem.setText(Messages.getString("Item_Rulers"));
            // Maximize Canvas
            frame.maximizeItem = new JMenuItem(ServiceLocator.getService(RestoreCanvasAction.class));
            // Guides <list>
            frame.guidesMenu = new JMenu(Messages.getString("Item_Guides"));
            frame.viewMenu.add(frame.guidesMenu).setEnabled(true);

            frame.guidesMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            // Photobook Trim <list>
            frame.trimBookItem = new JRadioButtonMenuItem(Messages.getString("Item_Trim_Photobook"));

            frame.guidesMenu.add(frame.trimBookItem).addActionListener(frame);
            // Each trim command is the Guides menu text, a dot and a fixed suffix. With a Guides
            // label of Guides, the photobook entry reports Guides.BookTrim, so translating that
            // label changes all four commands.
            frame.trimBookItem.setActionCommand(frame.guidesMenu.getText() + "." +
                    "BookTrim");
            // Card Trim<list>
            frame.trimCardItem = new JRadioButtonMenuItem(Messages.getString("Item_Trim_Card"));

            frame.guidesMenu.add(frame.trimCardItem).addActionListener(frame);

            frame.trimCardItem.setActionCommand(frame.guidesMenu.getText() + "." +
                    "Card");
            // CD/DVD Trim <list>
            frame.trimCddvdItem = new JRadioButtonMenuItem(Messages.getString("Item_Trim_CDDVD"));

            frame.guidesMenu.add(frame.trimCddvdItem).addActionListener(frame);

            frame.trimCddvdItem.setActionCommand(frame.guidesMenu.getText() + "." +
                    "CDDVD");
            frame.guidesMenu.addSeparator();
            // Remove Trim<list>
            frame.trimRemoveItem = new JMenuItem(Messages.getString("Item_Trim_Remove"));

            frame.guidesMenu.add(frame.trimRemoveItem).addActionListener(frame);
            frame.trimRemoveItem.setActionCommand(frame.guidesMenu.getText() + "." +
                    "Remove");
            // End of Show Trim<list>

            // Restore the radio button check icon
            UIManager.put("RadioButtonMenuItem.checkIcon", checkIcon);

            frame.viewMenu.addSeparator();

            // The snap and grid items start from the static PageCanvas snapEnabled and gridVisible
            // flags. gridVisible also sets the toolbar grid button's initial state.
            frame.viewMenu.add(frame.snapToGridItem).setEnabled(true);

            // check state of snap to grid
            frame.snapToGridItem.setSelected(PageCanvas.snapEnabled);

            frame.snapToGridItem.addActionListener(frame);
            // show grid <list>
            frame.viewMenu.add(frame.canvasMenuItem).setEnabled(true);

            frame.canvasMenuItem.setSelected(PageCanvas.gridVisible);

            frame.canvasMenuItem.addActionListener(frame);
            // show canvas rulers <list>
            frame.viewMenu.addSeparator();

            // show/hide ruler settings
            boolean showRulers = false;
            String show;
            // ShowRuler is absent on first run, which leaves rulers off. Boolean.valueOf treats
            // any value other than true, ignoring case, as false.
            if ((show = AppPreferences.getInstance().getValue2("ShowRuler")) != null) {
                showRulers = Boolean.valueOf(show).booleanValue();
            }
            frame.viewMenu.add(frame.rulersItem).setEnabled(true);

            frame.rulersItem.setSelected(showRulers);

            frame.viewMenu.add(frame.maximizeItem);

            String s;
            // The maximize item keeps its action's text unless CanvasMaximized is stored and
            // parses to false; then it reads Item_MaximizeCanvas. A stored value of no, for
            // example, switches the label.
            if ((s = AppPreferences.getInstance().getValue2("CanvasMaximized")) != null) {
                boolean flag = Boolean.valueOf(s).booleanValue();
                if (!flag) {
                    frame.maximizeItem.setText(Messages.getString("Item_MaximizeCanvas"));
                }
            }
            // Every zoom radio item shares ZoomCanvasAction and sends its factor as the action
            // command, from .75 up to 4.0. The Fit item sends its localized label instead.
            // registerItem hands each item to the action.
            JMenu zoom = new JMenu(Messages.getString("Item_ZoomCanvas"));
            zoom.getPopupMenu().setLightWeightPopupEnabled(false);
            ZoomCanvasAction z = ServiceLocator.getService(ZoomCanvasAction.class);
            JRadioButtonMenuItem rbmi;
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom75"));
            rbmi.setActionCommand(".75");
            z.registerItem(rbmi);
            zoom.add(rbmi);
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom100"));
            rbmi.setActionCommand("1.0");
            // 100 percent is the only item that starts selected; the others start unselected.
            rbmi.setSelected(true);
            z.registerItem(rbmi);
            zoom.add(rbmi);
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom125"));
            rbmi.setActionCommand("1.25");
            rbmi.setSelected(false);
            z.registerItem(rbmi);
            zoom.add(rbmi);
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom150"));
            rbmi.setActionCommand("1.5");
            rbmi.setSelected(false);
            z.registerItem(rbmi);
            zoom.add(rbmi);
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom200"));
            rbmi.setActionCommand("2.0");
            rbmi.setSelected(false);
            z.registerItem(rbmi);
            zoom.add(rbmi);
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom300"));
            rbmi.setActionCommand("3.0");
            rbmi.setSelected(false);
            z.registerItem(rbmi);
            zoom.add(rbmi);
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_Zoom400"));
            rbmi.setActionCommand("4.0");
            rbmi.setSelected(false);
            z.registerItem(rbmi);
            zoom.add(rbmi);
            zoom.addSeparator();
            rbmi = new JRadioButtonMenuItem(z);
            rbmi.setText(Messages.getString("Item_ZoomFit"));
            rbmi.setActionCommand(Messages.getString("Item_ZoomFit"));
            rbmi.setSelected(false);
            z.registerItem(rbmi);
            zoom.add(rbmi);

            // The zoom submenu and its items are built and registered with ZoomCanvasAction whatever the
            // flag says; only adding it to the View menu depends on EnableCanvasZoom.
            if (FeatureFlags.getInstance().get("EnableCanvasZoom")) {
                frame.viewMenu.addSeparator();
                frame.viewMenu.add(zoom);
            }

        }
        menuBar.add(viewMenu);
        // Check Album Menu
        {
            MainFrame frame = this;
            // Check Page<list>
            frame.checkPageItem = new JMenuItem(Messages.getString("Item_Check_Page"));

            // Check Page and Page Analysis use this frame as listener, while Spell Check is backed
            // by SpellCheckAction.
            frame.checkAlbumMenu.add(frame.checkPageItem);
            frame.checkPageItem.addActionListener(frame);
            // Page Analysis<list>
            frame.analyzeItem = new JMenuItem(Messages.getString("Item_Analyze"));
            frame.checkAlbumMenu.add(frame.analyzeItem).setEnabled(true);

            frame.analyzeItem.addActionListener(frame);
            // Spell Check<list>
            frame.spellCheckItem = new JMenuItem(ServiceLocator.getService(SpellCheckAction.class));

            frame.checkAlbumMenu.add(frame.spellCheckItem);

            frame.checkAlbumItem = new JMenuItem(Messages.getString("Item_Check_Album"));

            // Spelling Menu<list>
            frame.checkSpellingItem = new JMenuItem(Messages.getString("Item_CheckSpelling"));

            // Use the check box icon for the radio item created below
            Object checkIcon = UIManager.get("RadioButtonMenuItem.checkIcon");
            // Same icon swap as in the View menu, here covering only the Lock Page item, which is
            // created before the restore.
            UIManager.put("RadioButtonMenuItem.checkIcon", UIManager.get("CheckBoxMenuItem.checkIcon"));

            // Lock current page <list>
            frame.lockPageItem = new JRadioButtonMenuItem(Messages.getString("Item_LockPage"));

            // Restore the radio button check icon
            UIManager.put("RadioButtonMenuItem.checkIcon", checkIcon);

            // Lock Page sends its label as its command and is unselected when the menu is built.
            frame.lockPageItem.setActionCommand(Messages.getString("Item_LockPage"));

            frame.checkAlbumMenu.add(frame.lockPageItem).setEnabled(true);

            frame.lockPageItem.setSelected(false);

            frame.lockPageItem.addActionListener(frame);
        }
        menuBar.add(checkAlbumMenu);
        // Finalize Menu
        {
            MainFrame frame = this;
            new JMenu(Messages.getString("Item_Share"));
            // Print Photos<list>
            frame.finalizePrintItem = new JMenuItem(ServiceLocator.getService(PrintAction.class));
            // Finalize's Print entry is backed by PrintAction from the ServiceLocator, as are the
            // File menu print item and the toolbar print button.
            frame.finalizePrintItem.setName(Messages.getString("frame.main.menu.file.item.print.name"));
            frame.finalizeMenu.add(frame.finalizePrintItem);
            frame.sharePhotoItem = new JMenuItem(Messages.getString("Item_Share_Photo"));
// jpeg export
            frame.shareJpegItem = new JMenuItem(ServiceLocator.getService(JpegExportAction.class));
            // JPEG export and Share Album look up JpegExportAction and ShareBookActionBase, which
            // initToolBar maps to ExportWizardProvider and PhotobookExportAction. The item text
            // set here then overrides the action's name.
            frame.shareJpegItem.setText(Messages.getString("Item_Share_Jpeg"));
            frame.finalizeMenu.add(frame.shareJpegItem);
// Share Album <list>
            frame.shareBookItem = new JMenuItem(ServiceLocator.getService(ShareBookActionBase.class));
            frame.shareBookItem.setText(Messages.getString("Item_Share_Book"));
            frame.finalizeMenu.add(frame.shareBookItem);
// Share Card<list>
            frame.shareCardItem = new JMenuItem(ServiceLocator.getService(CardWizardAction.class));
            frame.shareCardItem.setText(Messages.getString("Item_Share_Card"));
            frame.finalizeMenu.add(frame.shareCardItem);
// Share Trading Cards<list>
            frame.finalizeMenu.add(new JMenuItem(ServiceLocator.getService(TradingCardAction.class)));
// Share Calendar<list>
            frame.shareCalendarItem = new JMenuItem(ServiceLocator.getService(ShareCalendarAction.class));
            frame.shareCalendarItem.setText(Messages.getString("Item_Share_Calendar"));
            frame.finalizeMenu.add(frame.shareCalendarItem);
// Share CD<list>
            frame.shareCdItem = new JMenuItem(Messages.getString("Item_Share_CD"));
            // Share CD sends its label as command to this frame's actionPerformed, which passes it
            // on to the superclass.
            frame.finalizeMenu.add(frame.shareCdItem).addActionListener(frame);
// Share Movie<list>
            frame.shareMovieItem = new JMenuItem(Messages.getString("Item_Share_Movie"));
// Share iPod<list>
            frame.shareIpodItem = new JMenuItem(Messages.getString("Item_Share_iPod"));
// Share DVD<list>
            frame.shareDvdItem = new JMenuItem(Messages.getString("Item_Share_DVD"));
            // Unlike the other menus, Finalize is added to the bar inside its own block.
            frame.menuBar.add(frame.finalizeMenu);
        }
        // This also assigns desktopPane, which initContent wraps in the desktop
        // scroll pane, so initMenus has to run before initContent.
        desktopPane = new PageDesktopPane();
        // The Window menu is built on desktopPane, so it has to follow the assignment just above.
        windowMenu = new WindowMenu(desktopPane);
        menuBar.add(windowMenu);
        // Help Menu
        {
            MainFrame frame = this;

            // appName fills the placeholder in the website and About labels through MessageFormat.
            // If Item_About were About {0} and AppName were Demo, the item would read About Demo.
            String appName = Messages.getString("AppName");
            // About Project <list>
            frame.aboutProjectItem = new JMenuItem(ServiceLocator.getService(AboutAction.class));
            frame.helpMenu.add(frame.aboutProjectItem);

            frame.helpMenu.addSeparator();

            // Check Online <list>
            frame.updatesItem = new JMenuItem(Messages.getString("Item_Updates"));
            frame.helpMenu.add(frame.updatesItem).setEnabled(true);

            frame.updatesItem.addActionListener(frame);

            frame.helpMenu.addSeparator();

            // User Guide <list>
            frame.userGuideItem = new JMenuItem(Messages.getString("Item_UserGuide"));
            frame.helpMenu.add(frame.userGuideItem).setEnabled(true);

            frame.userGuideItem.addActionListener(frame);

            frame.helpMenu.addSeparator();

            // Registration <list>
            frame.registerItem = new JMenuItem(Messages.getString("Item_Register"));
            // Register sends its label as command; actionPerformed compares incoming commands with
            // registerItem's command to open registration.
            frame.helpMenu.add(frame.registerItem).addActionListener(frame);

            // Website <list>
            frame.websiteItem = new JMenuItem(MessageFormat.format(Messages.getString("Item_MMWeb"), appName));
            frame.helpMenu.add(frame.websiteItem).setEnabled(true);

            frame.websiteItem.addActionListener(frame);
            // Ideas Online <list>
            JMenuItem item = new JMenuItem(Messages.getString("Item_IdeasOnline"));
            frame.helpMenu.add(item).setEnabled(true);

            item.addActionListener(frame);

            frame.helpMenu.addSeparator();

            // About <list>
            frame.aboutItem = new JMenuItem(MessageFormat.format(Messages.getString("Item_About"), appName));
            frame.helpMenu.add(frame.aboutItem).setEnabled(true);

            frame.aboutItem.addActionListener(frame);
        }
        menuBar.add(helpMenu);

        // Installs the bar. The top-level popups are switched to heavyweight after this, while the
        // submenus were switched as they were built.
        setJMenuBar(menuBar);
        // Turn off lightweight popups
        fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        editMenuHeader.getPopupMenu().setLightWeightPopupEnabled(false);
        arrangeMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        insertMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        viewMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        checkAlbumMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        finalizeMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        helpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
    }

    /**
     * Appends New, Open, the Recent submenu, Close, the save entries, file management, printing,
     * backup and platform entries to fileMenu. It only adds and never removes, so fileMenu must be
     * empty beforehand for each entry to appear once. initMenus calls it right after creating
     * fileMenu.
     */
    public final void rebuildFileMenu(){
        int modifiers = toolkit.getMenuShortcutKeyMask();
        newItem = new JMenuItem(ServiceLocator.getService(NewProjectAction.class));
        newItem.setName(Messages.getString("frame.main.menu.file.item.new.name"));
        fileMenu.add(newItem);
        openItem = new JMenuItem(ServiceLocator.getService(OpenProjectAction.class));
        openItem.setName(Messages.getString("frame.main.menu.file.item.open.name"));
        fileMenu.add(openItem);
        // The editMenu field holds the Recent submenu here.
        editMenu = new JMenu(Messages.getString("Item_Recent"));

        fileMenu.add(editMenu);
        editMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // Calculate Recent list
        String value = AppPreferences.getInstance().getValue2("Recent");
        int i = 0;
        String removeFile = null;

        // Walks the Recent preference list from its first entry. The walk stops at a null or empty
        // entry or after nine existing files. Files that no longer exist get no item and are
        // removed from the list, and i counts only the items added, so missing files use up no
        // slot.
        String entry = value;

        // Loop through entries
        while ((entry != null) && (entry.length() > 0) && (i < 9)) {
            File f = new File(entry);

            if (f.exists()) {
                JMenuItem mi;
                mi = new JMenuItem(FileUtil.removeExtension(f.getName()));
                mi.setName(FileUtil.removeExtension(f.getName()));
                // The full path is the command, so a Recent click reaches actionPerformed, and
                // then the superclass, with the file path. The label is the file name without its
                // extension.
                mi.setActionCommand(entry);

                editMenu.add(mi).addActionListener(this);

                // VK_1 + i gives shortcut digits 1 to 9. If the second stored entry is missing,
                // the third entry becomes item two with shortcut 2, because i did not advance for
                // the missing one.
                mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1 + i, modifiers, true));
                i++;
            } else {
                removeFile = entry;
            }
            // The next entry is fetched from the current one before a missing file is removed, so
            // the walk has already moved past the entry it deletes.
            entry = AppPreferences.getInstance().getNextValue("Recent", entry);

            if (removeFile != null) { // remove reference to file that's missing
                AppPreferences.getInstance().removeFromList("Recent", removeFile);
                removeFile = null;
            }
        }
        //Recent done
        fileMenu.addSeparator();
        // Close Album <list>
        closeItem = new JMenuItem(ServiceLocator.getService(CloseProjectAction.class));
        closeItem.setName(Messages.getString("frame.main.menu.file.item.close.name"));

        fileMenu.add(closeItem);

        fileMenu.addSeparator();
        // Save Project <list>
    	saveItem = new JMenuItem(ServiceLocator.getService(SaveAction.class));
        saveItem.setName(Messages.getString("frame.main.menu.file.item.save.name"));

        fileMenu.add(saveItem);
        // Save Project As <list>
        saveAsItem = new JMenuItem(Messages.getString("Item_SaveAs"));
        saveAsItem.setName(Messages.getString("frame.main.menu.file.item.saveAs.name"));

        fileMenu.add(saveAsItem).setEnabled(true);

        // Save As and Autosave use this frame as listener and are dispatched by their labels.
        saveAsItem.addActionListener(this);
        // Autosave Page <list>
        saveAutoItem = new JMenuItem(Messages.getString("Item_SaveAutoPage"));
        saveAutoItem.setName(Messages.getString("frame.main.menu.file.item.saveAuto.name"));

        fileMenu.add(saveAutoItem).setEnabled(true);

        saveAutoItem.addActionListener(this);

        fileMenu.addSeparator();
        // Delete File <list>
        JMenuItem item = new JMenuItem(ServiceLocator.getService(DeleteAlbumAction.class));
        item.setName(Messages.getString("frame.main.menu.file.item.delete.name"));
        fileMenu.add(item);

        // Rename item<list>
        renameProjectItem = new JMenuItem(ServiceLocator.getService(RenameProjectAction.class));
        renameProjectItem.setName(Messages.getString("frame.main.menu.file.item.rename.name"));

        fileMenu.add(renameProjectItem);

        // Locate files dialog <list>
        locateItem = new JMenuItem(ServiceLocator.getService(FindAlbumsAction.class));
        locateItem.setName(Messages.getString("frame.main.menu.file.item.locate.name"));

        fileMenu.add(locateItem);

        fileMenu.addSeparator();

        // Print Setup <list>
        printSetupItem = new JMenuItem(Messages.getString("Item_PrintSetup"));
        printSetupItem.setName(Messages.getString("frame.main.menu.file.item.printSetup.name"));

        fileMenu.add(printSetupItem).setEnabled(true);

        printSetupItem.addActionListener(this);

        // Printer <list>
        fileMenu.add(new JMenuItem(ServiceLocator.getService(PrintPrinterAction.class)));

        // Print Photos <list>
        printItem = new JMenuItem(ServiceLocator.getService(PrintAction.class));
        printItem.setName(Messages.getString("frame.main.menu.file.item.print.name"));

        fileMenu.add(printItem);

        // Backup <list>
        backupItem = new JMenuItem(Messages.getString("Item_Backup"));

        // Restore <list>
        restoreItem = new JMenuItem(Messages.getString("Item_Restore"));
        fileMenu.addSeparator();
        // Backup and Restore sit after a separator and use this frame as listener.
        fileMenu.add(backupItem).addActionListener(this);
        fileMenu.add(restoreItem).addActionListener(this);

        // Exit <list>
        exitItem = new JMenuItem(Messages.getString("Item_Exit"));
        exitItem.setName(Messages.getString("frame.main.menu.file.item.exit.name"));
        // Exit is created on every platform, but it is added, along with its listener, only on
        // Windows.
        if (UiUtils.isWindows()) {
            fileMenu.addSeparator();

            fileMenu.add(exitItem).setEnabled(true);

            exitItem.addActionListener(this);
        }
        // On macOS the popup is passed to configureMacMenu once every other entry is in place.
        if (UiUtils.isMac()) {
        	configureMacMenu(fileMenu.getPopupMenu());
        }
    }

    /**
     * Builds the content pane in this order: the canvas and its scroll pane, the desktop scroll
     * pane, the project tree, the editor sidebar, the status label, the toolbar, the page strip
     * with the disk gauge and the gallery buttons. It then applies the stored maximize state. It
     * relies on initMenus for desktopPane and sets trimController last.
     */
    @Override
    public final void initContent() {

        JXPanel jContentPanel = new JXPanel();
        jContentPanel.setBackgroundPainter(ThemePainters.getInstance().createShadowPainter(1));
        jContentPanel.setLayout(new BorderLayout(0, 0));

        boolean supportMultiSection = FeatureFlags.getInstance().get("SupportMultiSection");

        // The two rulers get no model here; setRulersVisible attaches the canvas helper to each
        // one the first time they are shown.
        columnRuler = new Ruler(PageSizing.scaledDpi, SwingConstants.HORIZONTAL);
        columnRuler.setColor(ThemePainters.getInstance().rulerLabelColor);
        rowRuler = new Ruler(600, SwingConstants.VERTICAL);
        rowRuler.setColor(ThemePainters.getInstance().rulerLabelColor);

        // PROJECT CANVAS SETUP

        // Project Panel
        if (AppLauncher.splash != null) AppLauncher.splash.setFeedback(Messages.getString("FB_Canvas"));
        // The canvas exists before the toolbar is built and before the maximized block below calls
        // setRulersVisible, which needs it to attach the ruler models.
        canvas = createCanvas();
        {
            MainFrame frame = this;

            // Photo Panel
            canvas.setName(Messages.getString("frame.main.panel.projectCanvas.name"));
            // canvasPanel uses GridBagLayout, so the canvas scroll pane, added later without
            // weights, stays centred at its preferred size instead of filling the panel.
            frame.canvasPanel = new JPanel(new GridBagLayout());
            frame.canvasPanel.setOpaque(false);
            // The resize listener is built with this frame and registered for canvasPanel's
            // component events.
            frame.canvasResizeListener = new CanvasResizeListener(frame);
            frame.canvasPanel.addComponentListener(frame.canvasResizeListener);

            // Project Scrollpane
            frame.canvasScrollPane = new JScrollPane(canvas);

            frame.canvasScrollPane.setOpaque(false);
            frame.canvasScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            frame.canvasScrollPane.getViewport().setOpaque(false);

            // Transparent header viewports are installed up front. setColumnHeaderView and
            // setRowHeaderView reuse an existing viewport, so the rulers later appear inside these
            // non-opaque ones.
            JViewport columnView = new JViewport();
            columnView.setOpaque(false);

            frame.canvasScrollPane.setColumnHeader(columnView);

            JViewport rowView = new JViewport();
            rowView.setOpaque(false);

            frame.canvasScrollPane.setRowHeader(rowView);
            // Register for Canvas Changes
            frame.canvasLayoutListener = new CanvasLayoutListener(frame);

            frame.addListener(frame.canvasLayoutListener);
        }

        // DESKTOP SETUP

        desktopScrollPane = new JScrollPane(desktopPane.asDesktop());
        desktopScrollPane.setOpaque(false);
        desktopScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        desktopScrollPane.getViewport().setOpaque(false);

        // SIDEBAR SETUP

        projectTree = new DraggableTree();
        // Selection and mouse events from the project tree reach this frame only with
        // SupportMultiSection, the same flag that decides whether the tree is offered as the
        // contents gallery.
        if (supportMultiSection) {
            projectTree.addTreeSelectionListener(this);
            projectTree.addMouseListener(this);
        }

        // Splash feedback is sent only while a splash screen exists, so a start without one skips
        // these messages.
        if (AppLauncher.splash != null) AppLauncher.splash.setFeedback(Messages.getString("FB_MixPanel"));
        // The album edit panel becomes pageManager, and its getPanel fills the centre of the left
        // sidebar.
        ObjectEditorPanel panel = new AlbumEditPanel(this);
        pageManager = panel;

        // INFOPANEL SETUP

        // Project gauge
        diskSizeGauge = new DiskSizeGauge();
        ((Component) diskSizeGauge).setName(Messages.getString("frame.main.panel.fillGauge.name"));

        // Status Area
        statusLabel = new JLabel("", SwingConstants.LEFT);
        // Status text is bold, 11 point, in the theme's status colour and indented 2 pixels; the
        // gallery button panel also receives this label.
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.BOLD, 11.0f));
        statusLabel.setForeground(ThemePainters.getInstance().statusTextColor);
        statusLabel.setName(Messages.getString("frame.main.panel.statusArea.name"));
        
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));        

        // TOOLBAR SETUP

        if (AppLauncher.splash != null) AppLauncher.splash.setFeedback(Messages.getString("FB_Toolbar"));
        // The toolbar has to be built here, before the maximize block below, because that block
        // reads rulerButton.
        toolBar = createToolBar();

        // TABLE SETUP

        if (AppLauncher.splash != null) AppLauncher.splash.setFeedback(Messages.getString("FB_PageTable"));

        // The page thumbnail strip sends its mouse events to this frame and is also stored as
        // toolPanel.
        PageThumbnailList pageTable = new PageThumbnailList();
        pageTable.addMouseListener(this);
        pageTable.setName(Messages.getString("frame.main.panel.pageTable.name"));
        pageTable.setOpaque(false);

        toolPanel = pageTable;

        JPanel pageTablePanel = new JPanel();
        pageTablePanel.setOpaque(false);

        musicPanel = new MusicPanel();

        pageTablePanel.setLayout(new BorderLayout());

        pageTablePanel.add(pageTable, BorderLayout.CENTER);

        // The strip scrolls horizontally with arrow buttons. Its preferred and maximum heights are
        // both 60, while its width may grow to 32768.
        ArrowScrollPane bottomPane = new ArrowScrollPane(pageTablePanel, SwingConstants.HORIZONTAL);
        bottomPane.setOpaque(false);

        bottomPane.setPreferredSize(new Dimension(720, 60));
        bottomPane.setMaximumSize(new Dimension(32768, 60));

        // Each arrow step moves thumbnailWidth minus 7 pixels; with a width of 80, that is 73
        // pixels.
        bottomPane.setScrollIncrement(PageThumbnailList.thumbnailWidth - 7);
        bottomPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        // sidebar panel

        JXPanel westTop = new JXPanel(new BorderLayout());
        westTop.setOpaque(false);
    	westTop.setBackgroundPainter(ThemePainters.getInstance().createBackgroundPainter());
        westTop.add(pageManager.getPanel(), BorderLayout.CENTER);
        // Freezes the preferred size at what the edit panel alone needs. The top and bottom edges
        // added next do not change it, because an explicitly set preferred size is returned as is.
        westTop.setPreferredSize(westTop.getPreferredSize());
        // add edge control
        EdgeLinePanel topEdge = new EdgeLinePanel(new BorderLayout(), VerticalPosition.TOP);
        // The top edge keeps its own preferred width but is forced to 24 pixels high; it holds the
        // control panel caption.
        topEdge.setPreferredSize(new Dimension(topEdge.getPreferredSize().width, 24));
        westTop.add(topEdge, BorderLayout.NORTH);

        // add a label
        JLabel captionLabel = new JLabel(Messages.getString("TreeDialog.controlPanelTitle"));
        captionLabel.setFont(ThemePainters.getInstance().controlPanelTitleFont);
        captionLabel.setForeground(ThemePainters.getInstance().controlPanelTitleColor);

        captionLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        topEdge.add(captionLabel, BorderLayout.CENTER);

        // The bottom edge holds the zoom widget, padded 4 pixels above, 4 on the left and 3 below.
        EdgeLinePanel bottomEdge = new EdgeLinePanel(new BorderLayout(), VerticalPosition.BOTTOM);
        bottomEdge.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(4, 4, 3, 0)
        ));
        bottomEdge.add(new ZoomWidget(this), BorderLayout.CENTER);
        westTop.add(bottomEdge, BorderLayout.SOUTH);

        // photo gallery
        BorderedListPanel photoGalleryPanel = new BorderedListPanel(this, Messages.getString("PhotoGallery.title"));

        // The gallery gets its preferred width plus 37 pixels and a height of 600. Its maximum
        // size keeps that width but lets the height reach 32768.
        Dimension dim = new Dimension(photoGalleryPanel.getPreferredSize().width + 37, 600);
        photoGalleryPanel.setPreferredSize(dim);
        photoGalleryPanel.setMaximumSize(new Dimension(dim.width, 32768));

        dim.width += 3;

        // Each addButton pairs a gallery panel with an icon, a key and a tooltip, and selectButton
        // below picks one by index.
        ResourceGroupPanel radioGroupPanel = new ResourceGroupPanel(statusLabel, ThemePainters.getInstance(), 4);
        radioGroupPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
        radioGroupPanel.addButton(new ShopGalleryPopup(this), shopIcon, "shop",
                "Click to show featured designs from shop.example");
            
        radioGroupPanel.addButton(photoGalleryPanel, addImageIcon, "photos",
                "Click to show photo gallery");
        // The contents button exists only with SupportMultiSection, so when the flag is on, every
        // button added after it sits one index further along.
        if (supportMultiSection) {
        	ContentsGalleryFrame contentsFrame = new ContentsGalleryFrame(this, projectTree);
            radioGroupPanel.addButton(contentsFrame, contentsIcon, "contents",
                    "Click to show project contents");
        }
        radioGroupPanel.addButton(new EmbellishmentGalleryPanel(this), addEmbellishmentIcon,
                "embellishments", "Click to show clip art gallery");
        radioGroupPanel.addButton(new ShapesGalleryPanel(this), addShapeIcon,
                "shapes", "Click to show shapes and lines gallery");
        radioGroupPanel.addButton(new PlainListPanel(this), photoLayoutIcon,
                "layouts", "Click to show photo layouts gallery");
        radioGroupPanel.addButton(new BackgroundGalleryPanel(this), changeBackgroundIcon,
                "backgrounds", "Click to show backgrounds gallery");
        radioGroupPanel.addButton(new BorderedPanel(this), textArtIcon,
                "textArt", "Click to show headlines gallery");
        // Index 0 is the shop button, the first one added, so the shop popup is the one selected
        // at startup.
        radioGroupPanel.selectButton(0);

        // center panel
        JXPanel centerBottom = new JXPanel(new BorderLayout());
        centerBottom.setPaintBorderInsets(false);
        centerBottom.setOpaque(false);

        // Tile the background of the bottom table panel
        try {
            // If the tile image fails to load, the error is reported, the bottom panel keeps no
            // background painter, and layout continues.
            ImagePainter bkgdPainter = new ImagePainter(UiUtils.loadImage("pagesPanelTile"));
            bkgdPainter.setHorizontalRepeat(true);
    	    centerBottom.setBackgroundPainter(bkgdPainter);
        } catch (Exception ex) {
        	ErrorReporter.showException(ex);
        }
        centerBottom.add(bottomPane, BorderLayout.CENTER);
        // the project's estimated disc size under the page strip
        ((Component) diskSizeGauge).setPreferredSize(new Dimension(720, 18));
        centerBottom.add((Component) diskSizeGauge, BorderLayout.SOUTH);
        JXPanel c = new JXPanel(new BorderLayout());
        
        c.setOpaque(false);
        c.add(canvasPanel, BorderLayout.CENTER);
        // ClearSelectionListener gets the mouse events that reach the wrapper around canvasPanel.
        c.addMouseListener(new ClearSelectionListener(this));
        // centerPanel stacks the canvas wrapper above the page strip with a 10 pixel gap between
        // them.
        centerPanel = new JPanel(new BorderLayout(0, 10));
        centerPanel.setOpaque(false);
        centerPanel.add(c, BorderLayout.CENTER);
        
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

        centerPanel.add(centerBottom, BorderLayout.SOUTH);

        // The toolbar goes north, the gallery buttons east after a 1 pixel strut, the canvas in
        // the centre, and the sidebar west between two 10 pixel struts.
        Box mainBox = Box.createHorizontalBox();
        mainBox.add(Box.createHorizontalStrut(1));
        mainBox.add(radioGroupPanel);
        jContentPanel.add(toolBar, BorderLayout.NORTH);
        jContentPanel.add(mainBox, BorderLayout.EAST);
        jContentPanel.add(centerPanel, BorderLayout.CENTER);

        Box westBox = Box.createHorizontalBox();
        westBox.add(Box.createHorizontalStrut(10));
        westBox.add(westTop);
        westBox.add(Box.createHorizontalStrut(10));
        westBox.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		jContentPanel.add(westBox, BorderLayout.WEST);

        getContentPane().add(jContentPanel, BorderLayout.CENTER);

        // Handle Project Maximize State
        boolean maximized = true;
        String s;
        // CanvasMaximized defaults to true when absent. Any stored value other than true, ignoring
        // case, starts the canvas restored.
        if ((s = AppPreferences.getInstance().getValue2("CanvasMaximized")) != null) {
            maximized = Boolean.valueOf(s).booleanValue();
        }
        if (maximized) {

            GridBagConstraints c1 = new GridBagConstraints();
            // When maximized, the scroll pane goes straight into canvasPanel with internal padding
            // of 5 pixels in width and 8 in height. The rulers then follow the toolbar ruler
            // button, which was itself set from ShowRuler.
            c1.ipadx = 5;
            c1.ipady = 8;
            canvasPanel.add(canvasScrollPane, c1);
            // Reflect ruler state in GUI
            setRulersVisible(rulerButton.isSelected());
        } else {
            // Otherwise setCanvasMaximized(false) sets up the restored layout, and the scroll pane
            // is not added here.
            setCanvasMaximized(false);
        }
        // trimController is created last, once the canvas and toolbar exist; updateDisplay reads
        // its project.
        trimController = new TrimController(this);
    }

    /**
     * Handles three commands itself and passes every other command to the superclass. Register is
     * matched by registerItem's command, which is its label because none was set. Ideas Online and
     * Shop Online are matched by their localized labels: the Help and Insert items report those
     * labels as their text, and the toolbar ideas and shop buttons set them explicitly.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if (actionCommand.equals(registerItem.getActionCommand())) {
            controller.showRegistration();
        } 
        else if (actionCommand.equals(Messages.getString("Item_IdeasOnline"))) {
            UrlLauncher.openUrl(Messages.getString("IdeasWebsite"));
        } 
        else if (actionCommand.equals(Messages.getString("Item_ShopOnline"))) {
            ProjectController.showStorePopup(true);
        }
        else {
            super.actionPerformed(e);
        }
    }

    /**
     * Starts an OpenSettingsTask, passing this frame as both constructor arguments.
     */
    @Override
    public final void showStartDialog() {
        OpenSettingsTask task = new OpenSettingsTask(this, this);
        task.start();
    }

    /**
     * Hides and drops the start dialog. When no dialog is set, as on a second call, it does
     * nothing.
     */
    public final void closeStartDialog() {
        if (dialog != null) {
            dialog.setVisible(false);
            dialog = null;
        }
    }

    /**
     * Lays out five button groups, separated by a separator icon and 5 pixel struts, followed by
     * glue and the branding image on the right. Each group is a zero-gap FlowLayout panel whose
     * minimum and maximum sizes are pinned to its preferred size. The X_AXIS BoxLayout therefore
     * neither stretches nor squeezes any group, and only the glue takes up extra width.
     */
    private JPanel createToolBar() {
        JXPanel tb = new JXPanel();
        tb.setLayout(new BoxLayout(tb, BoxLayout.X_AXIS));
        tb.setPaintBorderInsets(false);
        tb.setOpaque(false);

        try {
            // A failing tile load is reported and leaves the toolbar without its background
            // painter.
            ImagePainter bkgdPainter = new ImagePainter(UiUtils.loadImage("TB_tile"));
            bkgdPainter.setHorizontalRepeat(true);

    	    tb.setBackgroundPainter(bkgdPainter);
        } catch (Exception ex) {
        	ErrorReporter.showException(ex);
        }

        
        tb.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // The theme may also set a plain background colour; the tile painter, if it loaded, is set
        // before that.
        if (ThemePainters.getInstance().useToolbarBackground) {
            tb.setBackground(ThemePainters.getInstance().toolbarBackground);
        }
        // One separator icon is shared by every separator label; if it fails to load, those labels
        // stay empty.
        ImageIcon groupSeparatorIcon = null;
        try {
            groupSeparatorIcon = UiUtils.loadIcon("TB_separator");
        } catch (Exception ep) {
        	ErrorReporter.showException(ep);
        }

        // A single margin from getButtonMargin is used for every toolbar button.
        Insets fileMargin = getButtonMargin();
        JXPanel fileGroup = createToolbarPanel();
        newProjectButton = createActionButton(NewProjectAction.class, fileMargin);

        fileGroup.add(newProjectButton);
        openButton = createActionButton(OpenProjectAction.class, fileMargin);
        fileGroup.add(openButton);
        saveButton = createActionButton(SaveAction.class, fileMargin);
        fileGroup.add(saveButton);
        checkAlbumButton = createActionButton(CheckAlbumScreen.class, fileMargin);
        fileGroup.add(checkAlbumButton);
        printButton = createActionButton(PrintAction.class, fileMargin);
        fileGroup.add(printButton);


        Dimension size = fileGroup.getPreferredSize();
        fileGroup.setMinimumSize(size);
        fileGroup.setMaximumSize(size);
        tb.add(fileGroup);

        JLabel separatorLabel = new JLabel(groupSeparatorIcon);
        tb.add(separatorLabel);

        tb.add(Box.createHorizontalStrut(5));
        // Editor
        JXPanel editorGroup = createToolbarPanel();
        cutButton = createActionButton(CutAction.class, fileMargin);
        editorGroup.add(cutButton);
        copyButton = createActionButton(CopyAction.class, fileMargin);
        editorGroup.add(copyButton);
        pasteButton = createActionButton(PasteAction.class, fileMargin);
        editorGroup.add(pasteButton);
        duplicateButton = createActionButton(DuplicateAction.class, fileMargin);
        editorGroup.add(duplicateButton);

        size = editorGroup.getPreferredSize();
        editorGroup.setMinimumSize(size);
        editorGroup.setMaximumSize(size);
        tb.add(editorGroup);

        separatorLabel = new JLabel(groupSeparatorIcon);
        tb.add(separatorLabel);

        tb.add(Box.createHorizontalStrut(5));
        // Spelling
        JXPanel spellGroup = createToolbarPanel();
        spellCheckButton = createActionButton(SpellCheckAction.class, fileMargin);
        spellGroup.add(spellCheckButton);
        undoButton = createActionButton(UndoAction.class, fileMargin);
        spellGroup.add(undoButton);
        redoButton = createActionButton(RedoAction.class, fileMargin);
        spellGroup.add(redoButton);
        

        size = spellGroup.getPreferredSize();
        spellGroup.setMinimumSize(size);
        spellGroup.setMaximumSize(size);
        tb.add(spellGroup);

        separatorLabel = new JLabel(groupSeparatorIcon);
        tb.add(separatorLabel);

        tb.add(Box.createHorizontalStrut(5));
        // Insert Pane
        JXPanel insertGroup = createToolbarPanel();
        // Like the menu item, the Add Section button is always created but added only with
        // SupportMultiSection.
        addSectionButton = createActionButton(AddSectionAction.class, fileMargin);
        if (FeatureFlags.getInstance().get("SupportMultiSection")) {
            insertGroup.add(addSectionButton);
        }
        addPageButton = createActionButton(PageInserter.class, fileMargin);
        insertGroup.add(addPageButton);
        statusButton = createActionButton(AddPhotoAction.class, fileMargin);
        insertGroup.add(statusButton);
        // AutoFill has a toolbar button, but no field and no menu item in initMenus.
        insertGroup.add(createActionButton(AutoFillAction.class, fileMargin));
        newTextButton = createActionButton(NewTextCommand.class, fileMargin);
        insertGroup.add(newTextButton);
        JButton textArtButton = createActionButton(AddTextArtCommand.class, fileMargin);
        insertGroup.add(textArtButton);
        addEmbellishmentButton = createActionButton(AddEmbellishmentAction.class, fileMargin);
        insertGroup.add(addEmbellishmentButton);
        addShapeButton = createActionButton(AddShapeAction.class, fileMargin);
        insertGroup.add(addShapeButton);

        insertGroup.add(createActionButton(PreviewAction.class, fileMargin));

        addLinkButton = createActionButton(AddLinkAction.class, fileMargin);
        // Same command 2 as the Insert menu's link item.
        addLinkButton.setActionCommand(String.valueOf(2));
        insertGroup.add(addLinkButton);

        insertGroup.add(createActionButton(ShowIdeasAction.class, fileMargin));

        size = insertGroup.getPreferredSize();
        insertGroup.setMinimumSize(size);
        insertGroup.setMaximumSize(size);
        tb.add(insertGroup);

        separatorLabel = new JLabel(groupSeparatorIcon);
        tb.add(separatorLabel);

        tb.add(Box.createHorizontalStrut(5));

        // View Pane
        JXPanel viewGroup = createToolbarPanel();

        arrangeButton = createActionButton(ArrangeMenuAction.class, fileMargin);
        viewGroup.add(arrangeButton);

        alignButton = createActionButton(AlignAction.class, fileMargin);
        viewGroup.add(alignButton);

        canvasToggleButton = new JToggleButton();
        canvasToggle = new JToggleButton();
        ImageIcon gridOn = null;
        ImageIcon gridOff = null;
        try {
        	gridOn = UiUtils.loadIcon("TB_showGrid");
        	gridOff = UiUtils.loadIcon("TB_hideGrid");
        } catch (Exception ep) {
        	ErrorReporter.showException(ep);
        }
        // With no action class, createActionButton returns a plain painted button. Swapping in a
        // ToggleButtonModel lets this JButton keep a selected state between clicks.
        gridButton = createActionButton(null, fileMargin);
        JToggleButton.ToggleButtonModel model = new JToggleButton.ToggleButtonModel();
        gridButton.setModel(model);

        // gridOn shows while the button is unselected and gridOff while it is selected; the
        // starting state comes from PageCanvas.gridVisible.
        gridButton.setIcon(gridOn);
        gridButton.setSelectedIcon(gridOff);
        gridButton.setSelected(PageCanvas.gridVisible);
        gridButton.addActionListener(this);

        // The command equals the Show Grid item's label, so the button and canvasMenuItem both
        // reach the superclass with the same command.
        gridButton.setActionCommand(Messages.getString("Item_ShowGrid"));
        gridButton.setToolTipText(Messages.getString("TT_gridShow"));
        viewGroup.add(gridButton);

        ToggleRulerAction rta = ServiceLocator.getService(ToggleRulerAction.class);
        // The button is built from the runtime class of the instance the ServiceLocator returned.
        // It is then given a toggle model registered with the same action as the View menu rulers
        // item.
        rulerButton = createActionButton(rta.getClass(), fileMargin);
        rulerButton.setModel(new JToggleButton.ToggleButtonModel());
        rta.addButtonModel(rulerButton.getModel());
        boolean showRuler = false;
        String showValue;
        // Reads ShowRuler with the same default of false as initMenus.
        if ((showValue = AppPreferences.getInstance().getValue2("ShowRuler")) != null) {
            showRuler = Boolean.valueOf(showValue).booleanValue();
        }
        rulerButton.setSelected(showRuler);

        viewGroup.add(rulerButton);

        // This local shopIcon, loaded from TB_shop, hides the injected shopIcon field; initContent
        // uses that field for the gallery button.
        ImageIcon shopIcon = null;
        try {
        	shopIcon = UiUtils.loadIcon("TB_shop");
 
        } catch (Exception ep) {
        	ErrorReporter.showException(ep);
        }        
        JButton shopButton;
        // The Shop and Ideas buttons are plain painted buttons whose commands are the labels that
        // actionPerformed matches.
        shopButton = createActionButton(null, fileMargin);
        shopButton.setIcon(shopIcon);
        shopButton.addActionListener(this);
        shopButton.setActionCommand(Messages.getString("Item_ShopOnline"));
        shopButton.setToolTipText(Messages.getString("TT_ShopOnline"));
        viewGroup.add(shopButton);

        ImageIcon ideasIcon = null;
        try {
        	ideasIcon = UiUtils.loadIcon("TB_ideas");
        } catch (Exception ep) {
        	ErrorReporter.showException(ep);
        }           
        JButton ideasButton = createActionButton(null, fileMargin);
        ideasButton.setIcon(ideasIcon);
        ideasButton.addActionListener(this);
        ideasButton.setActionCommand(Messages.getString("Item_IdeasOnline"));
        ideasButton.setToolTipText(Messages.getString("TT_IdeasOnline"));
        viewGroup.add(ideasButton);


        aboutButton = createActionButton(AboutAction.class, fileMargin);
        viewGroup.add(aboutButton);

        size = viewGroup.getPreferredSize();
        viewGroup.setMinimumSize(size);
        viewGroup.setMaximumSize(size);
        tb.add(viewGroup);

        tb.add(Box.createHorizontalStrut(1));
        // The glue takes all spare width, pushing the branding panel to the right edge.
        tb.add(Box.createHorizontalGlue());

        // Add branding image
        JXPanel brandingPanel = new JXPanel();
        brandingPanel.setOpaque(false);
        // With a branding image, the panel is sized exactly to the image, painted with it, named
        // Branding, and sends its mouse events to this frame. Without one, an empty transparent
        // panel is still added.
        if (brandingImage != null) {
            brandingPanel.setBackgroundPainter(new ImagePainter(brandingImage));
            Dimension panelDim = new Dimension(brandingImage.getWidth(), brandingImage.getHeight());
            brandingPanel.setPreferredSize(panelDim);
            brandingPanel.setMinimumSize(panelDim);
            brandingPanel.setMaximumSize(panelDim);
            brandingPanel.addMouseListener(this);
            brandingPanel.setName("Branding");
        }
        

        tb.add(brandingPanel);

        return tb;
    }

    //Custom to return a Painted Button
    @Override
    protected final JButton createToolButton(Insets margin) {
        // Returns a theme-painted button with the given margin. It is non-focusable, so a click on
        // it does not take keyboard focus from another component.
        JXButton ret = ThemePainters.getInstance().createButton("");
        ret.setMargin(margin);
        ret.setFocusable(false);
        return ret;
    }

    //Custom to return a Painted Button
    @Override
    public final JButton createActionButton(Class actionCommandClass, Insets margin) {
        // The cast relies on createToolButton returning the theme's JXButton. hideActionText keeps
        // the action's name off the button, so only its large icon shows. With a null class the
        // button has no action and no icon.
        JXButton button = (JXButton) createToolButton(margin);
        button.putClientProperty("hideActionText", true);
        button.putClientProperty("RolloverKey", Boolean.TRUE);

        if (actionCommandClass != null) {
            BuilderAction bc = ServiceLocator.getService(actionCommandClass);
            button.setAction(bc);
            button.setIcon((Icon) bc.getValue(Action.LARGE_ICON_KEY));
        }
        // The border painter is sized from the button's preferred height, measured after the
        // action and icon are set. Element 0 is treated as the outer RectanglePainter and element
        // 1 as the inner one. Style NONE stops both from filling or stroking, and the outer one
        // gets 2 pixel insets.
        CompoundPainter painter = (CompoundPainter) ThemePainters.getInstance().createBorderPainter(button.getPreferredSize().height);
        RectanglePainter outer = (RectanglePainter) painter.getPainters()[0];
        RectanglePainter inner = (RectanglePainter) painter.getPainters()[1];
        outer.setStyle(AbstractAreaPainter.Style.NONE);
        inner.setStyle(AbstractAreaPainter.Style.NONE);
        outer.setInsets(new Insets(2, 2, 2, 2));

        button.setBackgroundPainter(painter);
        return button;
    }

    private static JXPanel createToolbarPanel() {
        // Zero gaps put the group's buttons edge to edge.
        JXPanel panel = new JXPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Transparent, so the toolbar's tile shows behind each group.
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Returns the shared DialogFactory.
     *
     * @return A DialogFactory
     */

    public final DialogFactory getDialogFactory() {
        return DialogFactoryHolder.getInstance();
    }

    /**
     * Returns the shared ToolbarFactory.
     *
     * @return A ToolbarFactory
     */
    public final ToolbarFactory getToolbarFactory() {
        return ControllerFactory.getInstance();
    }

    public final ComponentFactory getThemePainters() {
        return ThemePainters.getInstance();
    }

    /**
     * Registers replacement classes for five action services and the export wizard provider, then
     * applies the run mode. initMenus and createToolBar look up BackgroundPictureAction,
     * RulerToggleAction, CheckAlbumScreen, JpegExportAction and ShareBookActionBase, so these
     * registrations have to be in place before those lookups for the replacements to be used.
     */
    @Override
    protected final void initToolBar() {
        // Replace the default action implementations
        ServiceLocator.register(BackgroundPictureAction.class, BackgroundPictureAction.class);
        ServiceLocator.register(ToggleRulerAction.class, RulerToggleActionImpl.class);
        ServiceLocator.register(CheckAlbumScreen.class, CheckAlbumScreenImpl.class);
        // Each register call pairs a lookup type with the class the ServiceLocator is to supply.
        // BackgroundPictureAction and ExportWizardProvider are paired with themselves.
        ServiceLocator.register(JpegExportAction.class, ExportWizardProvider.class);
        ServiceLocator.register(ShareBookActionBase.class, PhotobookExportAction.class);
        ServiceLocator.register(ExportWizardProvider.class, ExportWizardProvider.class);
        // The run mode comes from the gallarel.mode system property, for example
        // -Dgallarel.mode=LITE on the command line.
        String mode = System.getProperty("gallarel.mode");
        // Without the gallarel.mode system property, a build whose NeedsProductKey flag is on
        // reports an error and ends the process with status -1. With the flag off, a missing mode
        // is accepted and no features are switched off.
        if (mode == null && FeatureFlags.getInstance().get("NeedsProductKey")) {
            String text = MessageFormat.format(Messages.getString("Builder.noMode"), Messages.getString("AppName"));
            ErrorReporter.showError(text);
            System.exit(-1);
        }
        // contentEquals is exact and case-sensitive. LITE turns off ColorMatching, UseEffectSlider
        // and TextToShape, while lite or any other value leaves every flag unchanged.
        if (mode != null && mode.contentEquals("LITE")) {
            FeatureFlags.getInstance().put("ColorMatching", false);
            FeatureFlags.getInstance().put("UseEffectSlider", false);
            FeatureFlags.getInstance().put("TextToShape", false);
        }
    }

    @Override
    public final void updateDisplay() {
        // After the superclass refresh, the grid button is enabled only while trimController has a
        // project. trimController must exist, so this needs initContent to have run.
        super.updateDisplay();
        gridButton.setEnabled(trimController.project != null);
    }

    @Override
    public final void onGridToggled(ActionEvent e) {

        // Keeps the toolbar grid button and the Show Grid item in step, with the menu item as the
        // source of truth. A click on the button first copies its state to the item, and then the
        // button is set from the item in either case. Turning the item on, for example, selects
        // the button, sets gridVisible to true and rerenders the canvas.
        if (e.getSource() == gridButton) {
            canvasMenuItem.setSelected(gridButton.isSelected());
        }
        gridButton.setSelected(canvasMenuItem.isSelected());
        PageCanvas.gridVisible = canvasMenuItem.isSelected();
        canvas.renderBuffer();
    }

    @Override
    public final void setRulersVisible(boolean isSelected) {
        // Showing the rulers attaches canvas.helper as the model of any ruler still without one,
        // so each model is set once and then kept. With no canvas yet, the rulers are shown
        // without a model. Hiding removes both header views but leaves the models attached.
        if (isSelected) {
            if (canvas != null) {
                if (columnRuler.getModel() == null) {
                    columnRuler.setModel(canvas.helper);
                }
                if (rowRuler.getModel() == null) {
                    rowRuler.setModel(canvas.helper);
                }
            }
            canvasScrollPane.setColumnHeaderView(columnRuler);
            canvasScrollPane.setRowHeaderView(rowRuler);

        } else {
            canvasScrollPane.setColumnHeaderView(null);
            canvasScrollPane.setRowHeaderView(null);

        }
        // RULER_TOGGLE is fired after either change, so listeners hear about hiding as well as
        // showing.
        fireEvent(StoryEventType.RULER_TOGGLE);
    }
    
    static {
        Logger.getLogger(MainFrame.class);
    }    
}
