/*
 * Modal preview of a Pageable that renders one page at a time into an image sized by the shared
 * PrintWizardDialog.pageFormat and shows it in an image panel. The Next and Previous buttons move
 * pageIndex and re-render through updatePage, which also refreshes the page label and button
 * states. Clicking the page toggles between the fitted view and a scrolling one. Print clears the
 * wizard's preview flag, disposes this dialog and then calls the wizard's doWork, so printing
 * starts only after the preview has closed.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.CursorCache;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

final class PrintPreviewDialog extends JDialog implements ActionListener,
  MouseListener {
   /**
    * The zoom-in cursor shows while unzoomed and the zoom-out cursor while zoomed, matching what
    * the next click does.
    */
   private final Cursor zoomInCursor = CursorCache.loadCursor("zoomIn");
   private final Cursor zoomOutCursor = CursorCache.loadCursor("zoomOut");
   /**
    * Zero-based; actionPerformed only moves it within 0 to page count minus one.
    */
   private int pageIndex = 0;
   /**
    * Read once from the page format, truncated to whole units, and used as the pixel size of every
    * rendered page image.
    */
   private int pageWidth;
   private int pageHeight;
   /**
    * True while the preview sits in a scroll pane; each click on the page flips it.
    */
   boolean zoomed = false;
   private JPanel centerPanel;
   private ImagePanel2 pagePreview = new ImagePanel2(this);
   private JLabel pageLabel = new JLabel(Messages.getString("PrintWizardDialog.Page1"));
   private JButton closeButton = new JButton(Messages.getString("Close"));
   private JButton nextButton = new JButton(Messages.getString("Next"));
   private JButton previousButton = new JButton(Messages
     .getString("PrintWizardDialog.Previous"));
   private JButton printButton = new JButton(Messages.getString("PrintWizardDialog.Print"));
   private Pageable pageable;
   private PrintWizardDialog2 printer;

   public PrintPreviewDialog(PrintWizardDialog2 printWizard, Pageable pageable) {
      super(AppLauncher.mainWindow.getFrame(), Messages.getString("Item_PrintPreview"),
        true);
      this.printer = printWizard;
      this.pageable = pageable;
      this.pagePreview.addMouseListener(this);
      this.pagePreview.setCursor(this.zoomInCursor);
      this.pageWidth = (int) PrintWizardDialog.pageFormat.getWidth();
      this.pageHeight = (int) PrintWizardDialog.pageFormat.getHeight();
      this.setResizable(false);
      this.pagePreview.setBorder(new LineBorder(Color.BLACK));
      this.closeButton.addActionListener(this);
      this.nextButton.addActionListener(this);
      this.previousButton.addActionListener(this);
      this.printButton.addActionListener(this);

      // Make all buttons the same size
      UiUtils.equalizePreferredSize(new JComponent[] { this.closeButton, this.nextButton,
        this.previousButton, this.printButton });

      // Create button/navigation bar
      JPanel toolbarPanel = new JPanel();
      toolbarPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
      toolbarPanel.add(this.closeButton);
      toolbarPanel.add(Box.createHorizontalGlue());
      toolbarPanel.add(this.pageLabel);
      toolbarPanel.add(Box.createHorizontalGlue());
      toolbarPanel.add(this.previousButton);
      toolbarPanel.add(Box.createHorizontalStrut(5));
      toolbarPanel.add(this.nextButton);
      toolbarPanel.add(Box.createHorizontalStrut(10));
      toolbarPanel.add(this.printButton);

      // Lay out the components
      this.setLayout(new GridBagLayout());
      this.centerPanel = new JPanel(new BorderLayout());
      this.centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      this.centerPanel.add(this.pagePreview, BorderLayout.CENTER);

      this.add(this.centerPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
        0));
      this.add(toolbarPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

      // Set up the dialog
      this.updatePage();
      // updatePage above must run first, because calculatePreviewSize reads the image it sets on
      // the preview.
      this.setSize(this.calculatePreviewSize());
      this.printer.owner.customSizing = true;
      this.setLocationRelativeTo(this.getOwner());
   }

   // Fits the page image into three quarters of the screen, keeping its proportions
   private Dimension calculatePreviewSize() {
      // On a 1920x1080 screen the limits are 1440x810: a 612x792 image is kept as is, 2000x1000
      // takes the second branch (0.72 <= 0.81) and becomes 1440x720, and 1000x2000 takes the third
      // and becomes 405x810. The result becomes the size of the whole dialog.
      int width = this.pagePreview.image.getWidth(null);
      int height = this.pagePreview.image.getHeight(null);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      int maxWidth = (int) (screenSize.width * 0.75);
      int maxHeight = (int) (screenSize.height * 0.75);
      Dimension dimension = new Dimension();
      if (width <= maxWidth && height <= maxHeight) {
         dimension.width = width;
         dimension.height = height;
      }
      else if (width > maxWidth && (double) maxWidth / width <= (double) maxHeight / height) {
         double scale = (double) maxWidth / width;
         dimension.width = maxWidth;
         dimension.height = (int) (height * scale);
      }
      else if (height > maxHeight) {
         dimension.width = (int) (width * ((double) maxHeight / height));
         dimension.height = maxHeight;
      }
      else if (maxWidth - width > maxHeight - height) {
         double scale = (double) maxWidth / width;
         dimension.width = maxWidth;
         dimension.height = (int) (height * scale);
      }
      else {
         dimension.width = (int) (width * ((double) maxHeight / height));
         dimension.height = maxHeight;
      }
      return dimension;
   }

   private void updatePage() {
      // Each page is drawn on a fresh image that is first filled white, so nothing carries over;
      // if printing throws, the trace is printed and the previous image stays on screen, while the
      // label and buttons are still updated.
      Printable printable = this.pageable.getPrintable(this.pageIndex);
      BufferedImage image = new BufferedImage(this.pageWidth, this.pageHeight,
        BufferedImage.TYPE_4BYTE_ABGR);
      Graphics graphics = image.getGraphics();
      try {
         graphics.setColor(Color.WHITE);
         graphics.fillRect(0, 0, this.pageWidth, this.pageHeight);
         printable.print(graphics, PrintWizardDialog.pageFormat, this.pageIndex);
         this.pagePreview.setImage(image);
         this.pagePreview.repaint();
      }
      catch (Throwable ex) {
         ex.printStackTrace();
      }
      finally {
         graphics.dispose();
      }

      // The label shows one-based numbers, e.g. index 0 of 3 pages reads as page 1 of 3; with a
      // single page both navigation buttons are disabled.
      int pageCount = this.pageable.getNumberOfPages();
      this.pageLabel.setText(UiUtils.formatKey("PrintWizardDialog.Page",
        new Object[] { Integer.valueOf(this.pageIndex + 1),
          Integer.valueOf(pageCount) }));
      this.previousButton.setEnabled(this.pageIndex > 0);
      this.nextButton.setEnabled(this.pageIndex < pageCount - 1);
   }

   public final void actionPerformed(ActionEvent e) {
      // Bounds are checked again here, so a stray event at the first or last page leaves the index
      // unchanged.
      if (e.getSource() == this.nextButton) {
         if (this.pageIndex < this.pageable.getNumberOfPages() - 1) {
            this.pageIndex += 1;
            this.updatePage();
         }
      }
      else if (e.getSource() == this.previousButton) {
         if (this.pageIndex > 0) {
            this.pageIndex -= 1;
            this.updatePage();
         }
      }
      else if (e.getSource() == this.closeButton) {
         this.setVisible(false);
         this.dispose();
      }
      else if (e.getSource() == this.printButton) {
         // Order matters: the flag is cleared and this dialog disposed before the wizard's doWork
         // runs.
         printer.preview = false;
         this.setVisible(false);
         this.dispose();
         printer.doWork();
      }
   }

   /**
    * Any click on the page toggles zoom. Zoomed, the preview is fitted to its image and wrapped in
    * a new scroll pane; unzoomed, it goes straight back into the center panel. removeAll drops the
    * previous pane each time, and the dialog keeps the size set at construction.
    */
   public final void mouseClicked(MouseEvent e) {
      this.zoomed = !this.zoomed;
      this.pagePreview.setCursor(this.zoomed ? this.zoomOutCursor : this.zoomInCursor);
      this.centerPanel.removeAll();
      if (this.zoomed) {
         this.pagePreview.fitToImage();
         JScrollPane scrollPane = new JScrollPane(this.pagePreview);
         this.centerPanel.add(scrollPane, BorderLayout.CENTER);
      }
      else {
         this.centerPanel.add(this.pagePreview, BorderLayout.CENTER);
      }

      // Revalidation is needed because the center panel's children changed after it was laid out.
      this.centerPanel.invalidate();
      this.centerPanel.revalidate();
   }

   public final void mouseEntered(MouseEvent e) {
      // Unused mouse listener method
   }

   public final void mouseExited(MouseEvent e) {
      // Unused mouse listener method
   }

   public final void mousePressed(MouseEvent e) {
      // Unused mouse listener method
   }

   public final void mouseReleased(MouseEvent e) {
      // Unused mouse listener method
   }
}
