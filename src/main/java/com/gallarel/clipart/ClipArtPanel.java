package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.panels.EmbellishEditPanel;
import com.gallarel.framework.panels.SilentTabKeyListener;
import com.gallarel.ui.ThemePainters;
import com.gallarel.undo.OpacityEdit;
import com.gallarel.undo.RotateEdit;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Clip art editing controls laid out by hand in a fixed 194 x 378 area, in the manner of the
 * stamp panel. The buttons, fields and sliders come from EmbellishEditPanel, which handles their
 * actions; the two sliders report here.
 */
public final class ClipArtPanel extends EmbellishEditPanel implements ChangeListener {

	@Override
	protected final void initComponents() {
		// With a null layout every child is placed by setBounds.
		setLayout(null);
		setOpaque(false);
		Font smallFont = new Font("SansSerif", Font.PLAIN, 9);
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		Border fieldBorder = BorderFactory.createLineBorder(panelTextColor, 1);
		SilentTabKeyListener keyListener = new SilentTabKeyListener(this);
		Dimension size = new Dimension(194, 378);
		setPreferredSize(size);
		setSize(size);

		addCaptions("Add", "Clip Art", 11, 64, smallFont, 26);
		addButton(clearButton, "addemb", "Add Clip Art", 11, 26, 64, 64);
		addCaptions("Drop", "Shadow", 133, 48, font, 50);
		addButton(shadowButton, "dropshadow", "Shadow", 133, 50, 48, 40);

		addCaptions("Mirror", null, 1, 48, font, 120);
		addButton(mirrorButton, "mirror", "Flip Horizontal", 1, 120, 48, 40);
		addCaptions("Flip", null, 49, 48, font, 120);
		addButton(flipButton, "flip", "Flip Vertical", 49, 120, 48, 40);
		addCaptions("Rotate", "90\u00b0 Left", 97, 48, smallFont, 120);
		addButton(rotateLeftButton, "rotateleft", "Rotate Left", 97, 120, 48, 40);
		addCaptions("Rotate", "90\u00b0 Right", 145, 48, smallFont, 120);
		addButton(rotateRightButton, "rotateright", "Rotate Right", 145, 120, 48, 40);

		JLabel freeRotateLabel = caption(Messages.getString("FreeRotate"), 20, 172, 153, 15, font);
		setUpField(rotationField, 0, freeRotateLabel.getY(), fieldBorder, keyListener, font);
		// The range is widened after the value is set; 0 lies in both the default and the final
		// range. Ticks every 45 degrees give nine marks from -180 to 180.
		rotationSlider.setMajorTickSpacing(45);
		rotationSlider.setMinorTickSpacing(15);
		rotationSlider.setValue(0);
		rotationSlider.setMaximum(180);
		rotationSlider.setMinimum(-180);
		setUpSlider(rotationSlider, freeRotateLabel, font, 90);

		JLabel opacityLabel = caption(Messages.getString("Opacity"), 20,
				rotationSlider.getY() + rotationSlider.getHeight() + 8, 153, 15, font);
		setUpField(opacityField, 100, opacityLabel.getY(), fieldBorder, keyListener, font);
		// The default 0..100 range is the opacity in percent.
		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		setUpSlider(opacitySlider, opacityLabel, font, 20);

		addCaptions("Rotate", "180\u00b0", 1, 48, smallFont, 328);
		addButton(rotate180Button, "rotate180", "Rotate180", 1, 328, 48, 40);
		addCaptions("Details", null, 49, 48, font, 328);
		addButton(detailsButton, "edit", "Details", 49, 328, 48, 40);
		addCaptions("Reset", null, 97, 48, font, 328);
		addButton(resetButton, "reset", "Reset", 97, 328, 48, 40);
		addCaptions("Remove", null, 145, 48, font, 328);
		addButton(orderButton, "remove", "Remove", 145, 328, 48, 40);
	}

	/**
	 * The sliders follow the rotation and opacity of the selected clip art. While the panel fills
	 * itself from the selection nothing changes; while a slider is dragged only its field follows.
	 * One undo edit is posted when the drag ends with a new value.
	 */
	public final void stateChanged(ChangeEvent event) {
		if (updating || embellish == null) {
			return;
		}
		JSlider slider = (JSlider) event.getSource();
		int value = slider.getValue();
		if (slider == rotationSlider) {
			rotationField.setText(String.valueOf(value));
			int old = embellish.getInt("rotation");
			if (slider.getValueIsAdjusting() || value == old) {
				return;
			}
			AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(embellish, old));
			embellish.setRotation(value);
		} else {
			opacityField.setText(String.valueOf(value));
			float old = (float) embellish.getDouble("imageopacity");
			// A missing imageopacity property means fully opaque.
			if (embellish.getProperty("imageopacity") == null) {
				old = 1.0f;
			}
			float opacity = value / 100.0f;
			if (slider.getValueIsAdjusting() || opacity == old) {
				return;
			}
			AppLauncher.mainWindow.getUndoSupport().postEdit(new OpacityEdit(embellish, old));
			embellish.setOpacity(opacity);
		}
		embellish.getPage().changed = true;
		AppLauncher.mainWindow.setModified(true);
		AppLauncher.mainWindow.getPrimaryView().refresh();
	}

	/**
	 * One or two 12-pixel caption lines ending at buttonY, where the button below them starts.
	 */
	private void addCaptions(String first, String second, int x, int width, Font font, int buttonY) {
		if (second != null) {
			add(caption(first, x, buttonY - 23, width, 12, font));
			add(caption(second, x, buttonY - 12, width, 12, font));
		} else {
			add(caption(first, x, buttonY - 12, width, 12, font));
		}
	}

	private JLabel caption(String text, int x, int y, int width, int height, Font font) {
		JLabel label = new JLabel(text);
		label.setBounds(x, y, width, height);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.BOTTOM);
		label.setFont(font);
		label.setForeground(panelTextColor);
		return label;
	}

	/**
	 * An icon-only button showing images/ccControls/&lt;image&gt;1..3.png, handled by the base
	 * panel.
	 */
	private void addButton(AbstractButton button, String image, String command, int x, int y,
			int width, int height) {
		button.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/" + image + "1.png")));
		button.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/" + image + "2.png")));
		button.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/" + image + "3.png")));
		button.setBounds(x, y, width, height);
		button.setOpaque(false);
		button.setFocusable(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setActionCommand(command);
		button.addActionListener(this);
		add(button);
	}

	private void setUpField(JFormattedTextField field, int value, int y, Border border,
			SilentTabKeyListener keyListener, Font font) {
		field.setBounds(158, y, 30, 16);
		field.setOpaque(false);
		field.setBorder(border);
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setValue(new Integer(value));
		field.setFont(font);
		field.setForeground(panelTextColor);
		// With traversal keys off, Tab reaches the key listener as an ordinary key event.
		field.setFocusTraversalKeysEnabled(false);
		field.addFocusListener(this);
		field.addActionListener(this);
		field.addKeyListener(keyListener);
		add(field);
	}

	private void setUpSlider(JSlider slider, JLabel title, Font font, int labelEvery) {
		slider.setSnapToTicks(false);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setOpaque(false);
		slider.setFocusable(false);
		slider.setBounds(0, title.getY() + title.getHeight() + 3, 194, 45);
		ThemePainters.getInstance().styleSlider(slider, font, labelEvery);
		slider.addChangeListener(this);
		add(title);
		add(slider);
	}
}
