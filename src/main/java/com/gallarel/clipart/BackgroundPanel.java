/*
 * Builds the page-background tool panel with fixed pixel positions: five background-source icon
 * buttons (colour fill, paper folder, texture folder, clip-art catalog and custom picture), an
 * opacity slider with a numeric field, an apply-to-all button and a remove button. Inherited
 * button and field members are configured here and wired to listeners that each receive this
 * panel. The panel itself also handles focus and action events from the opacity field. When the
 * model changes, the slider's labels are refreshed before the inherited update runs.
 */
package com.gallarel.clipart;

import com.gallarel.action.BackgroundPictureAction;
import com.gallarel.action.ColorFillPanelBase;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.panels.MarkerTabKeyListener;
import com.gallarel.framework.ui.CustomSlider;
import com.gallarel.model.StoryItem;
import com.gallarel.ui.ThemePainters;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Allows user to apply various types of background effects to a page.
 * 
 */
public class BackgroundPanel extends com.gallarel.framework.panels.BackgroundPanel {
	private static Logger log = Logger.getLogger(BackgroundPanel.class);
	
	public BackgroundPanel() {
	}
	
	@Override
	protected final void initComponents() {
		// With a null layout every child is placed only by its setBounds call in panel pixels, so
		// moving a control means editing its bounds and checking it still fits the 194 by 360
		// area.
		setLayout(null);
		setOpaque(false);

		// Setting both preferred and current size keeps the panel at 194x360 whether or not its
		// container runs a layout manager.
		final Dimension preferredSize = new Dimension(194, 360);
		setPreferredSize(preferredSize);
		setSize(preferredSize);

		// One zero Insets and one 10-point font are shared by all the icon buttons and captions
		// below.
		Insets insets = new Insets(0, 0, 0, 0);
		Font font = new Font("SansSerif", Font.PLAIN, 10);

		// COLOR FILL		
		JLabel colorLabel = new JLabel(Messages.getString("Color"));
		// The three top tiles sit in 64-pixel columns at x 1, 65 and 129, spanning 1 to 193 of the
		// 194-pixel width; each caption fills the 24 pixels above its button at y 26.
		colorLabel.setBounds(1, 0, 64, 24);
		colorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		colorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		colorLabel.setFont(font);
		colorLabel.setForeground(panelTextColor);
		
		// The hideActionText property keeps the action's name off the button face, and it is set
		// before setAction so the first configuration from the action already hides the text.
		opacityPlusButton.putClientProperty("hideActionText", true);
		final ColorFillPanelBase action1 = ServiceLocator.getAction(ColorFillPanelBase.class);
		opacityPlusButton.setAction(action1);
		opacityPlusButton.setBounds(1, 26, 64, 64);
		opacityPlusButton.setBorderPainted(false);
		opacityPlusButton.setFocusPainted(false);
		opacityPlusButton.setContentAreaFilled(false);
		opacityPlusButton.setMargin(insets);
		// setAction may copy icons from the action, so the action's large icon, stored under the
		// LARGE_ICON_KEY string, is applied explicitly afterwards; a missing classpath image makes
		// getResource return null and the ImageIcon constructor then fails.
		opacityPlusButton.setIcon((Icon) action1.getValue("SwingLargeIconKey"));
		opacityPlusButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgcolor2.png")));
		opacityPlusButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgcolor3.png")));
		opacityPlusButton.setOpaque(false);
		opacityPlusButton.setFocusable(false);

		// PAPER DIRECTORY FILL		
		JLabel paperDirLabel = new JLabel(Messages.getString("Dir_Paper"));
		paperDirLabel.setBounds(65, 0, 64, 24);
		paperDirLabel.setHorizontalAlignment(SwingConstants.CENTER);
		paperDirLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		paperDirLabel.setFont(font);
		paperDirLabel.setForeground(panelTextColor);
		
		fileButton.setBounds(65, 26, 64, 64);
		fileButton.setBorderPainted(false);
		fileButton.setFocusPainted(false);
		fileButton.setContentAreaFilled(false);
		fileButton.setMargin(insets);
		fileButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgpaper1.png")));
		fileButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgpaper2.png")));
		fileButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgpaper3.png")));
		fileButton.setOpaque(false);
		fileButton.setFocusable(false);
		// The button's command is the same localized string shown on the paper caption.
		fileButton.setActionCommand(Messages.getString("Dir_Paper"));
		fileButton.addActionListener(new PaperDirectoryListener(this));
		
		// TEXTURE DIRECTORY FILL
		JLabel textureDirLabel = new JLabel(Messages.getString("Dir_Texture"));
		textureDirLabel.setBounds(129, 0, 64, 24);
		textureDirLabel.setHorizontalAlignment(SwingConstants.CENTER);
		textureDirLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		textureDirLabel.setFont(font);
		textureDirLabel.setForeground(panelTextColor);
		
		// This column's button is handled by TextureDirectoryListener and, like the paper button,
		// uses its localized caption text as its command.
		opacityMinusButton.setBounds(129, 26, 64, 64);
		opacityMinusButton.setBorderPainted(false);
		opacityMinusButton.setFocusPainted(false);
		opacityMinusButton.setContentAreaFilled(false);
		opacityMinusButton.setMargin(insets);
		opacityMinusButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgtexture1.png")));
		opacityMinusButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgtexture2.png")));
		opacityMinusButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgtexture3.png")));
		opacityMinusButton.setOpaque(false);
		opacityMinusButton.setFocusable(false);
		opacityMinusButton.setActionCommand(Messages.getString("Dir_Texture"));
		opacityMinusButton.addActionListener(new TextureDirectoryListener(this));

		// CLIP ART CATALOG						
		JLabel catalogLabel = new JLabel(Messages.getString("Dir_Store"));
		// The second row holds two tiles, catalog at x 32 and custom picture at x 98, which
		// together span 32 to 162 and so centre on x 97, the panel's midline.
		catalogLabel.setBounds(32, 94, 64, 24);
		catalogLabel.setHorizontalAlignment(SwingConstants.CENTER);
		catalogLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		catalogLabel.setFont(font);
		catalogLabel.setForeground(panelTextColor);
		
		clearButton.setBounds(32, 116, 64, 64);
		clearButton.setBorderPainted(false);
		clearButton.setFocusPainted(false);
		clearButton.setContentAreaFilled(false);
		clearButton.setMargin(insets);
		clearButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgshop1.png")));
		clearButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgshop2.png")));
		clearButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgshop3.png")));
		clearButton.setOpaque(false);
		clearButton.setFocusable(false);
		clearButton.addActionListener(new CatalogLinkListener(this));
		
		// PICTURE BACKGROUND	 				
		final JLabel imageLabel = new JLabel(Messages.getString("Dir_Custom"));
		imageLabel.setBounds(98, 90, 64, 24);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		imageLabel.setFont(font);
		imageLabel.setForeground(panelTextColor);

		tileButton.putClientProperty("hideActionText", true);
		// The picture tile's behaviour comes from the BackgroundPictureAction returned by
		// ServiceLocator; its icons are set after setAction so they replace any icon the action
		// supplies.
		tileButton.setAction(ServiceLocator.getAction(BackgroundPictureAction.class));
		tileButton.setBounds(98, 116, 64, 64);
		tileButton.setBorderPainted(false);
		tileButton.setFocusPainted(false);
		tileButton.setContentAreaFilled(false);
		tileButton.setMargin(insets);
		tileButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgpicture1.png")));
		tileButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgpicture2.png")));
		tileButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/bkgpicture3.png")));
		tileButton.setOpaque(false);
		tileButton.setFocusable(false);

		// OPACITY SLIDER
		previewLabel.setText(Messages.getString("Opacity"));
		previewLabel.setBounds(20, 180, 153, 24);
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		previewLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		previewLabel.setFont(font);
		previewLabel.setForeground(panelTextColor);

		// field on the right side
		opacityField.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createLineBorder(panelTextColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		opacityField.setHorizontalAlignment(SwingConstants.CENTER);
		// Field and slider both start at 100, so they agree before any item is loaded.
		opacityField.setValue(new Integer(100));
		// The field's y comes from the caption: 180 + 10 = 190.
		opacityField.setBounds(158, previewLabel.getY() + 10, 30, 16);
		opacityField.setFont(font);
		opacityField.setForeground(panelTextColor);
		// Focus loss and Enter in the field go to this panel's own focus and action handlers,
		// while MarkerTabKeyListener also receives the field's key events.
		opacityField.addFocusListener(this);
		opacityField.addActionListener(this);
		opacityField.addKeyListener(new MarkerTabKeyListener(this));

		// On Windows a CustomSlider replaces the plain JSlider, and every setting below applies to
		// whichever was built; a plain JSlider defaults to a 0 to 100 range, giving labels every
		// 10 and ticks every 5.
		opacitySlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();

		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		opacitySlider.setPaintLabels(true);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setOpaque(false);
		opacitySlider.setFocusable(false);
		// The slider's top is derived from the caption: 180 + 24 + 4 = 208, and with height 45 it
		// ends at 253, just above the apply-to-all button at y 256.
		opacitySlider.setBounds(0, previewLabel.getY() + previewLabel.getHeight() + 4, 194, 45);
		opacitySlider.setSnapToTicks(false);
		ThemePainters.getInstance().styleSlider(opacitySlider, font, 20);
		opacitySlider.addChangeListener(new OpacitySliderListener2(this));

		// "APPLY TO ALL" BUTTON
		toggleButton = ThemePainters.getInstance().createButton(Messages.getString("ApplyBkgndToAll"));
		toggleButton.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		// The margin is first zeroed so getInsets reports only the border, then set to the
		// negative of those insets so the border's padding is cancelled and the 11-point text can
		// use nearly the whole 192 by 30 area.
		toggleButton.setMargin(new Insets(-(toggleButton.getInsets().top), -(toggleButton.getInsets().left),
								-(toggleButton.getInsets().bottom), -(toggleButton.getInsets().right)));
		toggleButton.setBounds(1, 256, 192, 30);
		toggleButton.addActionListener(new ApplyBackgroundToAllListener(this));

		// REMOVE BUTTON
		JLabel resetLabel = new JLabel(Messages.getString("Remove"));
		resetLabel.setBounds(73, 284, 48, 24);
		resetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		resetLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		resetLabel.setFont(font);
		resetLabel.setForeground(panelTextColor);

		// The 48-pixel remove button at x 73 also centres on x 97, and it ends at y 350 inside the
		// 360-pixel height.
		resetButton.setBounds(73, 310, 48, 40);
		resetButton.setBorderPainted(false);
		resetButton.setFocusPainted(false);
		resetButton.setContentAreaFilled(false);
		resetButton.setMargin(insets);
		resetButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
		resetButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
		resetButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
		resetButton.setOpaque(false);
		resetButton.setFocusable(false);
		resetButton.addActionListener(new RemoveObjectListener(this));

		// ADD EVERYTHING
		this.add(colorLabel);
		this.add(textureDirLabel);
		this.add(paperDirLabel);
		this.add(catalogLabel);
		this.add(imageLabel);

		this.add(opacityPlusButton);
		this.add(opacityMinusButton);
		this.add(clearButton);
		this.add(fileButton);
		this.add(tileButton);

		this.add(previewLabel);
		this.add(opacitySlider);

		this.add(toggleButton);
		this.add(opacityField);
		this.add(resetLabel);
		this.add(resetButton);

	}

	@Override
	public final void onModelChanged(StoryItem item) {		
		// The slider's tick labels are refreshed through ThemePainters first, then the inherited
		// handling updates the panel for the new item.
		ThemePainters.refreshSliderLabels(opacitySlider);		
		super.onModelChanged(item);
	}

}
