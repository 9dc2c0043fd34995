/*
 * Builds and runs a modal dialog that asks for a project name, a project type and a page size in
 * inches, on top of the name, location and OK/Cancel handling of NewAlbumDialog. Choosing a
 * project type refills the size list from that type's message presets, plus a custom entry at the
 * end. Choosing a preset writes its inches into the width and height spinners, and editing a
 * spinner by hand switches the size list back to the custom entry. When the dialog closes, submit
 * stores the chosen type and the size, converted at 300 per inch, in the shared properties map.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.RestrictedTextDocument;
import com.gallarel.util.UiUtils;

/**
 * Dialog window for creating a new project
 */
public final class NewProjectDialog extends NewAlbumDialog implements ChangeListener {

	private JComboBox projectCombo, sizeCombo;

	private JSpinner widthSpinner, heightSpinner;

	/**
	 * These models are kept so actionPerformed can write preset sizes straight into them while the
	 * spinner listeners are detached.
	 */
	private SpinnerNumberModel widthModel, heightModel;

	/**
	 * Holds the last real preset of the current type, taken before the custom entry is appended.
	 * It keeps its earlier value when a type has no presets.
	 */
	String lastPreset;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *            the parent frame
	 * @param properties
	 *            the property map for the new project
	 */
	public NewProjectDialog(Frame frame,
			Map properties) {
		super(frame, properties);
	}

