package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;
import com.gallarel.util.InvalidFileCharFilter;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Handles issuing a rename request for the currently opened project.
 * 
 */
public class RenameProjectAction extends BuilderAction {

	/**
	 * Set by findNameField so a key filter can be attached to the input dialog's text field.
	 */
	private JTextField nameField;

	private AppWindow app;

	/**
	 * Constructs a new <tt>RenameProjectAction</tt> object.
	 */
	public RenameProjectAction() {
		this(Messages.getString("Item_RenameAlbum"));
	}

	/**
	 * Constructs a <tt>RenameProjectAction</tt> object with the specified
	 * action name.
	 * 
	 * @param text
	 *            the name of the action
	 */
	private RenameProjectAction(String text) {
		super(text);
	}

	/* Displays a message to the user if the project couldn't be renamed */
	private static void showRenameError(Frame frame, String originalName,
			String newName) {
		StringBuilder msg = new StringBuilder();
		msg.append("<html>");
		msg.append("Unable to rename the \"{0}\" ");
		msg.append(Messages.getString("Common.project"));
		msg.append(" to \"{1}\".<br>");
		msg.append("Please try to rename your ");
		msg.append(Messages.getString("Common.project"));
		msg.append(" again.<br><br>If this ");
		msg.append("problem persists, {2}</html>");

		// {0} is the original name, {1} the new name and {2} the support text. The message is HTML
		// so the <br> breaks render in the option pane.
		String errMsg = MessageFormat.format(msg.toString(), originalName,
				newName, Messages.getString("ContactTechSupport"));

		JOptionPane.showMessageDialog(frame, errMsg, "Unable to Rename "
				+ Messages.getString("Common.Project"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Helps get access to the JOptionPane's text field so restraints can be set
	 * on it.
	 */
	private void findNameField(Container c) {
		// Depth-first search. The break only ends the loop at the current level.
		int count = c.getComponentCount();
		Component list[] = c.getComponents();

		// now do I have the option pane's text field?
		for (int i = 0; i < count; i++) {
			// no? then search this component for it
			log.debug("Next component: " + list[i]);
			if (list[i] instanceof JTextField) {
				log.debug("Found text field");
				nameField = (JTextField) list[i];
				break;
			} else if (list[i] instanceof Container) {
				findNameField((Container) list[i]);
			}
		}
	}

	/**
	 * Performs the associated action of a <tt>BuilderAction</tt>.
	 * 
	 * @return always 0
	 */
	@Override
	public final int perform() {
		boolean proceed = false;
		int i = 0;
		File projectFile = null;
		File projectFolder = null;
		File newProjectFolder = null;
		String newName = null;

		// store the app reference
		app = AppLauncher.mainWindow;
		ProjectController pc = app.getProjectManager();

		// save off original name
		String originalName = FileUtil.removeExtension(pc.projectFile
				.getName());

		// get confirmation message
		int response = JOptionPane.showConfirmDialog(app.getFrame(),
				Messages.getString("MsgVerifyRename"),
				"Confirm Rename Request", JOptionPane.YES_NO_OPTION);

		if (response != JOptionPane.YES_OPTION) {
			return 0;
		}

		// Repeats until the name passes the existence and length checks. Cancelling, closing the
		// dialog or entering an empty name returns without renaming.
		while (!proceed) {
			JOptionPane optionPane = new JOptionPane(MessageFormat.format(
					"Enter the new name for the \"{0}\" "
							+ Messages.getString("Common.project") + ":",
					originalName), JOptionPane.INFORMATION_MESSAGE,
					JOptionPane.OK_CANCEL_OPTION);
			optionPane.setWantsInput(true);

			// limit keyboard input so the user can't enter invalid file names
			findNameField(optionPane);
			if (nameField != null) {
				nameField.addKeyListener(new InvalidFileCharFilter(nameField));
			}

			// display the input dialog
			JDialog dialog = optionPane.createDialog(app.getFrame(), "New "
					+ Messages.getString("Common.Project") + " Name");
			dialog.setVisible(true);

			// check user response
			Object selectedValue = optionPane.getValue();
			if (selectedValue == null) { // dialog closed
				return 0;
			} else {
				// Did the user CONFIRM this change?
				i = Integer.valueOf(selectedValue.toString()).intValue();
				if (i != JOptionPane.OK_OPTION) {
					return 0;
				}
			}

			// Got the new project name, but is it empty?
			newName = (String) optionPane.getInputValue();
			if (newName == null || newName.equals("")) {
				return 0;
			}

			// save reference to the project being renamed
			projectFile = pc.projectFile;
			projectFolder = projectFile.getParentFile();
			log.debug("Project folder: " + projectFolder);
			// The new folder is a sibling of the current project folder, named exactly as typed.
			newProjectFolder = new File(projectFolder.getParentFile(), newName);

			// before proceeding, first see if there's already a project with
			// this name?...
			// if there is, then inform them of that and ask for a different
			// name
			log.debug("Checking if new project folder exists: "
					+ newProjectFolder);
			if (newProjectFolder.exists()) {
				String err = new StringBuilder().append(
						Messages.getString("Common.ProjectArticle"))
						.append(" ").append(Messages.getString("Common.project"))
						.append(" with the name \"{0}\" already exists. ")
						.append("Please choose another name.").toString();

				err = MessageFormat.format(err, newName);

				JOptionPane.showMessageDialog(app.getFrame(), err, Messages
						.getString("Common.Project")
						+ " Name Already Exists",
						JOptionPane.WARNING_MESSAGE);
				proceed = false;
				continue;
			}

			// also, validate the new name is not too long...
			if (newName.length() >= 28) {
				StringBuilder err = new StringBuilder();
				err.append("The ").append(Messages.getString("Common.project"));
				err.append(" name can be no more ").append(
						"than 27 characters. Please choose another name.");

				JOptionPane.showMessageDialog(app.getFrame(), err.toString(),
						Messages.getString("Common.Project")
								+ " Name Too long", JOptionPane.WARNING_MESSAGE);
				proceed = false;
				continue;
			}

			// Otherwise continue with rename process
			proceed = true;

		}

		// The file is renamed first, inside the old folder; the folder is renamed second. This
		// lets a folder failure be undone by renaming the file back.
		File newProjectFile = new File(projectFolder, newName
				+ Messages.getString("project_ext"));
		log.debug("Renaming " + projectFile + " to:\n" + newProjectFile);
		// Keeps the absolute original path for the rollback below.
		File oldProjectFile = new File(projectFile.getAbsolutePath());
		if (!projectFile.renameTo(newProjectFile)) {
			showRenameError(app.getFrame(), originalName, newName);
			return 0;
		}

		// renaming the file was successful, so next rename the project
		// folder to the new name
		log.debug("Renaming project folder to: " + newProjectFolder);
		if (!projectFolder.renameTo(newProjectFolder)) {
			// if this renaming fails, we need to rename the project file
			// BACK to its original name
			log.debug("Renaming back to: " + oldProjectFile);
			newProjectFile.renameTo(oldProjectFile);

			showRenameError(app.getFrame(), originalName, newName);
			return 0;
		}

		// the files have been renamed on the file system; now update the
		// opened project data, the menu and the project folders

		// get the new project file
		newProjectFile = new File(newProjectFolder, newProjectFile.getName());

		// now update the global projects variables to reflect the new name
		pc.projectFile = newProjectFile;
		// Both the controller and the project model take the rebuilt path inside the renamed
		// folder.
		pc.project.setPath(newProjectFile.getAbsolutePath());

		// reset the project folders
		pc.project.resetFolders();

		// Follows resetFolders so the controller receives the folders for the new location.
		pc.setProjectFolder(pc.project.folders);

		// now update preferences to reflect the new location of the project
		AppPreferences.save().setValue("project", newProjectFile.getAbsolutePath());

		// now find the correct recent entry in the menu and update it
		// the correct entry is expected to be listed first, but validate it
		JMenu viewMenu = app.getViewMenu();
		// Only the first view menu item is examined. If its text is not the original name, the
		// menu and the "Recent" preference are left unchanged.
		Component menuComponent = viewMenu.getMenuComponent(0);
		if (menuComponent instanceof JMenuItem) {
			JMenuItem firstRecentMenuItem = (JMenuItem) menuComponent;
			if (firstRecentMenuItem.getText().equals(originalName)) {
				// then this is the menu item to update with the new name
				firstRecentMenuItem.setText(newName);
				// its command will be the whole file name
				firstRecentMenuItem
						.setActionCommand(newProjectFile.getAbsolutePath());
				AppPreferences.save().setValue("Recent", newProjectFile.getAbsolutePath());
			}
		}

		// lastly, show the new name in the title bar
		app.getFrame().setTitle(
				MessageFormat.format(Messages.getString("MainWindowName"),
						Messages.getString("AppName"), 
						Messages.getString("BuilderVersion"))
						+ " - " + newName);

		return 0;
	}
}
