/*
 * Modal dialog that edits a page element's position and size live and, depending on the element's
 * class and type property, one extra property through a slider or spinner. The constructor lays
 * out X, Y, W and H spinners, fills them from the element's bounds, and only then registers itself
 * as their change listener. switchUnits rebuilds those spinner models for either pixels or inches.
 * Every spinner edit goes through stateChanged, which converts the values to a pixel rectangle,
 * optionally keeps the width-to-height ratio, writes the bounds to the element and refreshes the
 * main window. The updating flag stops the spinner writes made inside stateChanged from running it
 * again.
 */
package com.gallarel.dlog;

import com.gallarel.model.ShapeObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the ChangeListener for the four bound spinners and as the FocusListener for their
 * editor text fields.
 */
public final class ShapeEditDialog extends JDialog implements FocusListener, ChangeListener {

    private JPanel topPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JLabel originalLabel = new JLabel();
    /**
     * X and Y start with integer models. stateChanged tells pixels from inches by whether the X
     * value is an Integer or a Double, so all four models must hold the same number type.
     */
    JSpinner xSpinner = new JSpinner(new SpinnerNumberModel(0, -10, com.gallarel.util.PageSizing.scaledDpi, 1));
    JSpinner ySpinner = new JSpinner(new SpinnerNumberModel(0, -10, 600, 1));
    /**
     * Width and height never go below 1, so a zero size cannot be entered here.
     */
    JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
    JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
    private JRadioButton inchesButton = new JRadioButton("Inches");
    JRadioButton pixelsButton = new JRadioButton("Pixels");
    /**
     * When checked, editing width or height makes stateChanged derive the other one from
     * aspectRatio.
     */
    JCheckBox keepProportionsBox = new JCheckBox();
    /**
     * Width divided by height, taken from the element's bounds at the end of the constructor; for
     * example 200 by 100 gives 2.0.
     */
    float aspectRatio = 1f;
    /**
     * True while stateChanged writes a derived value into the other size spinner. That write fires
     * stateChanged again, and this flag makes the nested call return at once.
     */
    private boolean updating = false;

    /**
     * The element being edited; each spinner change is written to it immediately through
     * applyBounds.
     */
    com.gallarel.model.PageObject shapeModel;

    public ShapeEditDialog(Frame frame, com.gallarel.model.PageObject shape) {
        super(frame);
        // Any exception thrown while building is printed and the rest of the setup is skipped,
        // which leaves the dialog only partly built.
        try {
            shapeModel = shape;
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setModal(true);
            setResizable(false);
            setTitle(com.gallarel.util.Messages.getString("ShapeEditPallette.Title"));
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(topPanel, BorderLayout.NORTH);
            getContentPane().add(keepProportionsBox, BorderLayout.CENTER);
            getContentPane().add(bottomPanel, BorderLayout.SOUTH);

            topPanel.setLayout(new BorderLayout(10, 10));
            topPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 10, 10));
            Font f = originalLabel.getFont();
            Font smaller = new Font(f.getName(), Font.PLAIN, 11);
            originalLabel.setText(com.gallarel.util.Messages.getString("ShapeEditPallette.Original"));
            originalLabel.setFont(smaller);
            originalLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Box originalBox = Box.createHorizontalBox();
            originalBox.add(originalLabel);

            // Radio boxes
            UnitsRadioListener listener = new UnitsRadioListener(this);
            // Both unit buttons share one item listener and one ButtonGroup, so selecting one
            // clears the other and the listener sees both changes.
            inchesButton.setFocusable(false);
            inchesButton.addItemListener(listener);
            pixelsButton.setFocusable(false);
            pixelsButton.addItemListener(listener);
            ButtonGroup group = new ButtonGroup();
            group.add(inchesButton);
            group.add(pixelsButton);
            Box radioBox = Box.createHorizontalBox();
            radioBox.add(new JLabel("Units:"));
            radioBox.add(Box.createHorizontalStrut(4));
            radioBox.add(inchesButton);
            radioBox.add(Box.createHorizontalStrut(4));
            radioBox.add(pixelsButton);
            radioBox.add(Box.createHorizontalGlue());

