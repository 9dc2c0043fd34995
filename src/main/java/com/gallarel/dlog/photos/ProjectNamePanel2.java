package com.gallarel.dlog.photos;

import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.InvalidFileCharFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.RestrictedTextDocument;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A wizard page which prompts the user for a name of a new project. This panel furthermore lets the user select the folder the project is
 * created in.
 * 
 */
public class ProjectNamePanel2 extends TransparentWizardPage implements FocusListener
{
	/**
	 * Field with the name of the project.
	 */
	protected JTextField nameField = new JTextField();

	/**
	 * Field where the location (path) of the project is shown.
	 */
	protected JTextField locationField = new JTextField();

	public ProjectNamePanel2()
	{
		try
		{
			setPageBackground(Color.WHITE);
			buildLayout();
			// The location must be filled in first, because suggestName reads it.
			locationField.setText(AppPreferences.save().currentDir);
			suggestName();
		}
		catch (Exception e)
		{
			// A failure here is only printed. The panel stays in whatever state it reached.
			e.printStackTrace();
		}
	}

	/**
	 * Build the UI for this panel.
	 */
	protected void buildLayout()
	{
		// With no layout manager, every component below needs explicit bounds.
		setLayout(null);

		JLabel titleLabel = new JLabel();
		titleLabel.setText(Messages.getString("Mix_ProjectNameMsg"));
		titleLabel.setBounds(10, 0, 420, 40);
		titleLabel.setFont(headerFont);

		JLabel nameLabel = new JLabel();
		nameLabel.setText(Messages.getString("MixNameMsg"));
		nameLabel.setBounds(10, 60, 320, 20);

		nameField.setBounds(9, 85, 301, 22);
		nameField.addKeyListener(new InvalidFileCharFilter(nameField));
		// The key filter is registered on the field, not the document, so it stays in place when
		// the document is replaced.
		nameField.setDocument(new RestrictedTextDocument());
		nameField.setName(Messages.getString("dialog.instaMix.field.name.projectName"));

		JLabel locationLabel = new JLabel();
		locationLabel.setBounds(10, 125, 301, 22);
		locationLabel.setText(Messages.getString("LocationLbl"));

		locationField.setBounds(9, 150, 475, 22);
		locationField.setEditable(false);
		locationField.setBackground(UIManager.getColor("control"));
		// The location is display-only. It changes only through the button and chooseLocation.
		locationField.setHighlighter(null);
		locationField.setFocusable(false);
		locationField.setName("projectLocation");

		JButton btn = new JButton(Messages.getString("Mix_ChangeLocationBtn"));
		btn.setSize(btn.getPreferredSize());
		// Right-aligns the button with the location field and puts it 2 pixels below: y = 150 + 22
		// + 2 = 174.
		btn.setLocation(locationField.getX() + locationField.getWidth() - btn.getWidth(), locationField.getY() + locationField.getHeight() + 2);
		btn.setFocusable(false);
		btn.addActionListener(new PanelButtonListener(this));

		add(titleLabel);
		add(nameLabel);
		add(nameField);
		add(locationLabel);
		add(locationField);
		add(btn);

		// Focus given to the panel is passed on to the name field by focusGained.
		addFocusListener(this);
	}

	/**
	 * Called when the panel gains focus. The name field gets the focus and its text is selected.
	 * 
	 * @param fe
	 *            the focus event issued.
	 * @see FocusListener
	 */
	public void focusGained(FocusEvent fe)
	{
		nameField.requestFocus();
		nameField.selectAll();
		return;
	}

	/**
	 * Called when the panel loses focus.
	 * 
	 * @param fe
	 *            the focus event issued.
	 * @see FocusListener
	 */
	public void focusLost(FocusEvent fe)
	{
	}

	/**
	 * Get the description for this wizard page.
	 * 
	 * @return String description of panel.
	 */

	public static String getDescription()
	{
		return Messages.getString("Mix_AlbumName");
	}

	/**
	 * Checks the contents and returns a non-null string describing any errors. If no errors are encountered, null is returned. This wizard page
	 * verifies a name is specified and that no file of that name exists in the location.
	 * 
	 * @param component
	 *            unused.
	 * @param event
	 *            unused.
	 * @return non-null error String if errors occur null if no errors are encountered.
	 */
	protected String validateContents(Component component, Object event)
	{
		// A name made only of spaces passes this check. The existence check below uses the trimmed
		// name.
		if (nameField.getDocument().getLength() == 0)
			return (Messages.getString("ProjNamePanel.EnterName"));
		if (new File(locationField.getText(), nameField.getText().trim()).exists())
			return (Messages.getString("NameExistsMsg"));
		return (null);
	}

	/**
	 * Suggest a name that is not yet used in the location.
	 */
	private void suggestName()
	{
		String folder = locationField.getText();
		boolean foundName = false;
		int num = 1;
		while (!foundName)
		{
			// Tries 1, 2, 3, ... in order. The first number whose file does not exist in the
			// folder is used, so the loop ends only on a free name.
			File file = new File(folder, UiUtils.formatKey("DefaultAlbumName", "" + num));
			if (!file.exists())
			{
				nameField.setText(file.getName());
				foundName = true;
			}
			num++;
		}
	}

	/**
	 * Change the location of the project to a location chosen by the user.
	 */
	protected final void chooseLocation()
	{
		// The chooser opens on the parent of the current location, so siblings of that folder can
		// be picked.
		JFileChooser fc = new JFileChooser(new File(locationField.getText()).getParentFile());
		fc.setFileHidingEnabled(true);
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setApproveButtonText(Messages.getString("SelectFolder"));
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			// Storing the choice in the preferences makes later panels start in the same folder.
			AppPreferences.save().currentDir = fc.getSelectedFile().getAbsolutePath();
			locationField.setText(fc.getSelectedFile().getAbsolutePath());
		}
	}
}
