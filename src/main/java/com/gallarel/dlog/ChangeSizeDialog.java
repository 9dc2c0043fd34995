/*
 * Modal dialog that switches the open album between landscape, square and portrait page shapes.
 * The constructor offers only the two shapes other than the current one, plus a check box for
 * rescaling content. OK asks whether to replace the album or save it as a new one first, and both
 * paths end in applySizeChange. That method records the chosen shape as album attributes, resizes
 * the page through PageSizing and refreshes the main window's views and rulers. Through
 * scaleLayers it also walks the story tree, unlocking every item and, when rescaling applies,
 * resizing each page object's bounds by the resolution ratio.
 */
package com.gallarel.dlog;

import com.gallarel.action.SaveAction;
import com.gallarel.action.ZoomCanvasAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.events.StoryEventType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Dialog to change the size of the current Album.
 */
public final class ChangeSizeDialog extends OverlayDialog implements ActionListener {

   /** Radio button to select square orientation. */
   private JRadioButton squareRadio = new JRadioButton();

   /** Radio button to select landscape orientation. */
   private JRadioButton landscapeRadio = new JRadioButton();

   /** Radio button to select portrait orientation. */
   private JRadioButton portraitRadio = new JRadioButton();

   /** Check box to rearrange layouts to fit the new page. */
   private JCheckBox rearrangeCheck = new JCheckBox();

   /** Cancel button. */
   private JButton cancelButton = new JButton();

   /** OK button. */
   protected JButton okButton = new JButton();

   /** Open album model. */
   private Project model;

   /** The scale ratio from change. */
   private float scale = 1.0f;