            Box northBox = Box.createVerticalBox();
            northBox.add(originalBox);
            northBox.add(Box.createVerticalStrut(10));
            northBox.add(radioBox);
            northBox.add(Box.createVerticalStrut(10));
            topPanel.add(northBox, BorderLayout.NORTH);

            // All four spinners share one preferred size so the X/Y row and the W/H row line up.
            Dimension dim = new Dimension(80, 30);
            xSpinner.setPreferredSize(dim);
            ySpinner.setPreferredSize(dim);
            heightSpinner.setPreferredSize(dim);
            widthSpinner.setPreferredSize(dim);

            Box xBox = Box.createHorizontalBox();
            xBox.add(new JLabel("X:"));
            xBox.add(Box.createHorizontalStrut(4));
            xBox.add(xSpinner);
            xBox.add(Box.createHorizontalStrut(20));
            xBox.add(new JLabel("Y:"));
            xBox.add(Box.createHorizontalStrut(4));
            xBox.add(ySpinner);
            topPanel.add(xBox, BorderLayout.CENTER);

            Box whBox = Box.createHorizontalBox();
            whBox.add(new JLabel("W:"));
            whBox.add(Box.createHorizontalStrut(4));
            whBox.add(widthSpinner);
            whBox.add(Box.createHorizontalStrut(20));
            whBox.add(new JLabel("H:"));
            whBox.add(Box.createHorizontalStrut(4));
            whBox.add(heightSpinner);
            topPanel.add(whBox, BorderLayout.SOUTH);

            // The label and the spinners are filled from the same rectangle, and the label is not
            // updated later, so it keeps showing the starting bounds.
            Rectangle rect = shapeModel.getBounds2();
            originalLabel.setText(com.gallarel.util.Messages.getFormattedString("ShapeEditPallette.OriginalBounds", new Integer(rect.x), new Integer(rect.y), new Integer(rect.width), new Integer(rect.height)));
            xSpinner.setValue(new Integer(rect.x));
            ySpinner.setValue(new Integer(rect.y));
            widthSpinner.setValue(new Integer(rect.width));
            heightSpinner.setValue(new Integer(rect.height));

            // Listeners are attached only after the initial values are set, so filling the
            // spinners neither writes the bounds back nor marks the project modified.
            xSpinner.addChangeListener(this);
            ySpinner.addChangeListener(this);
            widthSpinner.addChangeListener(this);
            heightSpinner.addChangeListener(this);

            // Load properties
            String units = null;
            // With no preferences or no RulerUnits entry, the default 1 selects pixels, and only 0
            // selects inches. A value Integer.valueOf cannot parse throws NumberFormatException,
            // which the outer catch handles, skipping the remaining setup.
            if (com.gallarel.util.AppPreferences.save() != null) {
                units = com.gallarel.util.AppPreferences.save().getValue2("RulerUnits");
            }
            int u = 1;
            if (units != null) {
                u = Integer.valueOf(units);
            }
            // Neither button is selected before this point and the item listener is already
            // attached, so this selection fires it once while the dialog opens.
            if (u == 0) {
                inchesButton.setSelected(true);
            } else {
                pixelsButton.setSelected(true);
            }

            // Build lower line
            keepProportionsBox.setText(com.gallarel.util.Messages.getString("ShapeEditPallette.KeepProportions"));
            // Proportions are kept by default; the line branch below turns this off.
            keepProportionsBox.setSelected(true);
            keepProportionsBox.setFocusable(false);
            keepProportionsBox.setBorder(BorderFactory.createEmptyBorder(2, 12, 10, 10));
            keepProportionsBox.addActionListener(new ShadowRatioListener(this));

