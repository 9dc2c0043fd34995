/*
 * Swing panel for red-eye removal on one image object. It loads the object's image as an editable
 * preview, keeps an untouched pixel copy for reset, and lays out instructions, remove and reset
 * buttons, a size slider and a skin-tone box beside a scrollable canvas. Remove hides the
 * selection overlay and starts a RedEyeWorker. The static removeRedEye and removeRedEyeHires apply
 * RedEyeFilter to the preview and to the high resolution file, inside the canvas selection when
 * one exists. Reset restores the preview pixels and the stored hires file name.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.gallarel.imaging.filter.RedEyeFilter;

/**
 * Serves as the action listener for its own remove and reset buttons and as the item listener for
 * the skin-tone box.
 */
public class RedEyePanel
  extends JPanel
  implements ActionListener, ItemListener
{
  /**
   * Preview being edited; removeRedEye either writes into it or replaces it with the filter's
   * result.
   */
  BufferedImage image;
  /**
   * Pixel copy of the preview as first loaded; resetImage copies it back.
   */
  private BufferedImage originalImage;
  JScrollPane scrollPane;
  ImageCanvas canvas;
  /**
   * Selection overlay on the canvas; it is hidden before a removal starts.
   */
  SelectionOverlay controller;
  JSlider sizeSlider;
  JCheckBox skinToneCheckBox;
  JButton removeButton;
  com.gallarel.model.ImageObject model;
  /**
   * The model's hiresFileName at construction time. resetImage restores it, and skips that step
   * when it is null.
   */
  String previousHiresFileName;
  static Logger logger = Logger.getLogger(RedEyePanel.class);

  public RedEyePanel(com.gallarel.model.ImageObject imageObject)
  {
    this.model = imageObject;
    this.image = loadImage(this.model.getProperty("fileName"));
    // A new image of equal size and type receives the raster's contents through setData, so it
    // holds its own pixels and later edits to image leave it unchanged.
    this.originalImage = new BufferedImage(this.image.getWidth(), this.image.getHeight(), this.image.getType());
    this.originalImage.setData(this.image.getRaster());

    this.previousHiresFileName = this.model.getProperty("hiresFileName");
    logger.debug("Storing previous hires filname = " + this.previousHiresFileName);
    try
    {
      // Layout errors are reported through ErrorReporter and swallowed, so the panel can end up
      // only partly built.
      buildUi();
    }
    catch (Exception e)
    {
      com.gallarel.util.ErrorReporter.showException(e);
    }
  }

  /**
   * removeRedEye without a selection swaps in a new image object, so a caller holding an older
   * reference would miss that result.
   */
  public final BufferedImage getImage()
  {
    return this.image;
  }

  private void buildUi()
  {
    setLayout(new BorderLayout());
    // Left column grid rows: 0 instructions, 1 remove button, 2 size slider, 3 skin-tone box, 4
    // caution text, 5 reset button.
    JPanel leftPanel = new JPanel(new GridBagLayout());
    leftPanel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));

    JEditorPane pane = new JEditorPane("text/html", com.gallarel.util.Messages.getString("RedEyePanel.Instructions"));
    pane.setEditable(false);
    pane.setOpaque(false);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(6, 3, 10, 2);
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    leftPanel.add(pane, constraints);

    pane = new JEditorPane("text/html", com.gallarel.util.Messages.getString("RedEyePanel.Caution"));

    pane.setEditable(false);
    pane.setOpaque(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 4;
    constraints.insets = new Insets(0, 6, 10, 6);
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Only the caution text (0.5) and the slider (10.0) claim extra height, so the slider gets
    // twenty times as much of it.
    constraints.weighty = 0.5D;
    leftPanel.add(pane, constraints);
    this.removeButton = new JButton(com.gallarel.util.Messages.getString("dialog.redeye.button.remove.label"), new ImageIcon(getClass().getResource("/images/dlg/redeye-remove.png")));
    // The action command is the localized label itself, and actionPerformed matches on that same
    // string, so both must use the same message key.
    this.removeButton.setActionCommand(com.gallarel.util.Messages.getString("dialog.redeye.button.remove.label"));
    // Puts the text above the icon.
    this.removeButton.setVerticalTextPosition(SwingConstants.TOP);
    this.removeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    this.removeButton.addActionListener(this);
    this.removeButton.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    leftPanel.add(this.removeButton, constraints);

    JButton button = new JButton(com.gallarel.util.Messages.getString("dialog.redeye.button.reset.label"), new ImageIcon(getClass().getResource("/images/dlg/redeye-reset.png")));
    button.setActionCommand(com.gallarel.util.Messages.getString("dialog.redeye.button.reset.label"));
    button.setVerticalTextPosition(SwingConstants.TOP);
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.addActionListener(this);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 5;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    leftPanel.add(button, constraints);

    // Slider runs inverted: 23 is the minimum label, 14 the maximum
    Dictionary<Integer, JLabel> labelDict = new Hashtable();
    labelDict.put(new Integer(23), new JLabel(com.gallarel.util.Messages.getString("RedEyePanel.Minimum")));

    // label starts at 2 and rises by one for each step down, but only even values get a label.
    // Traced: 22 gets 2, 21 is skipped, 20 gets 4, 18 gets 6, 16 gets 8, 15 is skipped, and the
    // loop stops before 14.
    int value = 23;int label = value - 21;
    while (--value > 14)
    {
      if (value % 2 == 0) {
        labelDict.put(new Integer(value), new JLabel(" " + label));
      }
      label++;
    }
    labelDict.put(new Integer(14), new JLabel(com.gallarel.util.Messages.getString("RedEyePanel.Maximum")));

    // Range 14 to 23, starting at 23. A major spacing of 9 puts major ticks only at the two ends,
    // and snapping keeps the value on whole steps.
    this.sizeSlider = new JSlider(SwingConstants.VERTICAL, 14, 23, 23);
    this.sizeSlider.setMajorTickSpacing(9);
    this.sizeSlider.setMinorTickSpacing(1);
    this.sizeSlider.setPaintTicks(true);
    this.sizeSlider.setSnapToTicks(true);
    this.sizeSlider.setPaintLabels(true);
    this.sizeSlider.setLabelTable(labelDict);
    this.sizeSlider.setBorder(BorderFactory.createTitledBorder(com.gallarel.util.Messages.getString("dialog.redeye.slider.red.label")));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.insets = new Insets(10, 5, 0, 5);
    constraints.weighty = 10.0D;
    leftPanel.add(this.sizeSlider, constraints);

    this.skinToneCheckBox = new JCheckBox(com.gallarel.util.Messages.getString("dialog.redeye.checkbox.skinTone.label"), true);
    this.skinToneCheckBox.setVerticalTextPosition(SwingConstants.TOP);
    this.skinToneCheckBox.addItemListener(this);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(10, 8, 0, 5);
    leftPanel.add(this.skinToneCheckBox, constraints);

    JPanel topPanel = new JPanel(new BorderLayout(10, 0));
    topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    topPanel.add(leftPanel, "West");
    this.canvas = new ImageCanvas(this);
    this.scrollPane = new JScrollPane(this.canvas);
    this.scrollPane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
    this.scrollPane.setAutoscrolls(true);
    this.scrollPane.getVerticalScrollBar().setUnitIncrement(5);
    this.scrollPane.getHorizontalScrollBar().setUnitIncrement(5);
    topPanel.add(this.scrollPane, "Center");
    add(topPanel, "Center");

    // Both buttons take the left column's preferred width so they line up with the widest item.
    // This runs after every item is added, so that width is final.
    Dimension dim = new Dimension(leftPanel.getPreferredSize().width, this.removeButton.getPreferredSize().height);
    this.removeButton.setPreferredSize(dim);
    this.removeButton.setMinimumSize(dim);
    this.removeButton.setMaximumSize(dim);
    button.setPreferredSize(dim);
    button.setMinimumSize(dim);
    button.setMaximumSize(dim);
    // On a Mac both buttons lose their painted border and focus ring and share one
    // ButtonHoverBorderListener for mouse events.
    if (com.gallarel.util.UiUtils.isMac())
    {
      ButtonHoverBorderListener hoverListener = new ButtonHoverBorderListener(this);
      this.removeButton.setBorderPainted(false);
      this.removeButton.setFocusPainted(false);
      this.removeButton.addMouseListener(hoverListener);
      button.setBorderPainted(false);
      button.setFocusPainted(false);
      button.addMouseListener(hoverListener);
    }
    // Built last because it takes both this panel and the finished canvas.
    this.controller = new SelectionOverlay(this, this.canvas);
  }

  public void actionPerformed(ActionEvent event)
  {
    String action = event.getActionCommand();

    if (action.equals(com.gallarel.util.Messages.getString("dialog.redeye.button.remove.label")))
    {
      this.controller.hideSelection();
      logger.debug("Starting process worker...");
      new RedEyeWorker(this, this).start();
    }
    else if (action.equals(com.gallarel.util.Messages.getString("dialog.redeye.button.reset.label")))
    {
      resetImage();
    }
  }

  public void itemStateChanged(ItemEvent event)
  {
    // Any change to the skin-tone box, checked or unchecked, moves the slider back to its maximum
    // of 23.
    if (this.sizeSlider.getValue() != this.sizeSlider.getMaximum()) {
      this.sizeSlider.setValue(this.sizeSlider.getMaximum());
    }
  }

  public final void resetImage()
  {
    if (this.previousHiresFileName != null)
    {
      logger.debug("Resetting hires filename to " + this.previousHiresFileName);
      this.model.setProperty("hiresFileName", this.previousHiresFileName);
      this.model.hiresLoader.setFileName(this.previousHiresFileName);
    }
    // Pixels are copied back into the current image object instead of swapping references, so
    // originalImage stays intact for any later reset.
    this.image.setData(this.originalImage.getData());
    this.canvas.repaint();
  }

  final BufferedImage loadImage(String fileName)
  {
    // File names are resolved against the objects folder of the project that owns the model's
    // page.
    String objectsPath = com.gallarel.model.ProjectFileManager.getProject(this.model.getPage()).folders.getObjectsDir();
    File objectFile = new File(objectsPath, fileName);
    BufferedImage originalImage = com.gallarel.canvas.Thumbnails.loadImageScaled(objectFile
      .getAbsolutePath(), 1, false);
    // Custom or alpha images are redrawn into TYPE_INT_RGB, so the filter always receives plain
    // RGB and any alpha is dropped.
    if ((originalImage.getType() == BufferedImage.TYPE_CUSTOM) || (originalImage.getColorModel().hasAlpha()))
    {
      BufferedImage newImage = new BufferedImage(originalImage.getWidth(), originalImage.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = newImage.createGraphics();
      g.drawImage(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), null);
      g.dispose();
      originalImage = newImage;
    }
    return originalImage;
  }

  // Removes red eye from the preview image, limited to the canvas selection when there is one
  static void removeRedEye(RedEyePanel panel)
  {
    // The selection is in preview pixel coordinates; getSubimage throws if the rectangle reaches
    // outside the image.
    Rectangle selection = panel.canvas.selection;
    logger.debug(selection);
    if (selection != null)
    {
      BufferedImage subimage = panel.image.getSubimage(selection.x, selection.y, selection.width, selection.height);
      BufferedImage fixed = RedEyeFilter.apply(subimage, panel.skinToneCheckBox.isSelected(), panel.sizeSlider.getValue());
      // getData returns a copy of the whole raster; the fixed region is written into it at the
      // selection origin and then set back into image.
      WritableRaster data = (WritableRaster)panel.image.getData();
      data.setDataElements(selection.x, selection.y, fixed.getData());
      panel.image.setData(data);
      return;
    }
    // With no selection the whole preview is filtered, and image now refers to the filter's
    // result.
    panel.image = RedEyeFilter.apply(panel.image, panel.skinToneCheckBox.isSelected(), panel.sizeSlider.getValue());
  }

  // Applies the same correction to the high resolution image, scaling the selection to its size, and stores the result
  static void removeRedEyeHires(RedEyePanel panel)
  {
    // Loaded through loadImage like the preview, so a custom or alpha image is also converted to
    // TYPE_INT_RGB.
    BufferedImage hires = panel.loadImage(panel.model.getProperty("hiresFileName"));
    Rectangle selection = panel.canvas.selection;
    if (selection != null)
    {
      // The scale factors map preview coordinates onto the hires image. For example, a preview of
      // 800x600 and a hires image of 3200x2400 give 4.0 on each axis, so the selection
      // (10,20,30,40) becomes (40,80,120,160).
      double scaleX = (double)hires.getWidth() / panel.image.getWidth();
      double scaleY = (double)hires.getHeight() / panel.image.getHeight();
      logger.debug("Scale x: " + scaleX);
      logger.debug("Scale y: " + scaleY);
      AffineTransform scale = AffineTransform.getScaleInstance(scaleX, scaleY);
      Shape shape = scale.createTransformedShape(selection);
      // For non-integer scales, getBounds rounds outward to whole pixels; kept within the image.
      Rectangle bounds = shape.getBounds().intersection(new Rectangle(hires.getWidth(), hires.getHeight()));
      logger.debug("Scaled selection bounds: " + bounds);
      BufferedImage subimage = hires.getSubimage(bounds.x, bounds.y, bounds.width, bounds.height);
      BufferedImage fixed = RedEyeFilter.apply(subimage, panel.skinToneCheckBox.isSelected(), panel.sizeSlider.getValue());
      WritableRaster data = (WritableRaster)hires.getData();
      data.setDataElements(bounds.x, bounds.y, fixed.getData());
      logger.debug("Changed data elements in hires raster.");
      hires.setData(data);
    }
    else
    {
      hires = RedEyeFilter.apply(hires, panel.skinToneCheckBox.isSelected(), panel.sizeSlider.getValue());
    }
    logger.debug("Calling image object's save print image method...");
    // The name that saveHiresImage returns becomes the hires loader's file name; resetImage can
    // later switch back to previousHiresFileName.
    String hiresName = panel.model.saveHiresImage(hires);
    logger.debug("New hires image name: " + hiresName);
    panel.model.hiresLoader.setFileName(hiresName);
  }
}