	/**
	 * Builds the components and layout of the dialog
	 */
	@Override
	protected final void initComponents() {

		/* basic dialog layout */
		setTitle(Messages.getString("AppName"));
		setModal(true);
		setResizable(false);
		// The dialog is not resizable, so this size fixes the whole window.
		getContentPane().setPreferredSize(new Dimension(475, 395));

		/* header on top, content panel in the center */
		HeaderPanel headerPanel = new HeaderPanel(Messages
				.getString("NewAlbumDlgTitle"), Messages
				.getString("NewAlbumHeader"), new ImageIcon(getClass()
				.getResource("/images/dlg/album.png")));
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		JLabel locLabel = new JLabel(Messages.getString("ProjLoc"));
		JLabel nameLabel = new JLabel();
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		getContentPane().add(panel, BorderLayout.CENTER);

		/* project name */
		nameLabel.setText(Messages.getString("ProjName"));
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.setText(Messages.getString("Cancel"));
		okButton.setText(Messages.getString("OK"));
		// OK starts disabled; the key listener added to nameField below is what can enable it.
		okButton.setEnabled(false);
		UiUtils.equalizePreferredSize(new JButton[] { cancelButton, okButton });
		new DialogCloseAction(this, okButton);
		nameField.setDocument(new RestrictedTextDocument());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 5, 0, 0);
		panel.add(nameLabel, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The 130 right inset keeps the name field narrower than the location field below it.
		c.insets = new Insets(2, 5, 0, 130);
		panel.add(nameField, c);
		nameField.addFocusListener(new SelectAllOnFocusListener3(this));
		nameField.addActionListener(new ForwardingActionListener5(this));
		nameField.addKeyListener(new OkButtonEnabler(this));

		/* project folder */
		locationField.setEditable(false);
		locationField.setHighlighter(null);
		locationField.setFocusable(false);
		locationField.setBackground(UIManager.getColor("control"));
		locationField.setFont(new Font("SansSerif", Font.PLAIN, 11));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 5, 0, 0);
		panel.add(locLabel, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 0, 0);
		panel.add(locationField, c);
		JButton changeLocButton = new JButton(Messages
				.getString("Mix_ChangeLocationBtn"));
		changeLocButton.setFocusable(false);
		changeLocButton.addActionListener(new DelegatingActionListener3(this));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 0, 0, 0);
		panel.add(changeLocButton, c);

		/* separator line */
		JPanel separatorPanel = new JPanel();
		separatorPanel.setMinimumSize(new Dimension(420, 1));
		separatorPanel.setPreferredSize(new Dimension(420, 1));
		separatorPanel.setBorder(BorderFactory
				.createLineBorder(Color.LIGHT_GRAY));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 0, 10, 0);
		panel.add(separatorPanel, c);

		/* project type panel */
		JPanel projectPanel = new JPanel();
		// With no layout manager, every child of this panel is placed by setBounds, so any new
		// control needs explicit bounds.
		projectPanel.setLayout(null);
		projectPanel.setPreferredSize(new Dimension(420, 120));
		projectPanel.setMinimumSize(new Dimension(420, 120));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 6;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 0, 0);
		panel.add(projectPanel, c);
		JLabel ptLabel = new JLabel("Project type:");
		ptLabel.setBounds(10, 4, 89, 16);
		projectPanel.add(ptLabel);
		String[] projectTypes = new String[ProductType.values().length];
		int ix = 0;
		for (ProductType ptype : ProductType.values()) {
			projectTypes[ix++] = Messages.getString(ptype.toString());
		}
		// The list is sorted so that binarySearch below can find the default type.
		Arrays.sort(projectTypes);
		/* move the default project type to the top of the list */
		int defaultix = Arrays.binarySearch(projectTypes, Messages
				.getString("NewProjectDefault"));
		if (defaultix >= 0) {
			// Puts the default first. Its slot becomes five spaces, which sort ahead of names
			// starting with letters or digits, and slot 0 is then overwritten. For example,
			// {"A","B","C"} with default "C" becomes {"A","B","     "}, sorts to {"
			// ","A","B"}, and ends as {"C","A","B"}. If the default is not found, the list stays
			// alphabetical.
			projectTypes[defaultix] = "     ";
			Arrays.sort(projectTypes);
			projectTypes[0] = Messages.getString("NewProjectDefault");
		}
		projectCombo = new JComboBox(projectTypes);
		projectCombo.setBounds(100, 1, 180, 22);
		projectCombo.setFocusable(false);
		projectCombo.setOpaque(false);
		projectCombo.addActionListener(this);
		projectPanel.add(projectCombo);
		FocusGainedInvoker focusGainedInvoker = new FocusGainedInvoker(this);
		JLabel sizeLabel = new JLabel("Sizes:");
		sizeLabel.setBounds(10, 44, 89, 16);
		projectPanel.add(sizeLabel);
		sizeCombo = new JComboBox();
		sizeCombo.setBounds(100, 41, 180, 22);
		sizeCombo.setFocusable(false);
		sizeCombo.setOpaque(false);
		sizeCombo.addActionListener(this);
		projectPanel.add(sizeCombo);
		sizeCombo.setRenderer(new SelectedItemFilter(this, sizeCombo
				.getRenderer()));

		/* custom dimensions */
		JLabel widthLabel = new JLabel("Width:");
		widthLabel.setBounds(10, 85, 89, 16);
		projectPanel.add(widthLabel);
		// Both spinners start at 8 inches with 0.01 steps; width allows 2 to 72 and height allows
		// 2 to 36.
		widthModel = new SpinnerNumberModel(8d, 2d, 72d, .01d);
		heightModel = new SpinnerNumberModel(8d, 2d, 36d, .01d);
		widthSpinner = new JSpinner(widthModel);
		widthSpinner.setBounds(100, 81, 65, 24);
		widthSpinner.addChangeListener(this);
		widthLabel.setLabelFor(widthSpinner);
		projectPanel.add(widthSpinner);
		JComponent spinnerField = widthSpinner.getEditor();
		// Only the default editor exposes a text field, so any other editor gets no focus
		// listener.
		if (spinnerField instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) spinnerField).getTextField().addFocusListener(focusGainedInvoker);
		}
		JLabel heightLabel = new JLabel("Height:");
		heightLabel.setBounds(190, 85, 60, 16);
		projectPanel.add(heightLabel);
		heightSpinner = new JSpinner(heightModel);
		heightSpinner.setBounds(250, 81, 65, 24);
		heightSpinner.addChangeListener(this);
		heightLabel.setLabelFor(heightSpinner);
		projectPanel.add(heightSpinner);
		spinnerField = heightSpinner.getEditor();
		if (spinnerField instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) spinnerField).getTextField().addFocusListener(focusGainedInvoker);
		}
		JLabel inchesLabel = new JLabel("Inches");
		inchesLabel.setBounds(330, 85, 60, 16);
		projectPanel.add(inchesLabel);
		// This must run after both combos and both spinners exist. setSelectedItem fires an action
		// event even when the item is already selected, so actionPerformed fills sizeCombo here.
		// Adding the first item to the empty list selects it, which applies that preset to the
		// spinners.
		projectCombo.setSelectedItem(Messages.getString("NewProjectDefault"));

		/* footer is button panel */
		JLabel messageLabel = new JLabel(Messages.getString("ProPrintMessage"));
		messageLabel.setFont(new Font("SanSerif", Font.PLAIN, 12));
		messageLabel.setForeground(Color.DARK_GRAY);
		Box hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalStrut(10));
		hBox.add(messageLabel);
		hBox.add(Box.createGlue());
		hBox.add(cancelButton);
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(okButton);
		// Row 7 takes all spare width and height, so the button row sits at the bottom of the
		// panel.
		c = new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 0, 10, 0), 0, 0);
		panel.add(hBox, c);
	}

	/**
	 * After the base handling, if the dialog has been closed, stores the
	 * selected project type and the size (at 300 dpi) in the project properties
	 */
	@Override
	protected final void submit(ActionEvent e) {
		super.submit(e);
		// The base submit hides the dialog when it accepts. If the dialog is still visible, it was
		// not accepted and nothing is stored.
		if (!isVisible()) {
			String type = (String) projectCombo.getSelectedItem();
			final ProductType projectType = PageSizing.findPreset(type);
			properties.put("projectType", projectType);
			float width = ((Double) widthSpinner.getValue()).floatValue();
			float height = ((Double) heightSpinner.getValue()).floatValue();
			// The size is inches times 300, rounded: 8.5 by 4.125 gives 2550 by 1238, since 1237.5
			// rounds up.
			Dimension size = new Dimension(Math.round(width * 300), Math
					.round(height * 300));
			properties.put("projectSize", size);
		}
	}

	/**
	 * Handles changes of the project type and size selections; all other
	 * actions are passed on to the base dialog.
	 * 
	 * @param e
	 *            the {@link ActionEvent} that triggered the actionPerformed call.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == projectCombo) {
			String type = (String) projectCombo.getSelectedItem();
			// The preset key is the displayed type name with each space turned into an underscore,
			// followed by ".presets". A value starting with "[" is treated as having no presets.
			String nospaces = type.replaceAll(" ", "_");
			String presets = Messages.getString(nospaces + ".presets");
			sizeCombo.removeAllItems();
			if ((presets != null) && !presets.startsWith("[")) {
				String[] sizes = UiUtils.splitList(presets);
				for (final String size : sizes) {
					sizeCombo.addItem(size);
				}
			}
			// The custom entry is appended only when at least one preset exists. With none, the
			// size list stays empty and disabled, leaving only the spinners.
			int itemCount = sizeCombo.getItemCount();
			if (itemCount > 0) {
				lastPreset = (String) sizeCombo.getItemAt(itemCount - 1);
				sizeCombo.addItem(Messages.getString("PresetsCustomItem"));
			}
			sizeCombo.setEnabled(itemCount > 0);
		} else if (e.getSource() == sizeCombo) {
			String size = (String) sizeCombo.getSelectedItem();
			if ((size != null) && !size.equals(Messages.getString("PresetsCustomItem"))) {
				// Only the text before the first space is parsed, so "8.5x11 Letter" becomes
				// "8.5x11", giving width 8.5 and height 11. Non-numeric parts around the "x" throw
				// NumberFormatException.
				int pox = size.indexOf(" ");
				if (pox >= 0) {
					size = size.substring(0, pox);
				}
				double width = 0, height = 0;
				pox = size.indexOf("x");
				if (pox >= 0) {
					String swidth = size.substring(0, pox);
					String sheight = size.substring(pox + 1);
					width = Double.parseDouble(swidth);
					height = Double.parseDouble(sheight);
				} else if (size.equals("#10")) {
					width = 9.50;
					height = 4.125;
				} else if (size.equals("A6")) {
					width = 6.50;
					height = 4.75;
				} else if (size.equals("A7")) {
					width = 7.25;
					height = 5.25;
				}
				if ((width > 0) && (height > 0)) {
					// The listeners are removed while the values are set. Otherwise stateChanged
					// would switch the combo to the custom entry right after a preset is chosen.
					widthSpinner.removeChangeListener(this);
					heightSpinner.removeChangeListener(this);
					widthModel.setValue(width);
					heightModel.setValue(height);
					widthSpinner.addChangeListener(this);
					heightSpinner.addChangeListener(this);
				}
			}
		} else {
			// Every other source goes to the base handling, including the OK and Cancel buttons
			// registered in initComponents.
			super.actionPerformed(e);
		}
	}

	/**
	 * {@inheritDoc} Invoked when a custom dimension is filled in by the user
	 */
	public final void stateChanged(ChangeEvent ce) {
		// Selecting the custom entry fires the sizeCombo branch of actionPerformed, which ignores
		// it, so hand-entered values are kept. When the list is empty, selecting an item that a
		// non-editable combo does not contain changes nothing.
		sizeCombo.setSelectedItem(Messages.getString("PresetsCustomItem"));
	}
}