            // Add properties
            bottomPanel.setLayout(new BorderLayout(10, 10));
            bottomPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 10, 10));
            // At most one set of extra controls is built, chosen by the element's class and its
            // integer type property. A type with no branch below leaves the bottom panel empty.
            if (shapeModel.getProperty("type") != null && (shapeModel instanceof ShapeObject || shapeModel instanceof com.gallarel.model.ImageObject)) {
                int type = shapeModel.getInt("type");
                // Type 2 gets two sliders: a count from 4 to 20 snapped to whole steps, and a
                // depth from 1 to 17 with a tick at every value.
                if (type == 2) {
                    JPanel sidePanel = new JPanel(new BorderLayout());
                    JLabel sidesLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.StarPoints"));
                    JSlider sidesSlider = new JSlider(JSlider.HORIZONTAL, 4, 20, 5);
                    sidesSlider.setMajorTickSpacing(2);
                    sidesSlider.setMinorTickSpacing(1);
                    sidesSlider.setPaintLabels(true);
                    sidesSlider.setPaintTicks(true);
                    sidesSlider.setFocusable(false);
                    sidesSlider.setOpaque(false);
                    sidesSlider.setSnapToTicks(true);
                    int sides = shapeModel.getInt("sides");
                    // A stored 0 is replaced by 5, the slider's initial value. The sliders below
                    // follow the same rule with 9, 30, 31 and 1.
                    if (sides == 0) {
                        sides = 5;
                    }
                    sidesSlider.setValue(sides);
                    sidesSlider.addChangeListener(new SidesSliderListener2(this));

                    JPanel depthPanel = new JPanel(new BorderLayout());
                    JLabel depthLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.StarDepth"));
                    JSlider depthSlider = new JSlider(JSlider.HORIZONTAL, 1, 17, 9);
                    depthSlider.setMajorTickSpacing(1);
                    depthSlider.setPaintLabels(false);
                    depthSlider.setPaintTicks(true);
                    depthSlider.setFocusable(false);
                    depthSlider.setOpaque(false);
                    depthSlider.setSnapToTicks(true);
                    int depth = shapeModel.getInt("starDepth");
                    if (depth == 0) {
                        depth = 9;
                    }
                    depthSlider.setValue(depth);
                    depthSlider.addChangeListener(new DepthSliderListener(this));

                    sidePanel.add(sidesLabel, BorderLayout.NORTH);
                    sidePanel.add(sidesSlider, BorderLayout.CENTER);

                    depthPanel.add(depthLabel, BorderLayout.NORTH);
                    depthPanel.add(depthSlider, BorderLayout.CENTER);

                    bottomPanel.add(sidePanel, BorderLayout.NORTH);
                    bottomPanel.add(depthPanel, BorderLayout.SOUTH);
                } else if (type == 5) {
                    JLabel sidesLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.PolygonSides"));
                    JSlider sidesSlider = new JSlider(JSlider.HORIZONTAL, 4, 20, 5);
                    sidesSlider.setMajorTickSpacing(2);
                    sidesSlider.setMinorTickSpacing(1);
                    sidesSlider.setPaintLabels(true);
                    sidesSlider.setPaintTicks(true);
                    sidesSlider.setFocusable(false);
                    sidesSlider.setOpaque(false);
                    sidesSlider.setSnapToTicks(true);
                    int sides = shapeModel.getInt("sides");
                    if (sides == 0) {
                        sides = 5;
                    }
                    sidesSlider.setValue(sides);
                    sidesSlider.addChangeListener(new SidesSliderListener(this));
                    bottomPanel.add(sidesLabel, BorderLayout.NORTH);
                    bottomPanel.add(sidesSlider, BorderLayout.CENTER);
                } else if (type == 7) {
                    JLabel roundnessLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.CornerRoundness"));
                    JSlider roundnessSlider = new JSlider(JSlider.HORIZONTAL, 20, 70, 30);
                    roundnessSlider.setMinorTickSpacing(2);
                    roundnessSlider.setMajorTickSpacing(10);
                    roundnessSlider.setPaintLabels(true);
                    roundnessSlider.setPaintTicks(true);
                    roundnessSlider.setFocusable(false);
                    roundnessSlider.setOpaque(false);
                    roundnessSlider.setSnapToTicks(false);
                    int roundness = shapeModel.getInt("cornerRounding");
                    if (roundness == 0) {
                        roundness = 30;
                    }
                    roundnessSlider.setValue(roundness);
                    roundnessSlider.addChangeListener(new CornerRoundingSliderListener(this));
                    bottomPanel.add(roundnessLabel, BorderLayout.NORTH);
                    bottomPanel.add(roundnessSlider, BorderLayout.CENTER);
                } else if (type == 12) {
                    JLabel frameWidthLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.FrameThickness"));
                    // The custom labels sit at values 1, 21, 41, 61, 81 and 101 but read 1, 20,
                    // 40, 60, 80 and 100. Major ticks every 20 from the minimum of 1 fall on those
                    // same values.
                    Hashtable labels1 = new Hashtable();
                    labels1 = new Hashtable();
                    labels1.put(new Integer(1), new JLabel("1"));
                    labels1.put(new Integer(21), new JLabel("20"));
                    labels1.put(new Integer(41), new JLabel("40"));
                    labels1.put(new Integer(61), new JLabel("60"));
                    labels1.put(new Integer(81), new JLabel("80"));
                    labels1.put(new Integer(101), new JLabel("100"));
                    JSlider frameWidthSlider = new JSlider(JSlider.HORIZONTAL, 1, 101, 31);
                    frameWidthSlider.setMajorTickSpacing(20);
                    frameWidthSlider.setMinorTickSpacing(10);
                    frameWidthSlider.setPaintLabels(true);
                    frameWidthSlider.setLabelTable(labels1);
                    frameWidthSlider.setPaintTicks(true);
                    frameWidthSlider.setFocusable(false);
                    frameWidthSlider.setOpaque(false);
                    frameWidthSlider.setSnapToTicks(false);
                    int thickness = shapeModel.getInt("frameWidth");
                    if (thickness == 0) {
                        thickness = 31;
                    }
                    frameWidthSlider.setValue(thickness);
                    frameWidthSlider.addChangeListener(new FrameWidthSliderListener(this));
                    bottomPanel.add(frameWidthLabel, BorderLayout.NORTH);
                    bottomPanel.add(frameWidthSlider, BorderLayout.CENTER);
                }
            } else if (shapeModel instanceof com.gallarel.model.LineObject) {
                JLabel thicknessLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.LineThickness"));
                JSlider thicknessSlider = new JSlider(JSlider.HORIZONTAL, 1, 20, 1);
                thicknessSlider.setMajorTickSpacing(2);
                thicknessSlider.setMinorTickSpacing(1);
                thicknessSlider.setPaintLabels(true);
                thicknessSlider.setPaintTicks(true);
                thicknessSlider.setFocusable(false);
                thicknessSlider.setOpaque(false);
                thicknessSlider.setSnapToTicks(true);
                int thickness = shapeModel.getInt("outlineThickness");
                if (thickness == 0) {
                    thickness = 1;
                }
                thicknessSlider.setValue(thickness);
                thicknessSlider.addChangeListener(new OutlineThicknessSliderListener(this));
                keepProportionsBox.setSelected(false);
                bottomPanel.add(thicknessLabel, BorderLayout.NORTH);
                bottomPanel.add(thicknessSlider, BorderLayout.CENTER);
            } else if (shapeModel instanceof com.gallarel.model.TextObject && shapeModel.getProperty("shape") != null) {
                JLabel spacingLabel = new JLabel(com.gallarel.util.Messages.getString("ShapeEditPallette.TextSpacing"));
                double fontKern = shapeModel.getDouble("fontKern");
                SpinnerNumberModel model = new SpinnerNumberModel(fontKern, 0.0, 12.0, 0.1);
                JSpinner kernSpinner = new JSpinner(model);
                kernSpinner.addChangeListener(new FontKernSpinnerListener(this));
                Box kernBox = Box.createHorizontalBox();
                kernBox.add(spacingLabel);
                kernBox.add(Box.createHorizontalStrut(10));
                kernBox.add(kernSpinner);
                kernBox.add(Box.createHorizontalGlue());
                bottomPanel.add(kernBox, BorderLayout.NORTH);
            }

            // Lay out and position dialog
            new com.gallarel.util.DialogCloseAction(this);
            // pack runs first so the dialog has its final size when it is centred on the frame.
            pack();
            setLocationRelativeTo(frame);
            Rectangle shapeBounds = shape.getBounds2();
            // Float division by zero raises no exception: a zero height gives infinity or NaN. The
            // check below resets the ratio to 1 in that case and also when the width is zero.
            aspectRatio = (float) shapeBounds.width / shapeBounds.height;
            if (shapeBounds.width == 0 || shapeBounds.height == 0) {
                aspectRatio = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a pixel rectangle from the four spinners, fills in the other size when proportions
     * are kept, applies the rectangle to the element, and marks the page and main window modified
     * before refreshing the views.
     */
    public final void stateChanged(ChangeEvent e) {
        if (updating) {
            return;
        }
        Object source = e.getSource();

        // Compute whether inches or pixels and construct bounds
        int x, y, width, height;
        // The unit mode comes from the model's number type, not from the radio buttons: Integer
        // values are already pixels, and Double values are inches.
        boolean pixels = xSpinner.getValue() instanceof Integer;
        if (pixels) {
            x = ((Integer) xSpinner.getValue()).intValue();
            y = ((Integer) ySpinner.getValue()).intValue();
            width = ((Integer) widthSpinner.getValue()).intValue();
            height = ((Integer) heightSpinner.getValue()).intValue();
        } else {
            // Inches become pixels by multiplying by scaledDpi over xdlog horizontally and by 600
            // over ydlog vertically. For example, a page 3300 high gives ydlog 11, so a Y of 2.0
            // inches becomes round(600 / 11 * 2.0) = round(109.09) = 109.
            Dimension dim = com.gallarel.util.PageSizing.getPageDimension();
            double xdlog = dim.getWidth() / 300.0;
            double ydlog = dim.getHeight() / 300.0;
            x = (int) Math.round((double) com.gallarel.util.PageSizing.scaledDpi / xdlog * ((Double) xSpinner.getValue()).doubleValue());
            y = (int) Math.round(600.0 / ydlog * ((Double) ySpinner.getValue()).doubleValue());
            width = (int) Math.round((double) com.gallarel.util.PageSizing.scaledDpi / xdlog * ((Double) widthSpinner.getValue()).doubleValue());
            height = (int) Math.round(600.0 / ydlog * ((Double) heightSpinner.getValue()).doubleValue());
        }

        // If constraining, check whether width or height changed
        if (keepProportionsBox.isSelected() && (source == widthSpinner || source == heightSpinner)) {
            updating = true;
            if (source == widthSpinner) {
                // With aspectRatio 2.0 and a new width of 150, the height becomes round(75.0) =
                // 75. A result below 1 is raised to 1 to match the spinner minimum.
                height = Math.round((float) width / aspectRatio);
                if (height <= 0) {
                    height = 1;
                }
                if (pixels) {
                    heightSpinner.setValue(new Integer(height));
                } else {
                    // In inch mode the height spinner gets the inch width divided by the ratio,
                    // worked out from the inch value rather than the rounded pixel height. The
                    // applied rectangle still uses the pixel height derived above.
                    Double twidth = (Double) widthSpinner.getValue();
                    heightSpinner.setValue(new Double((twidth.doubleValue() / (double) aspectRatio)));
                }
            } else if (source == heightSpinner) {
                // This mirrors the width case: a height of 75 at ratio 2.0 gives a width of 150,
                // with a floor of 1.
                width = Math.round((float) height * aspectRatio);
                if (width <= 0) {
                    width = 1;
                }
                if (pixels) {
                    widthSpinner.setValue(new Integer(width));
                } else {
                    Double theight = (Double) heightSpinner.getValue();
                    widthSpinner.setValue(new Double(theight.doubleValue() * (double) aspectRatio));
                }
            }
        }

        // Apply
        shapeModel.applyBounds(new Rectangle(x, y, width, height));
        shapeModel.getPage().changed = true;
        com.gallarel.framework.AppLauncher.mainWindow.setModified(true);
        com.gallarel.framework.AppLauncher.mainWindow.getProjectManager().refreshViews();
        com.gallarel.framework.AppLauncher.mainWindow.refresh();
        // Cleared in every case, after the write into the other spinner has fired its event and
        // been ignored.
        updating = false;
    }

    /**
     * Selecting all the text when a spinner field gains focus lets typing replace the value
     * instead of inserting into it. This listener is registered on the editor fields only by
     * switchUnits.
     */
    public final void focusGained(FocusEvent e) {
        Component comp = e.getComponent();
        if (comp instanceof JTextField) {
            JTextField field = (JTextField) comp;
            field.setText(field.getText());
            field.selectAll();
        }
    }

    public final void focusLost(FocusEvent e) {
    }

    // Rebuild the position and size spinners for pixel or inch units
    void switchUnits(boolean pixels) {
        ((JSpinner.DefaultEditor) xSpinner.getEditor()).getTextField().removeFocusListener(this);
        ((JSpinner.DefaultEditor) ySpinner.getEditor()).getTextField().removeFocusListener(this);
        ((JSpinner.DefaultEditor) widthSpinner.getEditor()).getTextField().removeFocusListener(this);
        ((JSpinner.DefaultEditor) heightSpinner.getEditor()).getTextField().removeFocusListener(this);
        // The focus listeners are taken off the old editor fields first because setModel on a
        // spinner with a default editor installs a new editor; they are added back to the current
        // fields afterwards. The new values come from the element's current bounds, which always
        // hold pixels.
        Rectangle rect = shapeModel.getBounds2();
        if (pixels) {
            Dimension dim = com.gallarel.util.PageSizing.getPageDimension();
            double xdlog = dim.getWidth() / 300.0;
            double ydlog = dim.getHeight() / 300.0;
            // The pixel minimum is the pixel form of one inch, matching the -1.0 minimum of the
            // inch models, or lower when the element already lies further out. The maxima
            // scaledDpi and 600 match the inch maxima xdlog and ydlog.
            int xMargin = (int) Math.round(com.gallarel.util.PageSizing.scaledDpi / xdlog);
            int yMargin = (int) Math.round(600.0 / ydlog);
            xSpinner.setModel(new SpinnerNumberModel(rect.x, Math.min(rect.x, -xMargin), com.gallarel.util.PageSizing.scaledDpi, 1));
            ySpinner.setModel(new SpinnerNumberModel(rect.y, Math.min(rect.y, -yMargin), 600, 1));
            widthSpinner.setModel(new SpinnerNumberModel(rect.width, 1, Integer.MAX_VALUE, 1));
            heightSpinner.setModel(new SpinnerNumberModel(rect.height, 1, Integer.MAX_VALUE, 1));
        } else {
            Dimension dim = com.gallarel.util.PageSizing.getPageDimension();
            double xdlog = dim.getWidth() / 300.0;
            double ydlog = dim.getHeight() / 300.0;
            // Pixels become inches as value over scaledDpi times xdlog, or over 600 times ydlog. The
            // X and Y minima drop below -1.0 when needed because the model constructor rejects a
            // value below its minimum.
            double x = (double) rect.x / com.gallarel.util.PageSizing.scaledDpi * xdlog;
            // For example, a rect.y of 109 on a page with ydlog 11 gives 109 / 600 * 11 = 1.998
            // inches.
            double y = rect.y / 600.0 * ydlog;
            double width = (double) rect.width / com.gallarel.util.PageSizing.scaledDpi * xdlog;
            double height = rect.height / 600.0 * ydlog;
            xSpinner.setModel(new SpinnerNumberModel(x, Math.min(x, -1.0), xdlog, 0.01));
            ySpinner.setModel(new SpinnerNumberModel(y, Math.min(y, -1.0), ydlog, 0.01));
            // A size minimum of 0.01 inch keeps the value positive, like the pixel minimum of 1.
            widthSpinner.setModel(new SpinnerNumberModel(width, 0.01, 2.147483647E09, 0.01));
            heightSpinner.setModel(new SpinnerNumberModel(height, 0.01, 2.147483647E09, 0.01));
        }
        ((JSpinner.DefaultEditor) xSpinner.getEditor()).getTextField().addFocusListener(this);
        ((JSpinner.DefaultEditor) ySpinner.getEditor()).getTextField().addFocusListener(this);
        ((JSpinner.DefaultEditor) widthSpinner.getEditor()).getTextField().addFocusListener(this);
        ((JSpinner.DefaultEditor) heightSpinner.getEditor()).getTextField().addFocusListener(this);
        xSpinner.requestFocus();
    }
}
