/*
 * Builds a Swing editor for a multi-stop gradient: a multi-thumb slider holds the color stops on a
 * 0 to 1 range, a preview panel shares the slider's model, and further controls pick the style,
 * the cycle method and reverse. setGradient pushes a paint into the thumbs, the style combo, the
 * cycle radios and the preview, stores it and fires a "gradient" property change. refreshPreview
 * reads the preview's gradient back through setGradient, so thumb edits reach the stored paint by
 * that route. updateThumb syncs the color swatch and the remove button to the selected thumb and
 * then refreshes. The static helpers take the panel as an argument and act on its slider and color
 * button.
 */
package com.gallarel.util;

import com.gallarel.dlog.PaintChooserDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.plaf.basic.BasicButtonUI;

import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXMultiThumbSlider;
import org.jdesktop.swingx.color.GradientThumbRenderer;
import org.jdesktop.swingx.color.GradientTrackRenderer;

public class GradientEditorPanel extends JPanel {
    /**
     * Its model is shared with the preview and spans 0.0 to 1.0; thumb positions are the gradient
     * fractions and thumb objects are the stop colors.
     */
    JXMultiThumbSlider thumbSlider;
    JButton removeButton;
    JButton addButton;
    JButton colorButton;
    JComboBox styleCombo;
    DragPanel preview;
    
    private JRadioButton noneRadio;
    JRadioButton reflectRadio;
    JRadioButton repeatRadio;
    JCheckBox reverseCheck;
    private MultipleGradientPaint paint;
    
    /**
     * While true, setGradient leaves the slider thumbs untouched and updates only the style combo,
     * the cycle radios, the preview and the stored paint.
     */
    boolean updatingThumbs = false;
    
    static Logger log = Logger.getLogger(GradientEditorPanel.class);

