package com.gallarel.action;

import com.gallarel.dlog.SpellCheckDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Spell checks the text objects of the whole project or of the current page.
 */
public class SpellCheckAction extends BuilderAction {
	@InjectedResource(key = "TB_spell")
	private ImageIcon toolbarSpellIcon;

	@InjectedResource(key = "MB_spell")
	private ImageIcon menuSpellIcon;

	/**
	 * None checks nothing, project starts at the side panel's selected node, and page checks the
	 * current page.
	 */
	private int scopeNone = 0;
	private int scopeProject = 1;
	private int scopePage = 2;

	/** The single dialog to be used for this spell check session */
	private SpellCheckDialog spellChecker;

	/**
	 * Constructs a new <tt>SpellCheckAction</tt> object.
	 */
	public SpellCheckAction() {
		super(Messages.getString("Item_Speller"));
		ResourceInjector.get("images").inject(this);

		putValue(SHORT_DESCRIPTION, Messages.getString("TT_speller"));
		putValue(LARGE_ICON_KEY, toolbarSpellIcon);
		putValue(SMALL_ICON, menuSpellIcon);

	}

	/**
	 * Performs the associated action of a <tt>BuilderAction</tt>.
	 * 
	 * @return always 0
	 */
	@Override
	public final int perform() {
		AppWindow app = AppLauncher.mainWindow;
		StoryItem node = null;
		int scope;

		// create a checkbox prompt for project vs page
		JRadioButton projectOption = new JRadioButton(Messages
				.getString("SpellCheckProjectMsg"), true);
		JRadioButton pageOption = new JRadioButton(Messages
				.getString("SpellCheckPageMsg"));

		ButtonGroup bg = new ButtonGroup();
		bg.add(projectOption);
		bg.add(pageOption);

		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
		dialogPanel.add(new JLabel(Messages.getString("SpellCheckOptionTitle")));
		dialogPanel.add(Box.createVerticalStrut(10));
		dialogPanel.add(projectOption);
		dialogPanel.add(pageOption);

		//default to spell check project
		scope = scopeProject;

		// The scope prompt is shown only when isQuietMode() is false; otherwise the project scope
		// is used without asking.
		if (!AppLauncher.mainWindow.isQuietMode()) {
			int response = JOptionPane.showConfirmDialog(AppLauncher.mainWindow
					.getFrame(), dialogPanel, null, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			if (response == JOptionPane.OK_OPTION) {
				if (projectOption.isSelected()) {
					scope = scopeProject;
				} else if (pageOption.isSelected()) {
					scope = scopePage;
				}
			} else {
				// Cancelling or closing the prompt means nothing is checked.
				scope = scopeNone;
			}
		}

		if (scope == scopeProject) {
			// Requires a node to be selected in the side panel; the check starts there, not
			// necessarily at the project root.
			ProjNodeTransferable pnt = app.getSidePanel().getSelectedNode();
			node = pnt.getNode();
		} else if (scope == scopePage) {
			node = app.getPrimaryView().getCurrentPage();
		}

		// node is null for the none scope, or when there is no current page.
		if (node != null) {
			AppWindow win = AppLauncher.mainWindow;
			spellChecker = new SpellCheckDialog(win.getFrame());

			// begin spell check session
			spellChecker.startSession();

			// false means the user aborted. The display is still refreshed and the session
			// finalized, but no completion message is shown.
			boolean complete = spellCheckLayer(node);

			// refresh the display
			win.getPrimaryView().refresh();

			// finalize the spell check session
			spellChecker.finalize();

			spellChecker = null;

			// tell the user the check is complete
			if (complete) {
				String msg = Messages.getString("SpellCheckDoneMsg");
				if (node instanceof Page) {
					msg = Messages.getString("SpellCheckPageDoneMsg");
				}
				JOptionPane.showMessageDialog(win.getFrame(), msg, Messages
						.getString("SpellCheckDoneTitle"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}

		return 0;
	}

	/**
	 * Spell checks the text objects of a layer and of its children.
	 * 
	 * @return false if the user aborted the check
	 */
	private boolean spellCheckLayer(StoryItem layer) {
		ProjectController pc = AppLauncher.mainWindow.getProjectManager();
		boolean completed = true;

		//do not spell check locked layers
		if (layer.isLocked()) {
			//skip this object
		} else {
			// A locked layer's own objects are skipped, but its children are still checked below.
			Project p = pc.project;
			// Stops at the first abort.
			for (Iterator i = layer.objects.iterator(); i.hasNext()
					&& completed;) {
				PageObject object = (PageObject) i.next();

				if (object instanceof TextObject) {
					//if editing, turn off before modifying contents
					if (((TextObject) object).isEditing()) {
						((TextObject) object).setEditing(false);
					}

					String filename = object.getProperty("fileName");

					if (filename != null) {
						try {
							File textFile = null;
							// Text art prefers the temp dir copy and falls back to the objects
							// dir. Other text objects use the temp dir only when marked modified.
							if (object instanceof TextArtObject) {
								textFile = new File(p.folders
										.getTempDir(), filename);
								if (!textFile.exists()) {
									textFile = new File(p.folders
											.getObjectsDir(), filename);
								}
							} else {
								if (object.modified) {
									textFile = new File(p.folders
											.getTempDir(), filename);
								} else {
									textFile = new File(p.folders
											.getObjectsDir(), filename);
								}
							}

							SAXBuilder builder = new SAXBuilder();
							// do not resolve external entities
							builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
							builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							FileInputStream in = new FileInputStream(textFile);
							Document doc;
							try {
								doc = builder.build(in);
							} finally {
								in.close();
							}

							spellChecker.setStatusText("Found on: "
									+ layer.getName2());

							int response = spellChecker.checkElement(doc
									.getRootElement());

							// 2: the user aborted the check
							if (response == 2) {
								completed = false;
							}
							// 1: corrections were made, write them out
							if (response == 1) {
								object.getFile();
								// Corrections are written to a new .srw file in the temp dir, and
								// fileName is repointed to it.
								File temp = new File(FileUtil
										.createUniqueFileName(p.folders
												.getTempDir(), ".srw"));
								object.setProperty("fileName", temp.getName());

								XMLOutputter output = new XMLOutputter(" ", true);

								FileOutputStream fos = new FileOutputStream(temp);

								output.output(doc, fos);
								fos.close();

								// Marked modified so later reads of this text object take the temp
								// dir copy.
								object.modified = true;
								object.setSelected(false);

								AppLauncher.mainWindow.refresh();

								layer.changed = true;
							}
						} catch (IOException ex) {

							//display this error in a dialog
							ErrorReporter.showException(ex,
									Messages.getString("StyleReadError")
											+ layer.getName2(), AppLauncher.mainWindow
											.getFrame());

						} catch (JDOMException ex) {

							//display this error in a dialog
							ErrorReporter.showException(ex,
									Messages.getString("StyleReadError")
											+ layer.getName2(), AppLauncher.mainWindow
											.getFrame());
						}
					}
				}
			}
		}

		// recurse into child items
		for (Iterator i = layer.children.iterator(); i.hasNext()
				&& completed;) {
			StoryItem nextLayer = (StoryItem) i.next();
			completed = spellCheckLayer(nextLayer);
		}

		return completed;
	}

}
