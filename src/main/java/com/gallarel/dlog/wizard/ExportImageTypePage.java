/*
 * Lays out two mutually exclusive radio buttons with absolute bounds, one for JPEG and one for
 * PNG, each with a wrapped description under it. The page refuses to continue unless one of them
 * is selected. The buttons' component names are the keys other code reads their choice by.
 */
package com.gallarel.dlog.wizard;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Wizard page choosing the image format of the exported pages (JPEG or PNG). The JPEG export
 * wizard branches on its "JpegRadioButton" value: with JPEG the quality page follows.
 */
public final class ExportImageTypePage extends TransparentWizardPage {
  private JLabel instructionLabel = new JLabel();
  private JRadioButton jpegButton = new JRadioButton();
  private JRadioButton pngButton = new JRadioButton();
  private JLabel jpegDescription = new JLabel();
  private JLabel pngDescription = new JLabel();

  public ExportImageTypePage() {
    try {
      // With a null layout, each component sits only where its setBounds rectangle puts it, so
      // moving one means editing its numbers by hand: the JPEG text starts at y 87, 28 below its
      // button at 59, and PNG repeats that gap at 209 and 237.
      setLayout(null);
      instructionLabel.setText("Choose your export image type:");
      instructionLabel.setBounds(new Rectangle(10, 10, 365, 22));
      
      jpegButton.setText("JPEG");
      jpegButton.setBounds(new Rectangle(10, 59, 270, 22));
      jpegButton.setName("JpegRadioButton");
      jpegButton.setFocusable(false);
      // JPEG starts selected, so the page passes validation before the user clicks anything.
      jpegButton.setSelected(true);
      
      jpegDescription.setText("<html><font size=\"-1\">JPEG allows for a quality/file-size trade off.  The higher the image quality setting (selectable on the next screen) the larger the size of the image files.  Likewise, lowering the image quality setting will produce smaller file sizes, though some detail is lost.</html>");
      jpegDescription.setBounds(new Rectangle(40, 87, 300, 100));
      jpegDescription.setVerticalAlignment(SwingConstants.TOP);
      
      pngButton.setText("PNG");
      pngButton.setBounds(new Rectangle(10, 209, 280, 22));
      pngButton.setName("PngRadioButton");
      pngButton.setFocusable(false);
      
      pngDescription.setText("<html><font size=\"-1\">PNG allows for transparency to be preserved in the image files.</html>");
      pngDescription.setBounds(new Rectangle(40, 237, 300, 100));
      pngDescription.setVerticalAlignment(SwingConstants.TOP);
      
      // Grouping makes the buttons mutually exclusive, so at most one is selected at a time.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(jpegButton);
      buttonGroup.add(pngButton);
      
      add(instructionLabel, null);
      add(jpegButton, null);
      add(pngButton, null);
      add(jpegDescription, null);
      add(pngDescription, null);
      
    } catch (Exception error) {
      error.printStackTrace();
    }
  }
  
  /**
   * Returns null when valid, or the text to show otherwise; the component and object arguments are
   * not consulted.
   */
  protected final String validateContents(Component component, Object object) {
    if (!jpegButton.isSelected() && !pngButton.isSelected()) {
      return "Choose one of the image types above.";
    } else {
      return null;
    }
  }

  public static String getDescription() {
    return "Image Type";
  }
}
