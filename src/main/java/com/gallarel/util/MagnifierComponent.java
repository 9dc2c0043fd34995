package com.gallarel.util;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public final class MagnifierComponent extends JComponent implements
        MouseMotionListener {

    private double zoomFactor;
    private JComponent source;
    private Point mousePoint;
    private Dimension size;
    Robot robot;

    public MagnifierComponent(PagePickerPanel ppp, JComponent source,
            Dimension size, double zoom) {
        this.source = source;
        mousePoint = new Point(-1, -1);
        source.addMouseMotionListener(this);
        this.size = size;
        this.zoomFactor = zoom;

        try {
            robot = new Robot();
        } catch (AWTException ex) {
            System.err.println("Can't get a Robot");
            ex.printStackTrace();
        }
    }

    @Override
    public final void paint(Graphics g) {

        if (robot == null || mousePoint.x == -1) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, size.width, size.height);
            return;
        }
        int w = (int) (size.width / zoomFactor);
        int h = (int) (size.height / zoomFactor);
        Rectangle captureRect = new Rectangle(mousePoint.x - w / 2,
                mousePoint.y - h / 2, w, h);
        BufferedImage capture = robot.createScreenCapture(captureRect);
        Image zoomed = capture.getScaledInstance(size.width, size.height,
                Image.SCALE_FAST);
        g.drawImage(zoomed, 0, 0, null);
        g.fillRect(size.width / 2 - 1, size.height / 2 - 10, 2, 20);
        g.fillRect(size.width / 2 - 10, size.height / 2 - 1, 20, 2);
        zoomed.flush();
        capture.flush();
    }

    @Override
    public final Dimension getPreferredSize() {
        return size;
    }

    @Override
    public final Dimension getMinimumSize() {
        return size;
    }

    @Override
    public final Dimension getMaximumSize() {
        return size;
    }

    public final void mouseMoved(MouseEvent e) {
        Point pt = source.getLocationOnScreen();
        e.translatePoint(pt.x, pt.y);
        mousePoint = e.getPoint();
        repaint();
    }

    public final void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }
}