    public GradientEditorPanel() {
        thumbSlider = new JXMultiThumbSlider();
        preview = new DragPanel();
        // The preview gets the slider's own model object, so both work on the same set of thumbs.
        preview.setModel(thumbSlider.getModel());
        ButtonGroup buttonGroup = new ButtonGroup();
        
        JPanel controlPanel = new JPanel();
        JPanel colorPanel = new JPanel();
        JPanel colorButtonPanel = new JPanel();
        JLabel colorLabel = new JLabel();
        colorButton = new JButton();
        JPanel thumbButtonPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        JPanel optionsPanel = new JPanel();
        JPanel previewPanel = new JPanel();
        JPanel optionControls = new JPanel();
        JLabel styleLabel = new JLabel();
        styleCombo = new JComboBox();
        JLabel typeLabel = new JLabel();

        noneRadio = new JRadioButton();
        reflectRadio = new JRadioButton();
        repeatRadio = new JRadioButton();
        reverseCheck = new JCheckBox();

        controlPanel.setLayout(new GridBagLayout());

        colorPanel.setLayout(new GridBagLayout());
        colorPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Gradient.Color.Label")));
        GridBagConstraints thumbSliderConstraints = new GridBagConstraints();
        thumbSliderConstraints.gridx = 0;
        thumbSliderConstraints.gridy = 0;
        thumbSliderConstraints.gridwidth = 2;
        thumbSliderConstraints.fill = GridBagConstraints.HORIZONTAL;
        thumbSliderConstraints.insets = new Insets(0, 5, 0, 5);
        colorPanel.add(thumbSlider, thumbSliderConstraints);

        thumbButtonPanel.setLayout(new GridLayout(0, 1, 0, 2));

        addButton.setText(Messages.getString("Gradient.Color.Add"));
        addButton.setFocusable(false);
        thumbButtonPanel.add(addButton);

        removeButton.setText(Messages.getString("Gradient.Color.Delete"));
        removeButton.setFocusable(false);
        thumbButtonPanel.add(removeButton);

        GridBagConstraints thumbButtonPanelConstraints = new GridBagConstraints();
        thumbButtonPanelConstraints.gridx = 0;
        thumbButtonPanelConstraints.gridy = 1;
        thumbButtonPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        thumbButtonPanelConstraints.weightx = 1.0D;
        thumbButtonPanelConstraints.insets = new Insets(5, 5, 5, 5);
        colorPanel.add(thumbButtonPanel, thumbButtonPanelConstraints);

        colorButtonPanel.setLayout(new GridBagLayout());

        colorLabel.setText(Messages.getString("Gradient.Color.Color"));
        GridBagConstraints colorLabelConstraints = new GridBagConstraints();
        colorLabelConstraints.gridx = 0;
        colorLabelConstraints.gridy = 0;
        colorLabelConstraints.ipadx = 2;
        colorLabelConstraints.ipady = 2;
        colorLabelConstraints.anchor = GridBagConstraints.EAST;
        colorLabelConstraints.insets = new Insets(4, 4, 4, 4);
        colorButtonPanel.add(colorLabel, colorLabelConstraints);

        // Stays disabled until updateThumb receives a selected index other than -1.
        colorButton.setEnabled(false);
        colorButton.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // A basic UI with the content area unfilled but the button opaque makes its background act
        // as the color swatch; updateThumb and chooseColor set that background, and
        // applyColorToThumb reads it back.
        colorButton.setUI(new BasicButtonUI());
        colorButton.setContentAreaFilled(false);
        colorButton.setFocusable(false);
        colorButton.setOpaque(true);
        colorButton.addActionListener(new ActionForwarder(this));
        
        Dimension colorSize = new Dimension(40,40);
        colorButton.setPreferredSize(colorSize);
        
        GridBagConstraints colorButtonConstraints = new GridBagConstraints();
        colorButtonConstraints.fill = GridBagConstraints.NONE;
        colorButtonConstraints.anchor = GridBagConstraints.WEST;
        colorButtonConstraints.insets = new Insets(5, 4, 0, 10);
        colorButtonPanel.add(colorButton, colorButtonConstraints);

        GridBagConstraints colorButtonPanelConstraints = new GridBagConstraints();
        colorButtonPanelConstraints.gridx = 1;
        colorButtonPanelConstraints.gridy = 1;
        colorButtonPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        colorButtonPanelConstraints.weightx = 1.0D;
        colorButtonPanelConstraints.weighty = 1.0D;
        colorButtonPanelConstraints.insets = new Insets(5, 5, 5, 5);
        colorPanel.add(colorButtonPanel, colorButtonPanelConstraints);

        GridBagConstraints colorPanelConstraints = new GridBagConstraints();
        colorPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        colorPanelConstraints.weightx = 1.0D;
        controlPanel.add(colorPanel, colorPanelConstraints);

        optionsPanel.setLayout(new GridBagLayout());

        optionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Gradient.Options.Label")));
        optionControls.setLayout(new GridBagLayout());

        styleLabel.setText(Messages.getString("Gradient.Options.Style"));
        GridBagConstraints styleLabelConstraints = new GridBagConstraints();
        styleLabelConstraints.gridy = 0;
        styleLabelConstraints.anchor = GridBagConstraints.EAST;
        styleLabelConstraints.insets = new Insets(4, 4, 4, 4);
        optionControls.add(styleLabel, styleLabelConstraints);
        
        // These two strings are temporary; the model is replaced with GradientType.copyValues()
        // further down, and setGradient compares the selection against GradientType values.
        styleCombo.setModel(new DefaultComboBoxModel(new String[] {Messages.getString("Gradient.Options.Linear"), Messages.getString("Gradient.Options.Radial")}));
        styleCombo.setFocusable(false);
        GridBagConstraints styleComboConstraints = new GridBagConstraints();
        styleComboConstraints.gridy = 0;
        styleComboConstraints.anchor = GridBagConstraints.WEST;
        styleComboConstraints.insets = new Insets(4, 4, 4, 4);
        optionControls.add(styleCombo, styleComboConstraints);

        typeLabel.setText(Messages.getString("Gradient.Options.Type"));
        GridBagConstraints typeLabelConstraints = new GridBagConstraints();
        typeLabelConstraints.gridy = 0;
        typeLabelConstraints.anchor = GridBagConstraints.EAST;
        typeLabelConstraints.insets = new Insets(4, 4, 4, 4);
        optionControls.add(typeLabel, typeLabelConstraints);

        buttonGroup.add(noneRadio);
        noneRadio.setSelected(true);
        noneRadio.setText(Messages.getString("Gradient.Options.None"));
        noneRadio.setFocusable(false);
        noneRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        noneRadio.setMargin(new Insets(0, 0, 0, 0));
        GridBagConstraints noneRadioConstraints = new GridBagConstraints();
        noneRadioConstraints.gridy = 0;
        noneRadioConstraints.anchor = GridBagConstraints.WEST;
        noneRadioConstraints.insets = new Insets(4, 4, 4, 4);
        optionControls.add(noneRadio, noneRadioConstraints);

        buttonGroup.add(reflectRadio);
        reflectRadio.setText(Messages.getString("Gradient.Options.Reflect"));
        reflectRadio.setFocusable(false);
        reflectRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        reflectRadio.setMargin(new Insets(0, 0, 0, 0));
        GridBagConstraints reflectRadioConstraints = new GridBagConstraints();
        reflectRadioConstraints.gridx = 3;
        reflectRadioConstraints.gridy = 2;
        reflectRadioConstraints.anchor = GridBagConstraints.WEST;
        reflectRadioConstraints.insets = new Insets(0, 4, 4, 4);
        optionControls.add(reflectRadio, reflectRadioConstraints);

        buttonGroup.add(repeatRadio);
        repeatRadio.setText(Messages.getString("Gradient.Options.Repeat"));
        repeatRadio.setFocusable(false);
        repeatRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        repeatRadio.setMargin(new Insets(0, 0, 0, 0));
        GridBagConstraints repeatRadioConstraints = new GridBagConstraints();
        repeatRadioConstraints.gridx = 3;
        repeatRadioConstraints.gridy = 3;
        repeatRadioConstraints.anchor = GridBagConstraints.WEST;
        repeatRadioConstraints.insets = new Insets(4, 4, 4, 4);
        optionControls.add(repeatRadio, repeatRadioConstraints);

        reverseCheck.setText(Messages.getString("Gradient.Options.Reverse"));
        reverseCheck.setFocusable(false);
        reverseCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        reverseCheck.setMargin(new Insets(0, 0, 0, 0));
        GridBagConstraints reverseCheckConstraints = new GridBagConstraints();
        reverseCheckConstraints.gridx = 1;
        reverseCheckConstraints.gridy = 3;
        reverseCheckConstraints.anchor = GridBagConstraints.WEST;
        reverseCheckConstraints.insets = new Insets(4, 4, 4, 4);
        optionControls.add(reverseCheck, reverseCheckConstraints);

        GridBagConstraints optionControlsConstraints = new GridBagConstraints();
        optionControlsConstraints.anchor = GridBagConstraints.NORTHWEST;
        optionsPanel.add(optionControls, optionControlsConstraints);

        GridBagConstraints optionsPanelConstraints = new GridBagConstraints();
        optionsPanelConstraints.gridy = 1;
        optionsPanelConstraints.anchor = GridBagConstraints.NORTH;
        optionsPanelConstraints.weightx = 1.0D;
        optionsPanelConstraints.weighty = 1.0D;
        controlPanel.add(optionsPanel, optionsPanelConstraints);

        previewPanel.setLayout(new GridBagLayout());

        previewPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Gradient.Preview.Label")));
        preview.setBorder(BorderFactory.createEtchedBorder());
        preview.setPreferredSize(new Dimension(130, 130));
        GridBagConstraints previewConstraints = new GridBagConstraints();
        previewConstraints.fill = GridBagConstraints.BOTH;
        previewConstraints.weightx = 10.0D;
        previewConstraints.weighty = 10.0D;
        previewPanel.add(preview, previewConstraints);

        GridBagConstraints previewPanelConstraints = new GridBagConstraints();
        previewPanelConstraints.gridx = 1;
        previewPanelConstraints.gridy = 0;
        previewPanelConstraints.gridheight = 2;
        previewPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        previewPanelConstraints.anchor = GridBagConstraints.NORTH;
        previewPanelConstraints.weightx = 1.0D;
        previewPanelConstraints.weighty = 1.0D;
        controlPanel.add(previewPanel, previewPanelConstraints);

        setLayout(new BorderLayout());
        add(controlPanel, BorderLayout.CENTER);

        // The remove button is enabled only by updateThumb for a real selection, and
        // updateRemoveButton disables it again whenever two or fewer thumbs remain.
        removeButton.setEnabled(false);
        // The listener watches the swatch's "background" property, which updateThumb,
        // applyColorToThumb and chooseColor all change.
        colorButton.addPropertyChangeListener("background", new PropertyChangeRefresher(this));
        
        // A single listener instance serves the add and remove buttons, the style combo, the three
        // cycle radios and the reverse check box.
        ControlListener controlListener = new ControlListener(this);
        addButton.addActionListener(controlListener);
        removeButton.addActionListener(controlListener);
        
        styleCombo.addItemListener(controlListener);
        styleCombo.setModel(new DefaultComboBoxModel(GradientType.copyValues()));
        noneRadio.addActionListener(controlListener);
        reflectRadio.addActionListener(controlListener);
        repeatRadio.addActionListener(controlListener);
        reverseCheck.addActionListener(controlListener);
        
        
        // The range is set before any thumbs are added, so the starting stops at 0.0, 0.5 and 1.0
        // all lie inside it.
        thumbSlider.setOpaque(false);
        thumbSlider.setPreferredSize(new Dimension(100, 35));
        thumbSlider.getModel().setMinimumValue(0.0f);
        thumbSlider.getModel().setMaximumValue(1.0f);
        // Three starting stops (black, red, white) leave the thumb count above two, so remove can
        // be enabled once a thumb is selected.
        thumbSlider.getModel().addThumb(0.0f, Color.black);
        thumbSlider.getModel().addThumb(0.5f, Color.red);
        thumbSlider.getModel().addThumb(1.0f, Color.white);
        thumbSlider.setThumbRenderer(new GradientThumbRenderer());
        thumbSlider.setTrackRenderer(new GradientTrackRenderer());
        
        // The thumb listener is added only after the starting thumbs exist.
        thumbSlider.addMultiThumbListener(new GradientThumbListener(this));
        preview.addPropertyChangeListener("gradient", new PropertyChangeForwarder(this));
        // Runs the preview's gradient through setGradient so the controls and the stored paint
        // match the preview when construction finishes.
        refreshPreview();
    }

