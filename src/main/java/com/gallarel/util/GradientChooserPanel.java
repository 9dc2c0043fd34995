package com.gallarel.util;

import com.gallarel.dlog.PaintChooserDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;

import org.apache.batik.ext.awt.MultipleGradientPaint;

public final class GradientChooserPanel extends AbstractColorChooserPanel
        implements PropertyChangeListener {

    private MultipleGradientPaint paint;
    private PaintChooserDialog editor;

    private GradientEditorPanel chooser;

    public GradientChooserPanel(MultipleGradientPaint paint,
            PaintChooserDialog editor) {

        this.paint = paint;
        this.editor = editor;
        this.editor.setPaint(paint);
    }

    @Override
    public final void updateChooser() {
    }

    @Override
    protected final void buildChooser() {

        chooser = new GradientEditorPanel();
        chooser.setGradient(paint);
        chooser.addPropertyChangeListener("gradient", this);
        add(chooser);
    }

    @Override
    public final String getDisplayName() {
        return "Gradient";
    }

    @Override
    public final Icon getSmallDisplayIcon() {
        return null;
    }

    @Override
    public final Icon getLargeDisplayIcon() {
        return null;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        MultipleGradientPaint newPaint = (MultipleGradientPaint) evt.getNewValue();
        editor.setPaint(newPaint);

        // Update the selected color
        ColorSelectionModel model = getColorSelectionModel();
        model.setSelectedColor(newPaint.getColors()[0]);

        // fire the property to transform the panel all the way
        editor.getPreviewPanel().firePropertyChange(
                PaintChooserDialog.GRADIENT_MODE, 1, 0);
    }
}
