package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import com.gallarel.action.AddShapeAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppWindow;
import com.gallarel.util.Messages;

/**
 * Gallery of the shapes and lines that can be added to a page: the same shapes, names and icons
 * as the Insert > Shapes menu. A double click adds the shape; a drag drops it on the canvas.
 */
public class ShapesGallery extends GalleryPanel {

	/** One label (shape name and icon) per list entry, in list order. */
	List<JLabel> labels;

	JList list;

	/** Drag origin in glass pane coordinates. */
	Point dragStart = null;

	public ShapesGallery(AppWindow host) {
		super(host, Messages.getString("ShapesGallery.title"), false, "", new Dimension(0, 0), "");
	}

	@Override
	protected void init() {
		super.init();
		labels = new Vector<JLabel>();

		// The shapes menu of the shape action holds the names and icons in their menu order.
		JPopupMenu menu = new JPopupMenu();
		ServiceLocator.get(AddShapeAction.class).populateMenu(menu, null);
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) c;
				labels.add(new JLabel(item.getActionCommand(), item.getIcon(), JLabel.CENTER));
			}
		}

		list = new JList((Vector<JLabel>) labels);
		list.setOpaque(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		list.setCellRenderer(new LabelCellRenderer(this));
		list.addMouseListener(new DoubleClickListener(this));

		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_COPY, new DragGestureHandler(this));
		dragSource.addDragSourceListener(new PopupDragListener(this));
		dragSource.addDragSourceMotionListener(new DragMotionListener(this));

		mainPanel.add(createListView(list), BorderLayout.CENTER);
	}

	protected JComponent createListView(JList list) {
		ArrowScrollPane pane = new ArrowScrollPane(list, SwingConstants.VERTICAL);
		pane.setOpaque(false);
		return pane;
	}
}