    /**
     * Returns at once when p is the very object already stored. A null p therefore returns while
     * paint is still null; after that p must be non-null, because getFractions is called on it.
     */
    public final void setGradient(MultipleGradientPaint p) {
        if (paint == p)
            return;
        
        float[] frac = p.getFractions();
        Color[] colors = p.getColors();

        if (!updatingThumbs) {
            // When the number of stops differs, every thumb is removed and rebuilt from the paint.
            // When it matches, the existing thumbs are updated in place by index. For example, 3
            // thumbs and a 4-stop paint leads to 3 removals and 4 additions.
            if (thumbSlider.getModel().getThumbCount() != p.getColors().length) {
                // Removing index 0 over and over empties the model whatever its size.
                while (thumbSlider.getModel().getThumbCount() > 0)
                    thumbSlider.getModel().removeThumb(0);

                for (int i = 0; i < frac.length; i++) {
                    
                    thumbSlider.getModel().addThumb(frac[i], colors[i]);
                }
                
            } else {
                // Indexes the thumbs and the colors array by the length of the fractions array, so
                // it relies on the thumb count matching the paint's stop count.
                for (int i = 0; i < frac.length; i++) {                
                    thumbSlider.getModel().getThumbAt(i).setObject(colors[i]);
                    thumbSlider.getModel().getThumbAt(i).setPosition(frac[i]);
                }
            }

        }

        // A radial paint selects Radial and any other paint selects Linear. The selection is
        // compared by reference and is changed only when it differs.
        if (p instanceof RadialGradientPaint) {
            if (styleCombo.getSelectedItem() != GradientType.Radial)
                styleCombo.setSelectedItem(GradientType.Radial);
        }
        else {
            if (styleCombo.getSelectedItem() != GradientType.Linear)
                styleCombo.setSelectedItem(GradientType.Linear);
        }
        
        // The cycle method selects the matching radio and sets the preview flags to match.
        if (p.getCycleMethod() == MultipleGradientPaint.REFLECT) {
            // The three cycle checks are separate ifs; a cycle method matching none of them leaves
            // the radios and the preview flags as they were.
            reflectRadio.setSelected(true);
            preview.setRepeat(false);
            preview.setReflect(true);
        }
        if (p.getCycleMethod() == MultipleGradientPaint.REPEAT) {
            repeatRadio.setSelected(true);
            preview.setReflect(false);
            preview.setRepeat(true);
        }
        if (p.getCycleMethod() == MultipleGradientPaint.NO_CYCLE) {
            noneRadio.setSelected(true);
            preview.setReflect(false);
            preview.setRepeat(false);
        }

        // The preview is updated before the field so that old still holds the previous paint for
        // the property-change event.
        preview.setGradient(p);
        MultipleGradientPaint old = paint;
        paint = p;
        firePropertyChange("gradient", old, paint);
        repaint();
    }

