package com.gallarel.dlog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import com.gallarel.geom.FloatDimension;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;

/**
 * Lays out the preview of one printed sheet from the values updatePreview collects: the images
 * are placed in rows as the print job places them (centred on the page, centred one way and taken
 * from the margins the other way, or taken from the margins for the custom layout), scaled from
 * points to the preview's pixels. Paper and printable sizes are in points; image sizes, spacing and
 * margins in inches.
 */
final class PreviewLayoutTask extends BackgroundTask {
  private PrintWizardDialog owner;
  private Container container;
  private Map params;
  private Map labels = new HashMap();
  private Dimension previewSize;

  PreviewLayoutTask(PrintWizardDialog owner, Container container, Map params) {
    super(container);
    this.owner = owner;
    this.container = container;
    this.params = params;
  }

  private float value(String key) {
    Object o = params.get(key);
    return (o instanceof Number) ? ((Number) o).floatValue() : 0.0F;
  }

  @Override
  protected final void doWork() {
    previewSize = (Dimension) params.get("previewSize");
    float paperWidth = value("paperWidth");
    float paperHeight = value("paperHeight");
    if (paperWidth <= 0 || paperHeight <= 0) {
      return;
    }
    // pixels per point
    float scale = previewSize.width / paperWidth;
    float imageWidth = owner.toPoints(value("imageWidth"));
    float imageHeight = owner.toPoints(value("imageHeight"));
    int count = (int) value("imagesPerPage");
    int perRow = Math.max(1, (int) value("imagesPerRow"));
    int rows = Math.max(1, (int) value("numRows"));
    // Spacing only counts when there is more than one image per sheet.
    float hSpace = count > 1 ? owner.toPoints(value("hSpaceSpinner")) : 0.0F;
    float vSpace = count > 1 ? owner.toPoints(value("vSpaceSpinner")) : 0.0F;
    Object layout = params.get("layoutCombo");
    boolean centerPage = Messages.getString("dialog.print.center.page").equals(layout);
    boolean centerAcross = centerPage || Messages.getString("dialog.print.center.horizontal").equals(layout);
    boolean centerDown = centerPage || Messages.getString("dialog.print.center.vertical").equals(layout);
    int usedRows = Math.min(rows, (count + perRow - 1) / perRow);
    float totalHeight = usedRows * imageHeight + (usedRows - 1) * vSpace;
    float top = centerDown ? (paperHeight - totalHeight) / 2 : owner.toPoints(value("marginTop"));
    for (int i = 0; i < count; i++) {
      int row = i / perRow;
      int col = i % perRow;
      int inRow = (row == usedRows - 1) ? count - row * perRow : perRow;
      float rowWidth = inRow * imageWidth + (inRow - 1) * hSpace;
      float left = centerAcross ? (paperWidth - rowWidth) / 2 : owner.toPoints(value("marginLeft"));
      float x = left + col * (imageWidth + hSpace);
      float y = top + row * (imageHeight + vSpace);
      Rectangle box = new Rectangle(Math.round(x * scale), Math.round(y * scale),
          Math.round(imageWidth * scale), Math.round(imageHeight * scale));
      // Without crop or span the page image fits inside its box and is centred in it.
      if (!owner.isCropSelected() && !owner.isSpanSelected()) {
        FloatDimension fit = owner.computeThumbnailSize(new float[] { box.width, box.height });
        int w = Math.round(fit.width);
        int h = Math.round(fit.height);
        box = new Rectangle(box.x + (box.width - w) / 2, box.y + (box.height - h) / 2, w, h);
      }
      // The slots show the selected pages in turn (page numbers are 1-based).
      int[] selected = owner.pageSelector.getSelectedPages();
      JLabel label = owner.createImageLabel(box, previewSize, selected.length > 0 ? selected[i % selected.length] : 1);
      labels.put(Integer.valueOf(i), label);
    }
  }

  @Override
  protected final void onDone() {
    if (previewSize != null) {
      owner.previewCanvas.setSize(previewSize);
    }
    owner.previewCanvas.setLabels(labels);
    owner.previewCanvas.repaint();
    container.validate();
  }
}