   /**
    * Constructs a new ChangeSizeDialog dialog with the given owner window and
    * open album.
    * @param owner Owner window.
    * @param model Current open album.
    */
   public ChangeSizeDialog(Frame owner, Project model) {
      // The album model is kept for applySizeChange, which writes the new shape flags and output
      // sizes onto it.
      super(owner);

      this.model = model;

      // Any exception while building the components is printed and swallowed, so a partly built
      // dialog can still reach the caller.
      try {
         setDefaultCloseOperation(OverlayDialog.DISPOSE_ON_CLOSE);

         this.setTitle(Messages.getString("AppName"));
         // Modal, so showing the dialog blocks the caller until it is hidden.
         this.setModal(true);
         this.setResizable(false);
         this.setSize(475, 405);

         HeaderPanel header = new HeaderPanel(
            Messages.getString("ChangeSizeDlgTitle"),
            Messages.getString("ChangeSizeHeader"),
            new ImageIcon(getClass().getResource("/images/dlg/albumshape.png")));
         JPanel mainPanel = new JPanel();
         JPanel currentAlbumPanel = new JPanel();
         JLabel currentAlbumLabel = new JLabel();
         JLabel currentAlbumValue = new JLabel();
         JPanel directionPanel = new JPanel();
         JPanel squarePanel = new JPanel();
         JPanel landscapePanel = new JPanel();
         JPanel portraitPanel = new JPanel();
         JPanel squareCube = new JPanel();
         JPanel landscapeCube = new JPanel();
         JPanel portraitCube = new JPanel();
         JPanel rearrangePanel = new JPanel();
         JTextArea squareExp = new JTextArea();
         JTextArea landscapeExp = new JTextArea();
         JTextArea portraitExp = new JTextArea();
         JLabel rearrangeExp = new JLabel();

         this.getContentPane().add(header, BorderLayout.NORTH);
         this.getContentPane().add(mainPanel, BorderLayout.CENTER);

         // The radio's default font is the base for every derived font here: bold for radio labels
         // and the current shape, one point smaller for explanations and two smaller for the
         // rearrange note.
         Font plain = landscapeRadio.getFont();
         mainPanel.setLayout(new GridBagLayout());
         currentAlbumLabel.setText(Messages.getString("CurrentAlbumIs"));
         currentAlbumValue.setFont(new Font(plain.getName(), Font.BOLD,
               plain.getSize()));
         currentAlbumPanel.setLayout(new BorderLayout());
         directionPanel.setLayout(new GridLayout(2, 1, 0, 5));
         directionPanel.setBorder(BorderFactory.createTitledBorder(Messages
            .getString("ChangeTo")));
         // One shared item listener watches all three radios; OK starts disabled further down and
         // no radio is selected at first.
         EnableOnItemListener sensor = new EnableOnItemListener(this);

         this.squareRadio.setText(Messages.getString("Dir_Square"));
         this.squareRadio.setFont(new Font(plain.getName(), Font.BOLD, plain
            .getSize()));
         this.squareRadio.addItemListener(sensor);
         // Explanation areas are read-only, transparent and word-wrapped so they read as
         // multi-line labels.
         squareExp.setOpaque(false);
         squareExp.setEditable(false);
         squareExp.setText(Messages.getString("Mix_SquareExp"));
         squareExp.setLineWrap(true);
         squareExp.setWrapStyleWord(true);
         squareExp.setFont(new Font(plain.getName(), Font.PLAIN, plain.getSize() - 1));
         // Each shape has a colored swatch whose size comes later from GridBag internal padding.
         squareCube.setBackground(new Color(145, 176, 213));
         squareCube.setBorder(BorderFactory.createLineBorder(Color.black));
         squarePanel.setLayout(new GridBagLayout());

         this.landscapeRadio.setText(Messages.getString("Dir_Landscape"));
         this.landscapeRadio.setFont(new Font(plain.getName(), Font.BOLD, plain
            .getSize()));
         this.landscapeRadio.addItemListener(sensor);
         landscapeExp.setOpaque(false);
         landscapeExp.setEditable(false);
         landscapeExp.setText(Messages.getString("Mix_LandscapeExp"));
         landscapeExp.setLineWrap(true);
         landscapeExp.setWrapStyleWord(true);
         landscapeExp.setFont(new Font(plain.getName(), Font.PLAIN, plain.getSize() - 1));
         landscapeCube.setBackground(new Color(212, 219, 144));
         landscapeCube.setBorder(BorderFactory.createLineBorder(Color.black));
         landscapePanel.setLayout(new GridBagLayout());

         this.portraitRadio.setText(Messages.getString("Dir_Portrait"));
         this.portraitRadio.setFont(new Font(plain.getName(), Font.BOLD, plain
            .getSize()));
         this.portraitRadio.addItemListener(sensor);
         portraitExp.setOpaque(false);
         portraitExp.setEditable(false);
         portraitExp.setText(Messages.getString("Mix_PortraitExp"));
         portraitExp.setLineWrap(true);
         portraitExp.setWrapStyleWord(true);
         portraitExp.setFont(new Font(plain.getName(), Font.PLAIN, plain.getSize() - 1));
         portraitCube.setBackground(new Color(219, 144, 212));
         portraitCube.setBorder(BorderFactory.createLineBorder(Color.black));
         portraitPanel.setLayout(new GridBagLayout());
         // The group keeps at most one shape selected; it starts with none, which is why
         // applySizeChange has a branch for no selection.
         ButtonGroup group = new ButtonGroup();
         group.add(this.squareRadio);
         group.add(this.landscapeRadio);
         group.add(this.portraitRadio);
         rearrangePanel.setLayout(new BorderLayout());
         // Rescaling of layouts is on by default.
         this.rearrangeCheck.setSelected(true);
         this.rearrangeCheck.setText(Messages.getString("AskToRearrange"));
         rearrangeExp.setFont(new Font(plain.getName(), Font.PLAIN, plain.getSize() - 2));
         rearrangeExp.setText(Messages.getString("WontBePretty"));
         rearrangeExp.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 0));
         this.cancelButton.addActionListener(this);
         this.okButton.addActionListener(this);
         this.cancelButton.setText(Messages.getString("Cancel"));
         this.okButton.setText(Messages.getString("OK"));
         this.okButton.setEnabled(false);
         UiUtils.equalizePreferredSize(new JButton[]{cancelButton, okButton});
         new DialogCloseAction(this, this.okButton);

         currentAlbumPanel.add(currentAlbumLabel, BorderLayout.WEST);
         currentAlbumPanel.add(currentAlbumValue, BorderLayout.CENTER);

         // Glue pushes both buttons to the right edge, with a 5-pixel strut between them.
         Box buttonBox = Box.createHorizontalBox();
         buttonBox.add(Box.createGlue());
         buttonBox.add(this.cancelButton);
         buttonBox.add(Box.createHorizontalStrut(5));
         buttonBox.add(this.okButton);

         // current mode: 0 landscape, 1 square, 2 portrait
         switch (PageSizing.getOrientation()) {
         // Only the two shapes other than the current one are added, exactly filling the two-row
         // grid; from landscape, for example, square and portrait are offered and the landscape
         // radio never appears.
         case 0:
            directionPanel.add(squarePanel);
            directionPanel.add(portraitPanel);
            currentAlbumValue.setText("  " + Messages.getString("Dir_Landscape"));

            break;

         case 1:
            directionPanel.add(landscapePanel);
            directionPanel.add(portraitPanel);
            currentAlbumValue.setText("  " + Messages.getString("Dir_Square"));

            break;

         case 2:
            directionPanel.add(squarePanel);
            directionPanel.add(landscapePanel);
            currentAlbumValue.setText("  " + Messages.getString("Dir_Portrait"));

            break;

         // For any other orientation value no shape panel is added, so no radio can be picked and
         // the current-shape label stays empty.
         default:

            break;
         }