    /**
     * Reads the preview's current gradient and sends it back through setGradient. This is how
     * thumb edits made through the shared model end up in the stored paint and its listeners.
     */
    final void refreshPreview() {
        setGradient(preview.getGradient());
    }

    /**
     * An index of -1 means no selection: the swatch is disabled and set to black, and remove is
     * disabled. Any other index enables both and shows the given color. The position argument is
     * only logged.
     */
    final void updateThumb(int selectedIndex, float position, Color color) {

        log.debug("updating: " + selectedIndex + " " + position + " "
                + color);

        if (selectedIndex == -1) {
            colorButton.setEnabled(false);
            colorButton.setBackground(Color.black);
            removeButton.setEnabled(false);
        } else {
            colorButton.setEnabled(true);
            colorButton.setBackground(color);
            removeButton.setEnabled(true);
        }
        // Must come after the enabling above, so the two-thumb minimum overrides a selection.
        // Example: with 2 thumbs and index 1 selected, remove is enabled and then disabled again
        // here.
        updateRemoveButton();
        refreshPreview();
    }

    final void updateRemoveButton() {
        // Only ever disables the button. Going from 3 thumbs to 2 disables it, and adding a thumb
        // back does not re-enable it until the next updateThumb with a selection.
        if (thumbSlider.getModel().getThumbCount() <= 2) {
            removeButton.setEnabled(false);
        }
    }

