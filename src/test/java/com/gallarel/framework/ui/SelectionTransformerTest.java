/*
 * Tests the selection transformer by calling its mouse listeners directly with synthetic events.
 * Each test makes one press, one drag and one release. The transformer reports one placement to an
 * observer, and the test checks the mode and the resulting bounds or rotation. Setup builds a real
 * canvas in a visible frame holding a page with one 200 by 100 box at (100,100). It adds handles 2
 * and 4 on the box's right corners, and enables the flag that allows rotating with the mouse.
 */
package com.gallarel.framework.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.util.Placement;
import com.gallarel.util.ToolMode;

/**
 * Drags, resizes and rotates one selected object with the selection handles, through the mouse
 * listeners that the transformer registers on the page canvas.
 */
public class SelectionTransformerTest {
    private JFrame frame;
    private PageCanvas canvas;
    private SelectionTransformer transformer;
    /**
     * Filled by the observer; each gesture is expected to add exactly one placement.
     */
    private final List<Placement> reported = new ArrayList<Placement>();

    /** A selectable page object with no drawing of its own. */
    private static final class Box extends PageObject {
        Box(Page page) {
            super(page);
        }
        /** Selects the object with its handles, as an object's showHandles does. */
        void select(SelectionTransformer t) {
            // The transformer becomes the object's hit tester, and attaching it marks the object
            // as selected.
            hitTester = t;
            setAttached(true);
        }
        public Element toXmlBrief(boolean flag) { return null; }
        public void addToPanel(JPanel panel) { }

        public void draw(Graphics g) { }
        public void renderForOutput(Graphics g) { }
        public void initialize() { }
        public boolean reportProblems(com.gallarel.util.FixReport report) { return false; }
        public void applyBounds(Rectangle r) { }
        public void applyRotation(int rotation) { }
    }

    @Before
    public void setUp() {
        canvas = new PageCanvas();
        frame = new JFrame();
        frame.getContentPane().add(canvas);
        frame.setSize(800, 600);
        final JLabel status = new JLabel();
        // Only getPrimaryView and getStatusLabel answer, with the test's canvas and label; every
        // other call returns null.
        AppLauncher.mainWindow = (AppWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppWindow.class}, (proxy, method, args) ->
                "getPrimaryView".equals(method.getName()) ? canvas
                : "getStatusLabel".equals(method.getName()) ? status : null);
        // Without this flag a drag on a handle's ring would not rotate, and the rotate test would
        // fail.
        FeatureFlags.getInstance().put("RotateWithMouse", Boolean.TRUE);

        Page page = new Page();
        Box box = new Box(page);
        Rectangle r = new Rectangle(100, 100, 200, 100);
        box.setBounds(r);
        page.objects.add(box);
        canvas.setModel(page);
        frame.setVisible(true);

        // The transformer and the box share the same rectangle, so handle positions below follow
        // from it: (300,100) is the top right corner and (300,200) the bottom right.
        transformer = new SelectionTransformer(canvas, r);
        box.select(transformer);
        transformer.setBounds(r);
        transformer.addHandle(new Point(r.x + r.width, r.y), 2);
        transformer.addHandle(new Point(r.x + r.width, r.y + r.height), 4);
        transformer.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                reported.add((Placement) arg);
            }
        });
    }

    @After
    public void tearDown() {
        transformer.dispose();
        frame.dispose();
    }

    private MouseEvent event(int id, int x, int y) {
        // Left button with its mask and a click count of one, as a real press would carry.
        return new MouseEvent(canvas, id, 0L, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private Placement drag(int fromX, int fromY, int toX, int toY) {
        transformer.getMouseListener().mousePressed(event(MouseEvent.MOUSE_PRESSED, fromX, fromY));
        transformer.getMotionListener().mouseDragged(event(MouseEvent.MOUSE_DRAGGED, toX, toY));
        transformer.getMouseListener().mouseReleased(event(MouseEvent.MOUSE_RELEASED, toX, toY));
        // One press, drag and release must give exactly one report.
        assertEquals(1, reported.size());
        return reported.get(0);
    }

    @Test
    public void dragInsideTheSelectionMovesItByThePointerDelta() {
        Placement p = drag(150, 150, 170, 160);
        assertEquals(ToolMode.MOVE, p.mode);
        // The reported bounds hold the move: 170-150 gives 20 and 160-150 gives 10, with the size
        // kept at 200 by 100.
        assertEquals(new Rectangle(20, 10, 200, 100), p.bounds);
    }

    @Test
    public void dragOfACornerHandleResizesKeepingTheAspectRatio() {
        Placement p = drag(300, 200, 340, 230);
        assertEquals(ToolMode.RESIZE, p.mode);
        // The expected 260 by 130 keeps the box's 2:1 ratio: height grows by the 30-pixel downward
        // move to 130, width follows at twice that, and the top left stays at (100,100).
        assertEquals(new Rectangle(100, 100, 260, 130), p.bounds);
    }

    @Test
    public void dragOnTheRingOfACornerHandleRotatesAboutTheCentre() {
        // (297,100) lies on the outer ring of the top right handle; (250,250) is a quarter turn
        // further round the centre (200,150).
        Placement p = drag(297, 100, 250, 250);
        assertEquals(ToolMode.ROTATE, p.mode);
        assertEquals(90, p.rotation);
    }
}
