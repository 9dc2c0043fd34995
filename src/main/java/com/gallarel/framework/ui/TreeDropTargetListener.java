/*
 * Handles drops onto a DraggableTree. dragOver erases its previous marks, draws a red insertion
 * line under the nearest row and, once sideways motion builds up past 20 pixels, a left or right
 * arrow; the resulting dropDirection is kept. drop then uses that direction both to decide whether
 * a Page may land there and as an argument to moveNode. dragEnter and dropActionChanged share the
 * basic checks in canAcceptDrag.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.util.DirectionalArrowImage;
import com.gallarel.util.ErrorReporter;

/*******************************************************************************
 * The DropTargetListener interface for responding to drag and drop operations
 * initiated from the tree.
 ******************************************************************************/
final class TreeDropTargetListener implements DropTargetListener
{
  private DraggableTree tree;
  /**
   * The row nearest the cursor in the last dragOver call; when it changes, the sideways count
   * starts over.
   */
  private TreePath dropPath;
  /**
   * insertionLine is the 2-pixel bar under the nearest row, and dirtyRegion is the area last
   * painted over, which is repainted at the start of the next dragOver call.
   */
  private Rectangle2D insertionLine, dirtyRegion;
  private Color lineColor;
  private Point lastPoint;
  /**
   * Sideways movement added up in one direction only; a reversal or a change of row sets it back
   * to 0.
   */
  private int dragDeltaX;
  private BufferedImage rightArrowImage, leftArrowImage;
  private int dropDirection;

  public TreeDropTargetListener(DraggableTree tree)
  {
    this.tree = tree;
    dropPath = null;
    insertionLine = new Rectangle2D.Float();
    dirtyRegion = new Rectangle2D.Float();
    lastPoint = new Point();
    dragDeltaX = 0;
    rightArrowImage = new DirectionalArrowImage(15, 15, 1);
    leftArrowImage = new DirectionalArrowImage(15, 15, 2);
    dropDirection = 0; // -1 left, 0 none, 1 right
    lineColor = Color.RED;
  }

  public void drop(DropTargetDropEvent event)
  {
    tree.repaint();

    boolean drop_ok = false;

    // A drop is refused when the action is neither copy nor move, when the transferable lacks the
    // node flavour, or when the nearest row is the dragged row.
    if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == DnDConstants.ACTION_NONE)
      drop_ok = false;
    else if (!event.isDataFlavorSupported(ProjNodeTransferable.flavor))
      drop_ok = false;
    else
    {
      Point location = event.getLocation();
      TreePath foundPath = tree.getClosestPathForLocation(location.x, location.y);

      if (foundPath.equals(tree.draggedPath))
        drop_ok = false;
      else
      {
        StoryItem draggedItem = DraggableTree.getItem(tree.draggedPath);
        boolean isExpanded = tree.isExpanded(foundPath);
        // A Page may not land on the root node. On a top-level row it is accepted only with a
        // right arrow while the row is collapsed, or with no arrow or a right arrow while it is
        // expanded; for example, a collapsed top-level row with dropDirection 0 refuses the Page.
        if (draggedItem instanceof Page &&
            ((DefaultMutableTreeNode) foundPath.getLastPathComponent() == tree.rootNode ||
             ((DefaultMutableTreeNode) foundPath.getLastPathComponent()).getParent() == tree.rootNode &&
              (!isExpanded && dropDirection <= 0 || isExpanded && dropDirection < 0)))
          drop_ok = false;
        else
          drop_ok = true;
      }
    }

    if (!drop_ok)
    {
      event.rejectDrop();
      return;
    }

    event.acceptDrop(event.getDropAction());

    Transferable tr = event.getTransferable();
    DataFlavor[] flavors = tr.getTransferDataFlavors();