    /**
     * Passing null as the old value makes the event fire even though the paint has not been
     * replaced, as long as paint is non-null.
     */
    final void fireGradientChanged() {
        firePropertyChange("gradient", null, paint);
        preview.refresh();
        preview.repaint();
    }

    /**
     * Copies the swatch color into the selected thumb; it does nothing when the slider reports no
     * selection (-1).
     */
    final void applyColorToThumb() {
        int selectedIndex = thumbSlider.getSelectedIndex();
        if (selectedIndex >= 0) {
            Color c = colorButton.getBackground();
            
            thumbSlider.getModel().getThumbAt(selectedIndex).setObject(c);

            // Passes the thumb's own position so updateThumb keeps the selection state and then
            // refreshes the preview.
            updateThumb(selectedIndex, thumbSlider.getModel().getThumbAt(selectedIndex).getPosition(), c);
        }
    }

    /**
     * The wait cursor covers only the construction of the dialog and is restored before it is
     * shown. A null color from the dialog means nothing was chosen, and the panel is left
     * unchanged.
     */
    static void chooseColor(GradientEditorPanel panel, ActionEvent event) {
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PaintChooserDialog dialog = new PaintChooserDialog(panel, Messages.getString("Gradient.ChooseAColor"), panel.colorButton.getBackground(), null);
        panel.setCursor(Cursor.getDefaultCursor());
        dialog.setVisible(true);
        Color color = dialog.getColor();
        if (color != null) {
            // Must come before applyColorToThumb, which reads the new color from the swatch's
            // background.
            panel.colorButton.setBackground(color);
            panel.applyColorToThumb();
            panel.fireGradientChanged();
        }
    }

    static void addThumb(GradientEditorPanel panel) {
        // Each new stop starts as black at position 0.2. The index returned by the model is only
        // logged here.
        int added = panel.thumbSlider.getModel().addThumb(0.2f, Color.black);
        log.debug("new number = " + added);
    }

    static void removeThumb(GradientEditorPanel panel) {
        int selectedIndex = panel.thumbSlider.getSelectedIndex();
        if (selectedIndex >= 0) {
            // After removal the selection controls are cleared with index -1, which disables the
            // swatch and remove button and refreshes the preview.
            panel.thumbSlider.getModel().removeThumb(selectedIndex);
            panel.updateThumb(-1, -1.0f, null);
        }
    }
    
}