         rearrangePanel.add(this.rearrangeCheck, BorderLayout.NORTH);
         rearrangePanel.add(rearrangeExp, BorderLayout.CENTER);
         // Each shape panel puts its radio top-left, the explanation below it, and the swatch in a
         // second column spanning both rows.
         squarePanel.add(this.squareRadio, new GridBagConstraints(0, 0, 1, 1, 0,
            0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1,
               5, 0, 0), 0, 0));
         squarePanel.add(squareExp, new GridBagConstraints(0, 1, 1, 1, 1.0,
            1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 28, 1, 0), 0, 0));
         // Internal padding sets swatch size: 60x60 square, 78x60 landscape and 46x60 portrait,
         // ratios of about 1.30 and 0.77 that track the 3300x2550 and 2550x3300 page sizes.
         squarePanel.add(squareCube, new GridBagConstraints(1, 0, 1, 2, 0, 0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(1,
               10, 1, 28), 60, 60));
         landscapePanel.add(this.landscapeRadio, new GridBagConstraints(0, 0, 1,
            1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(1, 5, 0, 0), 0, 0));
         landscapePanel.add(landscapeExp, new GridBagConstraints(0, 1, 1, 1,
            1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
         landscapePanel.add(landscapeCube, new GridBagConstraints(1, 0, 1, 2,
            0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(1, 10, 1, 10), 78, 60));
         portraitPanel.add(this.portraitRadio, new GridBagConstraints(0, 0, 1,
            1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(1, 5, 0, 113), 0, 0));
         portraitPanel.add(portraitExp, new GridBagConstraints(0, 1, 1, 1, 1.0,
            1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 28, 1, 0), 0, 0));
         portraitPanel.add(portraitCube, new GridBagConstraints(1, 0, 1, 2, 0,
            0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1,
               10, 1, 42), 46, 60));

         // The main panel is filled out of order, but gridy fixes the rows: current shape at 0,
         // choices at 1, rearrange at 2, buttons at 3.
         mainPanel.add(rearrangePanel, new GridBagConstraints(0, 2, 1, 1, 1.0,
            1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 10, 0, 10), 0, 0));
         mainPanel.add(currentAlbumPanel, new GridBagConstraints(0, 0, 1, 1,
            1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(15, 15, 10, 10), 0, 0));
         mainPanel.add(directionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 10, 0, 10), 0, 0));
         mainPanel.add(buttonBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
               10, 10, 10, 10), 0, 0));

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Handle cancel and ok button clicks.
    * @param evt Event which triggered this handler.
    */
   public final void actionPerformed(ActionEvent evt) {
      // Cancel hides the dialog without touching the album.
      if (evt.getSource() == this.cancelButton) {
         this.setVisible(false);
      } else if (evt.getSource() == this.okButton) {
         String message = Messages.getString("ReplaceMsg");
         Object[] options = { Messages.getString("Replace"),
               Messages.getString("SaveAsNew"), Messages.getString("Cancel") };
         // The option dialog returns the index of the clicked button, or -1 when it is closed
         // without one.
         int selected = JOptionPane.showOptionDialog(this, message, Messages
            .getString("Warning"), JOptionPane.DEFAULT_OPTION,
            JOptionPane.WARNING_MESSAGE, null, options, options[0]);

         if (selected < 0) {
            return;
         }

         // Choices are matched by their localized labels; picking the third option, Cancel,
         // matches neither branch and leaves this dialog open.
         if (options[selected].equals(Messages.getString("Replace"))) {
            // Replace hides the dialog first, then changes the open album in place.
            this.setVisible(false);
            applySizeChange();
         } else if (options[selected].equals(Messages.getString("SaveAsNew"))) {
            // The dialog hides even when Save As is refused, and then nothing is applied.
            this.setVisible(false);

            // The resize is applied only after Save As reports success, and the resized album is
            // then saved at once.
            if (AppLauncher.mainWindow.getProjectManager().saveProjectAs()) {
               applySizeChange();
               ServiceLocator.get(SaveAction.class).save();
            }
         }
      }
   }

   /**
    * Apply the selected size to the current album.
    */
   private void applySizeChange() {
      // Old orientation and scaled DPI are read before setPageSize changes them; both feed the
      // rescale decision and ratio below.
      int originalMode = PageSizing.getOrientation();
      int originalScaledDPI = PageSizing.scaledDpi;
      // Both shape flags are cleared first, so at most one is set afterwards and landscape is
      // marked by having neither.
      model.removeAttribute("square");
      model.removeAttribute("portrait");

      if (this.landscapeRadio.isSelected()) {
         // Page sizes in pixels: landscape 3300x2550, square 3600x3600, portrait 2550x3300.
         PageSizing.setPageSize(3300, 2550);
      } else if (this.squareRadio.isSelected()) {
         PageSizing.setPageSize(3600, 3600);
         model.setBooleanAttribute("square", true);
      } else if (this.portraitRadio.isSelected()) {
         PageSizing.setPageSize(2550, 3300);
         model.setBooleanAttribute("portrait", true);
      } else {
         // With no shape selected the method stops here, before the page size or any view changes.
         return;
      }

      // The new page dimension becomes the album's maximum output width and height, and scaledDpi
      // its canvas width.
      Dimension outputDimension = PageSizing.getPageDimension();
      AppLauncher.mainWindow.getPageStrip().getList().setFixedCellWidth(
         PageThumbnailList.cellWidth);
      model.setIntAttribute("canvasWidth", PageSizing.scaledDpi);
      model
         .setIntAttribute("maxOutputWidth", (int) outputDimension.getWidth());
      model.setIntAttribute("maxOutputHeight", (int) outputDimension
         .getHeight());
      AppLauncher.mainWindow.setModified(true);
      // After marking the album modified, the view buffer is rebuilt, zoom reset and Page.release
      // called, and only then is the object editor pointed at the current page again.
      AppLauncher.mainWindow.getPrimaryView().initBuffer();
      ZoomCanvasAction zoomAction = ServiceLocator.get(ZoomCanvasAction.class);
      zoomAction.reset();
      Page.release();
      AppLauncher.mainWindow.getObjectEditor().setSectionView(AppLauncher.mainWindow.getPrimaryView().getCurrentPage());

      // scale layouts when leaving landscape, or going from square to portrait
      if (rearrangeCheck.isSelected()
            && (originalMode == 0 || (originalMode == 1 && PageSizing
               .getOrientation() == 2))) {
         // Ratio of new to old scaledDpi; if it went from 600 to 450, for instance, scale is 0.75.
         scale = (float) PageSizing.scaledDpi / (float) originalScaledDPI;
         scaleLayers(model, true);
      } else {
         // Without rescaling the walk still runs, only to unlock every item.
         scaleLayers(model, false);
      }

      // Page strip, primary view and main window are refreshed after the tree walk so they draw
      // the new bounds.
      AppLauncher.mainWindow.getPageStrip().refresh();
      AppLauncher.mainWindow.getPrimaryView().refresh();
      AppLauncher.mainWindow.refresh();

      AppWindow appWindow = AppLauncher.mainWindow;
      // Ruler 0 gets the new scaledDpi as its length and ruler 1 gets 600; either may be absent,
      // hence the null checks. The OPENED event is fired last, and the cast requires the main
      // window to be a MainFrame.
      Ruler leftRuler = appWindow.getRuler(0);
      if(leftRuler != null) {
         leftRuler.setLength(PageSizing.scaledDpi);
      }
      Ruler topRuler = appWindow.getRuler(1);
      if(topRuler != null) {
         topRuler.setLength(600);
      }
      ((MainFrame)appWindow).fireEvent(StoryEventType.OPENED);
   }

   /**
    * Scale the group layouts.
    * @param item Parent layer.
    * @param resize apply as part of resolution change
    */
   private void scaleLayers(StoryItem item, boolean resize) {
      // Recursive walk over the children list; the casts assume children holds StoryItems and
      // objects holds PageObjects.
      for (StoryItem current : (List<StoryItem>) item.children) {
         // do NOT preserve locks.
         current.setLocked(false);

         // Only when rescaling is the object list touched; scale then holds the ratio set just
         // before this call.
         if (resize) {
            for (PageObject obj : (List<PageObject>) current.objects) {
               // skip background
               if (BackgroundObject.class.isInstance(obj)) {
                  continue;
               }

               // skip groups
               if (GroupObject.class.isInstance(obj)) {
                  continue;
               }

               // Each coordinate is scaled and rounded on its own: bounds (100, 40, 200, 150) at
               // scale 0.75 become (75, 30, 150, 113), with 112.5 rounding up.
               Rectangle bounds = obj.getBounds2();
               bounds.x = Math.round(bounds.x * scale);
               bounds.y = Math.round(bounds.y * scale);
               bounds.width = Math.round(bounds.width * scale);
               bounds.height = Math.round(bounds.height * scale);
               obj.setBounds(bounds);
            }
         }

         // Pages are leaves: their objects are scaled above, but their children are never visited.
         if (!Page.class.isInstance(current)) {
            // dig down layer hierarchy
            scaleLayers(current, resize);
         }
      }
   }
}
