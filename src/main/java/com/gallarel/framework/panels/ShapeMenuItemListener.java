/*
 * Adds the shape named by the menu item's action command, centers it on the stored point or on the
 * page, hands the image path to ShapeActionHandler and shows the shape's page. When addShape
 * returns null nothing else happens.
 */
package com.gallarel.framework.panels;

import com.gallarel.action.AddShapeAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ShapeActionHandler;
import com.gallarel.model.PageObject;
import com.gallarel.util.PageSizing;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShapeMenuItemListener implements ActionListener {
    ShapeMenuItemListener(BackgroundPanel p, AddShapeAction a, Point location, String image) {
        action = a;
		pt = location;
        imagePath = image;
    }

    public void actionPerformed(ActionEvent e) {
        PageObject obj = action.addShape(e.getActionCommand(), null);
        if (null != obj) {
            Rectangle r = obj.getBounds2();
            // Center on the given point, or on the page when there is none
            r.x = pt != null ? pt.x - r.width / 2: (PageSizing.scaledDpi - r.width) / 2;
            // Example: a 100 by 80 shape at point (300, 200) gets x 250 and y 160; without a
            // point, y is (600 - 80) / 2 = 260.
            r.y = pt != null ? pt.y - r.height / 2 : (600 - r.height) / 2;
            obj.applyBounds(r);

			ShapeActionHandler.instance.setImage(imagePath);

			AppLauncher.mainWindow.getPrimaryView().showObject(obj.getPage());
        }
    }

    private AddShapeAction action;
	private Point pt;
    private String imagePath;
}