    // Only the first flavour whose MIME type matches is read. moveNode runs only when the
    // transferred object is the very user object of the dragged node; otherwise nothing moves, yet
    // the drop is still completed as successful.
    for (int i = 0; i < flavors.length; i++)
    {
      if (flavors[i].isMimeTypeEqual(ProjNodeTransferable.flavor))
      {
        try
        {
          ProjNodeTransferable	item = (ProjNodeTransferable)tr.getTransferData(flavors[i]);

          Point location = event.getLocation();
          TreePath parentpath = tree.getClosestPathForLocation(location.x, location.y);
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode)parentpath.getLastPathComponent();
          DefaultMutableTreeNode dragNode = (DefaultMutableTreeNode)tree.draggedPath.getLastPathComponent();

          if (item == dragNode.getUserObject())
            tree.moveNode(parent, dragNode, tree.isExpanded(parentpath), dropDirection);
        }
        catch (UnsupportedFlavorException ufe)
        {
          // A read failure is reported to the user and the drop is completed as failed.
          ErrorReporter.showError(ufe.toString());

          event.dropComplete(false);

          return;
        }
        catch (IOException ioe)
        {
          ErrorReporter.showError(ioe.toString());

          event.dropComplete(false);

          return;
        }

        break;
      }
    }

    event.dropComplete(true);
  }

  public void dragOver(DropTargetDragEvent event)
  {
    Point location = event.getLocation();

    // A call at the same point as the last one returns at once, without repainting or calling
    // acceptDrag or rejectDrag.
    if (location.equals(lastPoint))
      return;

    // With no drag image the method returns before it paints anything or accepts or rejects the
    // drag.
    if (tree.dragImage == null)
    {
      return;
    }

    int deltaX = location.x - lastPoint.x;

    // A change in sideways direction sets the count back to 0 before the new step is added; for
    // example, steps of +8, +8 and +8 reach 24 and show the right arrow, and a following -3 leaves
    // -3.
    if ((dragDeltaX > 0 && deltaX < 0) || (dragDeltaX < 0 && deltaX > 0))
      dragDeltaX = 0;

    dragDeltaX += deltaX;
    lastPoint.setLocation(location);

    Graphics2D g2 = (Graphics2D)tree.getGraphics();

    // When dragEnabled is set, only the old insertion line is erased; otherwise the old dirty
    // region is erased and the drag image is drawn at the cursor minus the drag offset.
    if (tree.dragEnabled)
      tree.paintImmediately(insertionLine.getBounds());
    else
    {
      tree.paintImmediately(dirtyRegion.getBounds());

      dirtyRegion.setRect(location.x - tree.dragOffset.x, location.y - tree.dragOffset.y, tree.dragImage.getWidth(), tree.dragImage.getHeight());
      g2.drawImage(tree.dragImage, AffineTransform.getTranslateInstance(dirtyRegion.getX(), dirtyRegion.getY()), null);
    }

    TreePath foundPath = tree.getClosestPathForLocation(location.x, location.y);
    if (foundPath != dropPath)
    {
      dragDeltaX = 0;
      dropPath = foundPath;
    }

    Rectangle bounds = tree.getPathBounds(foundPath);
    // The line spans the full tree width at the bottom edge of the nearest row's bounds.
    insertionLine.setRect(0, bounds.y + (int)bounds.getHeight(), tree.getWidth(), 2);

    g2.setColor(lineColor);
    g2.fill(insertionLine);

    // Beyond 20 pixels either way the arrow is drawn where the drag image sits, and dropDirection
    // is set for drop; in between, the direction goes back to 0.
    if (dragDeltaX > 20)
    {
      g2.drawImage(rightArrowImage, AffineTransform.getTranslateInstance(location.x - tree.dragOffset.x, location.y - tree.dragOffset.y), null);
      dropDirection = 1;
    }
    else if (dragDeltaX < -20)
    {
      g2.drawImage(leftArrowImage, AffineTransform.getTranslateInstance(location.x - tree.dragOffset.x, location.y - tree.dragOffset.y), null);
      dropDirection = -1;
    }
    else
      dropDirection = 0;

    g2.dispose();

    // The line is added to the dirty region so that the next call erases both the image and the
    // line.
    dirtyRegion = dirtyRegion.createUnion(insertionLine);

    // The drop position is refused only while the cursor is nearest the dragged row itself; the
    // Page rule is left to drop.
    if (foundPath.equals(tree.draggedPath))
    {
      event.rejectDrag();
    }

    else
    {
      event.acceptDrag(event.getDropAction());
    }
  }

  public void dragEnter(DropTargetDragEvent event)
  {
    if (!canAcceptDrag(event))
    {
      event.rejectDrag();
      return;
    }

    event.acceptDrag(event.getDropAction());
  }

  public void dragExit(DropTargetEvent event)
  {
    // The drag image and the line were painted outside normal painting only when dragEnabled is
    // clear, so only in that case is the dirty region repainted when the cursor leaves.
    if (!tree.dragEnabled)
      tree.repaint(dirtyRegion.getBounds());
  }

  public void dropActionChanged(DropTargetDragEvent event)
  {
    if (!canAcceptDrag(event))
    {
      event.rejectDrag();
      return;
    }

    event.acceptDrag(event.getDropAction());
  }

  /**
   * Applies the action, flavour and self-row checks from drop, but not the Page placement rule.
   */
  private boolean canAcceptDrag(DropTargetDragEvent event)
  {
    if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == DnDConstants.ACTION_NONE)
      return false;

    if (!event.isDataFlavorSupported(ProjNodeTransferable.flavor))
      return false;

    Point location = event.getLocation();
    TreePath foundPath = tree.getClosestPathForLocation(location.x, location.y);

    if (foundPath.equals(tree.draggedPath))
      return false;

    return true;
  }
}
