/*
 * Modal dialog for cropping, rotating and zooming an ImageObject through a CropPanel. The
 * constructor builds the UI in jbInit, derives a display scale from the given bounds, converts
 * those bounds to display pixels, loads the model into the crop state, and fits and selects that
 * area. Button and key listeners call applyChanges, cancel and reset; the history stack of
 * recorded edits is handed to the model's hires loader on apply and emptied on cancel or reset.
 * release frees the crop state and must come last.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import com.gallarel.crop.CropPanel;
import com.gallarel.model.ImageObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

public final class ImageEditorDialog extends JDialog
{
  private ImageObject model;

  /**
   * Set true by the constructor; while it is true, cancel restores the model properties listed
   * there.
   */
  public boolean modified = false;
  /**
   * Becomes true in applyChanges once the crop was applied and rendered; cancel never sets it.
   */
  public boolean accepted = false;

  CropPanel canvas;
  JScrollPane scrollPane;
  /**
   * Holds the caller's own Rectangle rather than a copy, so the constructor's rescaling into
   * display pixels changes the caller's object too.
   */
  public Rectangle bounds;
  /**
   * Raw stack of recorded edits; applyChanges passes it to the model's hires loader, and cancel
   * and reset empty it.
   */
  Stack history;

  public ImageEditorDialog(Frame parent, ImageObject model, Rectangle bounds)
  {
    super(parent);

    modified = true;

    this.bounds = bounds;

    try
    {
      // jbInit creates canvas and scrollPane, which every step below relies on.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Aims for a 500-pixel-high view, lowers the scale if the width would exceed scaledDpi minus
    // 100, and caps it at 1 so small images are not enlarged. Example: height 2000 gives 0.25
    // unless the width limit is smaller; height 400 gives 1.25, clamped to 1.
    canvas.cropState.scale = 500D / bounds.height;
    if (canvas.cropState.scale > (PageSizing.scaledDpi - 100) / (double) bounds.width)
    {
      canvas.cropState.scale = (PageSizing.scaledDpi - 100) / (double) bounds.width;
    }
    if (canvas.cropState.scale > 1D)
    {
      canvas.cropState.scale = 1D;
    }
    System.out.println(canvas.cropState.scale);

    // Converts the bounds to display pixels, rounding each field; at scale 0.25, x 122 becomes 31
    // because 30.5 rounds up.
    this.bounds.x = (int) Math.round(bounds.x * canvas.cropState.scale);
    this.bounds.y = (int) Math.round(bounds.y * canvas.cropState.scale);
    this.bounds.width = (int) Math.round(bounds.width * canvas.cropState.scale);
    this.bounds.height = (int) Math.round(bounds.height * canvas.cropState.scale);

    // Assigns the model field and loads it into the crop state in one step; this load comes before
    // fitting and selecting the scaled bounds.
    canvas.cropState.load(this.model = model);

    canvas.fitImage(this.bounds);
    canvas.setSelection(this.bounds);

    this.history = new Stack();

    Rectangle size = canvas.cropState.getDisplayRect();
    // Sizes the window to the display rectangle plus a 100-pixel margin, at least 450 by 350,
    // replacing the size set in jbInit.
    setSize(Math.max(size.width + 100, 450), Math.max(size.height + 100, 350));
  }

  /**
   * Frees the crop state and drops canvas; applyChanges, cancel and reset all dereference canvas,
   * so none of them can run afterwards.
   */
  public final void release()
  {
    canvas.cropState.release();
    canvas.cropState = null;
    canvas = null;
  }

  /**
   * If applyCrop reports failure the dialog stays open with the edits intact; on success it
   * renders, marks the dialog accepted, queues the history on the model's hires loader and hides,
   * even when one of those steps threw and the error was reported.
   */
  public final void applyChanges()
  {
    boolean ok = canvas.applyCrop();

    // The wait cursor is set only after applyCrop returns, and both cursors are reset at the end
    // on either path.
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    if (ok)
    {
      try
      {
        canvas.cropState.render();
        // Set before queueEffects, so it stays true even if applying the history throws.
        accepted = true;
        model.hiresLoader.queueEffects(history, true);
      }
      catch (Throwable e)
      {
        ErrorReporter.showException(e, Messages.getString("TemplateImageDialog.ErrorWhileChanging"), this);
      }

      setVisible(false);
    }

    canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Restores the listed properties and drops the recorded operations before hiding.
   */
  public final void cancel()
  {
    canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    if (modified)
    {
      model.restore("fileName");
      model.restore("originalFile");
      model.restore("hiresFileName");
      model.restore("SubImage");
      model.restore("sX");
      model.restore("sY");
      model.restore("sW");
      model.restore("sH");
    }
    history.clear();
    setVisible(false);
  }

  /**
   * Reloads the image and refits it to the stored bounds, which are already in display pixels,
   * discards the history and scrolls back to the top-left corner.
   */
  public final void reset()
  {
    canvas.reload();

    history.clear();

    canvas.fitImage(bounds);
    canvas.setSelection(bounds);

    scrollPane.getHorizontalScrollBar().setValue(0);
    scrollPane.getVerticalScrollBar().setValue(0);

    repaint();
  }

  private void jbInit() throws Exception
  {
    JButton rotateLeftButton = new JButton();
    JButton rotateRightButton = new JButton();
    JButton zoomOutButton = new JButton();
    JButton zoomInButton = new JButton();
    JButton resetButton = new JButton(Messages.getString("Reset"));
    JButton cancelButton = new JButton(Messages.getString("Cancel"));
    JButton okButton = new JButton(Messages.getString("OK"));
    Box box3 = Box.createHorizontalBox();

    this.setModal(true);
    this.setTitle(Messages.getString("ImageEditorTitle"));
    // OK is the root pane's default button, so pressing Enter activates it.
    this.getRootPane().setDefaultButton(okButton);
    this.setSize(PageSizing.scaledDpi, 600);
    this.addWindowListener(new CloseDialogAdapter(this));

    this.canvas = new CropPanel(this);
    scrollPane = new JScrollPane(canvas);
    scrollPane.setMinimumSize(new Dimension(400, 350));
    scrollPane.setMaximumSize(new Dimension(900, 900));
    scrollPane.setPreferredSize(new Dimension(PageSizing.scaledDpi, 600));
    scrollPane.getVerticalScrollBar().setUnitIncrement(5);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(5);

    // This replaces the viewport that JScrollPane created around canvas with an empty one, which
    // is why canvas is added to the viewport again further down.
    JViewport viewport = new JViewport();
    viewport.setViewPosition(new Point(200, 200));
    scrollPane.setViewport(viewport);
    scrollPane.getViewport().setBackground(UIManager.getColor("ScrollBar.darkShadow"));

    canvas.setAutoscrolls(true);

    resetButton.setFocusable(false);
    resetButton.addActionListener(new ResetListener(this));
    okButton.setDefaultCapable(true);
    okButton.addActionListener(new ApplyListener(this));
    cancelButton.setFocusable(false);
    cancelButton.addActionListener(new CloseAction(this));

    // Escape, pressed while focus is anywhere inside the dialog, fires CancelAction through the
    // root pane's action map under the key close.
    CancelAction cancelAction = new CancelAction(this);
    this.getRootPane().getActionMap().put("close", cancelAction);
    InputMap map = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");

    box3.setRequestFocusEnabled(false);
    rotateLeftButton.setMaximumSize(new Dimension(24, 24));
    rotateLeftButton.setMinimumSize(new Dimension(24, 24));
    rotateLeftButton.setPreferredSize(new Dimension(24, 24));
    rotateLeftButton.setToolTipText(Messages.getString("Img_TT_Rot2"));
    rotateLeftButton.setIcon(new ImageIcon(this.getClass().getResource("/images/rotateleft.png")));
    rotateLeftButton.setFocusable(false);
    rotateLeftButton.addActionListener(new RotateLeftListener(this));
    rotateRightButton.setMaximumSize(new Dimension(24, 24));
    rotateRightButton.setMinimumSize(new Dimension(24, 24));
    rotateRightButton.setPreferredSize(new Dimension(24, 24));
    rotateRightButton.setToolTipText(Messages.getString("Img_TT_Rot1"));
    rotateRightButton.setIcon(new ImageIcon(this.getClass().getResource("/images/rotateright.png")));
    rotateRightButton.setFocusable(false);
    rotateRightButton.addActionListener(new RotateRightListener(this));
    zoomOutButton.setMaximumSize(new Dimension(24, 24));
    zoomOutButton.setMinimumSize(new Dimension(24, 24));
    zoomOutButton.setPreferredSize(new Dimension(24, 24));
    zoomOutButton.setToolTipText(Messages.getString("Img_TT_Dec"));
    zoomOutButton.setIcon(new ImageIcon(this.getClass().getResource("/images/dlg/zoomout.png")));
    zoomOutButton.setFocusable(false);
    zoomOutButton.addActionListener(new ZoomOutListener(this));
    zoomInButton.setMaximumSize(new Dimension(24, 24));
    zoomInButton.setMinimumSize(new Dimension(24, 24));
    zoomInButton.setPreferredSize(new Dimension(24, 24));
    zoomInButton.setToolTipText(Messages.getString("Img_TT_Inc"));
    zoomInButton.setIcon(new ImageIcon(this.getClass().getResource("/images/dlg/zoomin.png")));
    zoomInButton.setFocusable(false);
    zoomInButton.addActionListener(new ZoomInListener2(this));
    JLabel line = new JLabel(new ImageIcon(this.getClass().getResource("/images/line.gif")));

    // The bottom strip runs left to right: reset, the rotate pair, a divider image, the zoom pair,
    // then glue pushing cancel and OK to the right edge.
    this.getContentPane().add(box3, BorderLayout.SOUTH);
    this.getContentPane().add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(canvas);
    box3.add(Box.createHorizontalStrut(8), null);
    box3.add(resetButton, null);
    box3.add(Box.createHorizontalStrut(40), null);
    box3.add(rotateLeftButton, null);
    box3.add(Box.createHorizontalStrut(6), null);
    box3.add(rotateRightButton, null);
    box3.add(Box.createHorizontalStrut(6), null);
    box3.add(line, null);
    box3.add(Box.createHorizontalStrut(6), null);
    box3.add(zoomOutButton, null);
    box3.add(Box.createHorizontalStrut(6), null);
    box3.add(zoomInButton, null);
    box3.add(Box.createHorizontalGlue(), null);
    box3.add(cancelButton, null);
    box3.add(Box.createHorizontalStrut(10), null);
    box3.add(okButton, null);
    box3.add(Box.createHorizontalStrut(18), null);
  }

}
