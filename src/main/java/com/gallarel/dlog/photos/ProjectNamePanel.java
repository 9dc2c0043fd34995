/*
 * Lays out the project name and location page with absolute pixel positions, reusing the name and
 * location fields that ProjectNamePanel2 provides. The name field filters characters invalid in
 * file names. The location field is read-only and unfocusable, and the button beside it calls
 * chooseLocation through LocationButtonListener.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.InvalidFileCharFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.RestrictedTextDocument;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class ProjectNamePanel extends ProjectNamePanel2 {

	@Override
	protected final void buildLayout() {

		// With no layout manager every component needs explicit bounds, which are set below before
		// each one is added.
		this.setLayout(null);

		JLabel nameLabel = new JLabel();
		nameLabel.setText(Messages.getString("Mix_ProjectNameMsg"));
		nameLabel.setBounds(35, 0, 420, 40);

		JLabel nameMsgLabel = new JLabel();
		nameMsgLabel.setText(Messages.getString("MixNameMsg"));
		nameMsgLabel.setBounds(35, 60, 320, 20);

		nameField.setBounds(34, 85, 301, 22);
		nameField.addKeyListener(new InvalidFileCharFilter(nameField));
		nameField.setDocument(new RestrictedTextDocument());
		nameField.setName(Messages.getString("dialog.instaMix.field.name.projectName"));

		JLabel locationLabel = new JLabel();
		locationLabel.setBounds(35, 125, 301, 22);
		locationLabel.setText(Messages.getString("LocationLbl"));

		locationField.setBounds(34, 150, 475, 22);
		locationField.setEditable(false);
		// Gives the read-only field the panel's control color so it does not look editable.
		locationField.setBackground(UIManager.getColor("control"));
		locationField.setHighlighter(null);
		locationField.setFocusable(false);
		locationField.setName("projectLocation");

		JButton locationButton = new JButton(Messages.getString("Mix_ChangeLocationBtn"));
		// The button is sized first because its position depends on its width: it is right-aligned
		// with the field and 2 pixels below it, so x = 34 + 475 - width and y = 150 + 22 + 2 =
		// 174.
		locationButton.setSize(locationButton.getPreferredSize());
		locationButton.setLocation(locationField.getX() + locationField.getWidth() - locationButton.getWidth(), locationField.getY() + locationField.getHeight() + 2);
		locationButton.setFocusable(false);
		locationButton.addActionListener(new LocationButtonListener(this));

		add(nameLabel);
		add(nameMsgLabel);
		add(nameField);
		add(locationLabel);
		add(locationField);
		add(locationButton);
		// The panel registers itself, so ProjectNamePanel2 supplies the focus handling.
		addFocusListener(this);
	}

	public static String getDescription() {
		return Messages.getString("Mix_AlbumName");
	}

}
