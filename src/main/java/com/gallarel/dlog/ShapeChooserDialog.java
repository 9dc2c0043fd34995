package com.gallarel.dlog;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGRoot;
import com.kitfox.svg.SVGUniverse;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.LineObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.apache.batik.ext.awt.MultipleGradientPaint;

/**
 * Modal dialog that lets the user pick a standard shape or a custom shape from the shapes folder.
 */
public final class ShapeChooserDialog extends OverlayDialog implements ActionListener {

    /**
     * OK, Cancel and None are matched by identity in actionPerformed, so each must stay the single
     * instance that has this dialog as its listener.
     */
    private JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    private JButton noneButton = new JButton();

    private ButtonGroup shapeGroup = new ButtonGroup();

    /**
     * -1 means no standard or custom shape was chosen. getSelectedIndex also reports -1 until OK
     * or None sets confirmed.
     */
    private int selectedIndex  = -1;
    private String selectedName;

    /**
     * Only OK and None set this. Cancel leaves it false.
     */
    private boolean confirmed = false;

    /**
     * Instantiates the dialog.
     * <p>
     * @param parent
     */
    public ShapeChooserDialog(Frame parent) {
        super(parent);
        // A failure while building the layout is only printed, so the dialog is still created,
        // possibly incomplete.
        try {
            initComponents();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() {

        getContentPane().setLayout(new BorderLayout());
        // Being modal, setVisible(true) blocks the caller until a handler below hides the dialog.
        // After that the getters can be read.
        setModal(true);

        setTitle(Messages.getString("photoShapeTitle"));

        final Font font = new Font("SansSerif", Font.PLAIN, 10);

        HeaderPanel hp = new HeaderPanel(Messages.getString("photoShapeHeaderTitle"),
                Messages.getString("photoShapeHeaderMsg"),
                new javax.swing.ImageIcon(getClass().getResource("/images/dlg/effect-normal1.png")));
        getContentPane().add(hp, BorderLayout.NORTH);

        JPanel shapePanel = new JPanel();
        // Zero rows with four columns lets the grid add rows as buttons are added, four per row.
        shapePanel.setLayout(new GridLayout(0, 4, 0, 0));

        JScrollPane shapePane = new JScrollPane(shapePanel);
        shapePane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        shapePane.setRequestFocusEnabled(false);

        shapePane.getVerticalScrollBar().setUnitIncrement(78);

        shapePane.setPreferredSize(new Dimension(460, 338));

        // Mouse listener shared by all shape buttons
        DoubleClickListener3 listener = new DoubleClickListener3(this);

        // Gradient used to fill every shape preview
        Paint fillColor = null;

        MultipleGradientPaint gradient;

        String gradientColor = "radialGradient~60.0`60.0~60.0`60.0~90.0~-2827120`-10723521~0.0`1.0~NO_CYCLE~SRGB";

        gradient = UiUtils.parseGradient(gradientColor);
        // The gradient is scaled to the 36 by 36 box every preview is drawn into, so all icons
        // share one fill.
        fillColor = UiUtils.scaleGradient(gradient, new Rectangle(0,0,36,36));

        // Collect the names of all shapes offered
        ArrayList<String> shapes = new java.util.ArrayList<String>();

        // Standard shapes are only listed when the feature is enabled
        if (FeatureFlags.getInstance().get("EnableStandardShapes")) {
            String[] types = UiUtils.splitList(Messages.getString("ShapeTypes"));
            shapes.addAll(Arrays.asList(types));
        }

        // Add custom shapes loaded from the shapes folder
        Object[] fileList = loadShapeFiles();
        for (int i = 0; i < fileList.length; i++) {
            shapes.add((String) fileList[i]);
        }

        // Standard and custom names are sorted together in case-sensitive String order, so
        // capitalized names come first. A name present both as standard and custom, or as both a
        // .shp and an .svg file, gets one button per occurrence.
        Object shapeNames[] = shapes.toArray();
        java.util.Arrays.sort(shapeNames);

        // Draw a button for every shape showing an icon with a visual
        // preview of the shape it represents
        for (int i = 0; i < shapeNames.length; i++) {

            String shapeName = (String) shapeNames[i];

            // Lines are not offered in this dialog
            if (shapeName.equalsIgnoreCase("line"))
                continue;

            JToggleButton button = new JToggleButton();
            button.setFocusable(false);

            button.setBorderPainted(false);
            button.setContentAreaFilled(false);

            button.addActionListener(this);
            button.addMouseListener(listener);

            button.setName(shapeName);
            button.setText(shapeName);

            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);

            button.setFont(font);

            shapeGroup.add(button);

            // Handle wide text with alternative text wrapper
            FontMetrics fm = button.getFontMetrics(font);
            // Names wider than 100 pixels in the 10 point font get their first space turned into
            // an HTML line break. A name with no space stays on one line.
            if (fm.stringWidth(shapeName) > 100) {
                String wrappedName = shapeName.replaceFirst(" ", "<br>");
                button.setText("<html><center>" + wrappedName);
            }

            // Create the preview shape
            Shape shape = null;

            // Use an SVG file from the shapes directory if there is one,
            // otherwise build the shape in code
            String shapeDir = Messages.getString("ComponentsDir") + File.separator +
                    Messages.getString("ShapesDir") + File.separator;

            // An SVG file with the shape's name takes priority over a built-in shape of that name.
            // Other names get their preview from ShapeObject.
            File shapeFile = new File(shapeDir, shapeName + ".svg");
            if (!shapeFile.exists()) {
                ShapeObject brush = null;

                if (shapeName.equalsIgnoreCase("line"))
                    brush = new LineObject(null);
                else
                    brush = new ShapeObject(null);

                brush.setShapeType(shapeName);
                int type = brush.getInt("type");
                // These two type numbers get a fixed cornerRounding or frameWidth for the small
                // preview.
                if (type == 7) {
                    brush.setInt("cornerRounding", 10);
                } else if (type == 12) {
                    brush.setInt("frameWidth", 4);
                }

                // The box 6,2,36,36 centers a 36 pixel shape in the 48 by 40 icon: 6 + 36 + 6 = 48
                // wide and 2 + 36 + 2 = 40 high.
                brush.setBounds(new Rectangle(6, 2, 36, 36));
                shape = brush.getShape2();

                // Shift shape, if needed, so it falls in the drawing area
                Rectangle r = shape.getBounds();

                if (r.x < 0 || r.y < 0) {

                    // Move the shape toward the visible area
                    Area area = new Area(shape);
                    // Only half the negative offset is undone, with integer division. An r.x of -8
                    // and an r.y of -5 translate by 4 and 2.
                    area.transform(AffineTransform.getTranslateInstance(-(r.x / 2), -(r.y / 2)));
                    shape = area;
                }

            } else {
                SVGUniverse universe = new SVGUniverse();
                SVGDiagram diagram = universe.getDiagram(shapeFile.toURI());
                if (diagram != null) {
                    // Ignore clipping when computing the shape bounds
                    diagram.setIgnoringClipHeuristic(true);

                    SVGRoot root = diagram.getRoot();
                    Area area = new Area(root.getShape());

                    // Scale down to fit the icon, then center it
                    Rectangle rect = area.getBounds();
                    if (rect.width > 36 || rect.height > 36) {
                        // The longer side sets the ratio, so the aspect is kept. A 72 by 48 shape
                        // scales by 0.5 to 36 by 24.
                        double ratio = rect.width > rect.height ? 36.0 / rect.width : 36.0 / rect.height;
                        area.transform(AffineTransform.getScaleInstance(ratio, ratio));
                    }
                    rect = area.getBounds();
                    // The offsets come from the scaled width and height, less the bounds origin.
                    // For the 36 by 24 example at the origin, x is 6 + 0 = 6 and y is 2 + 6 = 8.
                    double x = 6 - rect.x + (36 - rect.width) / 2f;
                    double y = 2 - rect.y + (36 - rect.height) / 2f;
                    area.transform(AffineTransform.getTranslateInstance(x, y));

                    shape = area;
                }
            }

            BufferedImage img = null;
            Graphics2D g;

            // Draw normal icon
            img = new BufferedImage(48, 40, BufferedImage.TYPE_4BYTE_ABGR);
            g = img.createGraphics();

            RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHints(rh);

            g.setPaint(fillColor);
            if (shape != null)
                g.fill(shape);

            button.setIcon(new ImageIcon(img));

            // Draw pressed icon
            img = new BufferedImage(48, 40, BufferedImage.TYPE_4BYTE_ABGR);
            g = img.createGraphics();
            g.setRenderingHints(rh);

            // Draw a box around draw icon
            g.setColor(Color.LIGHT_GRAY);
            // drawRect covers width plus one pixel, so 47 by 39 outlines the full 48 by 40 image
            // edge.
            g.fillRect(0, 0, 47, 39);
            g.setColor(Color.BLACK);
            g.drawRect(0, 0, 47, 39);

            g.setPaint(fillColor);
            if (shape != null)
                g.fill(shape);

            button.setPressedIcon(new ImageIcon(img));
            // Reusing the pressed image as the selected icon keeps the chosen shape boxed after
            // the click.
            button.setSelectedIcon(button.getPressedIcon());

            shapePanel.add(button);
        }

        // Show 4 shape icons across and keep extending down as
        // necessary
        shapePanel.setPreferredSize(new Dimension(440, (shapeNames.length / 4 + 1) * 80));

        // Initialize buttons
        cancelButton.setText(Messages.getString("Cancel"));
        cancelButton.addActionListener(this);

        okButton.setText(Messages.getString("OK"));
        okButton.addActionListener(this);

        noneButton.setText(Messages.getString("None"));
        noneButton.addActionListener(this);
        noneButton.setFocusable(false);

        // Only OK and Cancel share a size. None keeps its own width on the far side of the glue.
        UiUtils.equalizePreferredSize(new JComponent[] { okButton, cancelButton });

        Box buttonPanel = Box.createHorizontalBox();

        buttonPanel.add(noneButton);

        buttonPanel.add(Box.createGlue());

        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(okButton);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(shapePane, BorderLayout.CENTER);

        // Register standard dialog key handling
        new DialogCloseAction(this, okButton);

    }

    /**
     * Returns the 0-index of the selected shape according to its type index number.
     * <p>
     * @return Selected index, or -1 if the dialog was not confirmed
     */
    public final int getSelectedIndex() {
        // After Cancel this stays -1 even if a shape button was clicked.
        if (confirmed)
            return selectedIndex;
        else
            return -1;
    }

    /**
     * Returns the name of the file or shape that was selected.
     * <p>
     * @return
     */
    public final String getSelectedName() {
        // Not gated on confirmed: it holds the last clicked shape even after Cancel, and None
        // leaves it unchanged.
        return selectedName;
    }


    /**
     * Selects the button of the given shape.
     *
     * @param shapeIndex Shape type from ShapeObject; type 20 selects by shape name
     * @param shapeName Shape file name, or null to skip when selecting by name
     */
    public final void selectShape(int shapeIndex, String shapeName) {

        // Select index type from standard list
        if (shapeIndex != 20) {
            // For any type other than 20 the name argument is ignored. The name comes from the
            // standard list at the type's code position.
            String[] names = UiUtils.splitList(Messages.getString("ShapeTypes"));
            shapeName = names[ShapeObject.typeToCode(shapeIndex)];
        } else {
            // Select by name from shape file list
            if (shapeName == null)
                return;
            // Custom names arrive with their extension, such as star.svg, while buttons are named
            // without it.
            shapeName = FileUtil.removeExtension(shapeName);
        }

        Enumeration<AbstractButton> it = shapeGroup.getElements();
        while (it.hasMoreElements()) {
            JToggleButton b = (JToggleButton) it.nextElement();
            String nt = b.getName();
            // Matching ignores case, unlike actionPerformed. Every matching button is selected in
            // turn and the group keeps the last. A name with no button leaves the current
            // selection in place.
            boolean selected = nt.equalsIgnoreCase(shapeName);
            if (selected) {
                b.setSelected(true);
                b.scrollRectToVisible(b.getBounds());
            }
        }
    }

    /**
     * Captures user click events.
     * <p>
     * @param e
     */
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {

        // Clicking a shape button only records the choice. The dialog stays open until OK, Cancel
        // or None.
        Object source = e.getSource();

        if (source == okButton) {
            confirmed = true;
            setVisible(false);
            return;
        }

        if (source == cancelButton) {
            setVisible(false);
            return;
        }

        if (source == noneButton) {
            confirmed = true;
            // None reports the code of type 4 as a confirmed result.
            selectedIndex = ShapeObject.typeToCode(4);
            setVisible(false);
            return;
        }

        // A shape button was clicked
        if (source instanceof JToggleButton) {
            String shapeName = ((JToggleButton) source).getName();

            // The name matches either a standard shape or a custom shape
            String[] names = UiUtils.splitList(Messages.getString("ShapeTypes"));
            selectedIndex = -1;
            // The match is case-sensitive and stops at the first hit, so the index is the position
            // in the standard list.
            for (int i = 0; i < names.length && selectedIndex < 0; i++) {
                String type = names[i];
                if (type.contentEquals(shapeName)) {
                    selectedIndex = i;
                }
            }

            if (selectedIndex == -1) {
                // Any name not in the standard list is treated as custom. It gets the code of type
                // 20 and a .svg suffix, even if it was listed from a .shp file.
                selectedIndex = ShapeObject.typeToCode(20);
                shapeName = shapeName + ".svg";
            }
            selectedName = shapeName;
        }
    }

    // Private support methods

    /**
     * Reads custom shape files from the shape folder under the application components directory.
     * <p>
     * @return An array of shape names without file extensions
     */
    private static Object[] loadShapeFiles() {

        Vector<String> shapes = new Vector<String>();

        String shapeDir = Messages.getString("ComponentsDir") + File.separator +
                Messages.getString("ShapesDir") + File.separator;

        File d = new File(shapeDir);
        // A missing folder gives an empty array. Both extensions are matched ignoring case, and
        // names are returned without extension and unsorted.
        if (d.exists()) {
            File[] shapeFiles = d.listFiles();
            for (int i = 0; i < shapeFiles.length; i++) {
                if (shapeFiles[i].getName().toLowerCase().endsWith(".shp"))
                    shapes.add(FileUtil.removeExtension(shapeFiles[i].getName()));
                else if (shapeFiles[i].getName().toLowerCase().endsWith(".svg"))
                    shapes.add(FileUtil.removeExtension(shapeFiles[i].getName()));
            }
        }

        return shapes.toArray();
    }
}
