/*
 * Handles keyboard input for the main frame. Key presses serve only plain arrow keys, which move
 * the selection through the frame's controller. Key releases map Delete and Backspace to deleting
 * selected objects, and many Ctrl, Alt, Shift or menu-shortcut combinations to controller
 * commands, information dialogs, a logging-level toggle and the text-art style save task. Each
 * branch checks its own modifiers; a key whose modifiers don't match does nothing.
 */
package com.gallarel.framework;

import com.gallarel.action.ServiceLocator;
import com.gallarel.action.DiscBurnService;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.preview.PageNavigator;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

final class MainKeyListener extends KeyAdapter {
	final MainFrame frame;
	
	MainKeyListener(MainFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
		// Only the four arrow keys are handled on press; every other key is handled, if at all, in
		// keyReleased.
		if (keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_RIGHT) {
			return;
		}
		int mod = e.getModifiers();
		int shortcutModifier = frame.toolkit.getMenuShortcutKeyMask();
		// Shift or the platform menu-shortcut modifier (Ctrl on Windows, Command on macOS) cancels
		// the move; Alt alone does not.
		if ((mod & InputEvent.SHIFT_MASK) != 0 || (mod & shortcutModifier) != 0) {
			return;
		}
		frame.controller.moveSelection(keyCode);
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int mod = e.getModifiers();
		int shortcutModifier = frame.toolkit.getMenuShortcutKeyMask();
		// Delete and Backspace act on release with any modifiers, since none is checked; the
		// display is refreshed right after the deletion.
		if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE) {
			frame.deleteSelectedObjects();
			frame.updateDisplay();
		} else if (keyCode == KeyEvent.VK_M) {
			// Ctrl+Alt+Shift+M saves as a theme; extra modifiers such as Meta are not excluded.
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0) {
				frame.controller.saveAsTheme();
				frame.updateDisplay();
			}
		} else if (keyCode == KeyEvent.VK_T) {
			// Ctrl+T tests the Ctrl bit directly, not the menu-shortcut mask, so on macOS it needs
			// Control rather than Command.
			if ((mod & InputEvent.CTRL_MASK) != 0) {
				frame.controller.reloadTextObjects();
				return;
			}
		} else if (keyCode == KeyEvent.VK_R) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0) {
				frame.controller.restoreProject();
				return;
			}
		} else if (keyCode == KeyEvent.VK_HOME) {
			// Ctrl+Alt+Home locks the selection only when Shift is not held; with Shift the key
			// does nothing.
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) == 0) {
				frame.controller.lockSelected();
				return;
			}
		} else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
			if ((mod & shortcutModifier) != 0) {
				frame.controller.selectNextUnlocked();
				return;
			}
		} else if (keyCode == KeyEvent.VK_U) {
			if ((mod & shortcutModifier) != 0 && ((mod & InputEvent.ALT_MASK) != 0)) {
				// With Shift the changed flags are cleared. Without Shift the current model is
				// marked changed and the changed pages are redrawn.
				if ((mod & InputEvent.SHIFT_MASK) != 0) {
					frame.toolPanel.clearChangedFlags();
				} else {
					frame.canvas.getModel().changed = true;
					frame.toolPanel.redrawChangedPages();
				} 
				return;
			}
		} else if (keyCode == KeyEvent.VK_C) {
			if ((mod & shortcutModifier) != 0 && (mod & InputEvent.ALT_MASK) != 0) {
				// Menu shortcut+Alt+C looks up the disc burning service and starts a burn.
				ServiceLocator.get(DiscBurnService.class).burnDisc();
				return;
			}
		} else if (keyCode == KeyEvent.VK_I) {
			if ((mod & shortcutModifier) != 0 && (mod & InputEvent.ALT_MASK) != 0) {
				// The wait cursor covers only the synchronous remapping; the confirmation dialog
				// appears after the default cursor is restored.
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				frame.controller.remapPageIds(frame.controller.project);
				frame.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(frame, "All page and page link IDs have been changed.");
				return;
			}
		} else if (keyCode == KeyEvent.VK_F) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				if (frame.controller.projectFile != null) {
					JOptionPane.showMessageDialog(frame, "Project path: " + frame.controller.projectFile.getAbsolutePath());
				}
				return;
			}
		} else if (keyCode == KeyEvent.VK_5) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				frame.controller.convertSelectedObject();
				return;
			}
		} else if (keyCode == KeyEvent.VK_G) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				frame.controller.ungroupAll();
				return;
			}
		} else if (keyCode == KeyEvent.VK_D) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				frame.controller.reloadOriginalImage();
				return;
			}
		} else if (keyCode == KeyEvent.VK_O) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				frame.controller.openObjectFile();
				return;
			}
		} else if (keyCode == KeyEvent.VK_W) {
			if ((mod & InputEvent.ALT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				frame.controller.showVideoReport();
				return;
			}
		} else if (keyCode == KeyEvent.VK_F11 && (mod & InputEvent.SHIFT_MASK) != 0) {
			// Each value is converted from bytes to megabytes and rounded to one decimal:
			// 268435456 bytes gives 256.0.
			double totalMemory = Math.round(Runtime.getRuntime().totalMemory() / 1048576.0D * 10) / 10.0D;
			double freeMemory = Math.round(Runtime.getRuntime().freeMemory() / 1048576.0D * 10) / 10.0D;
			// Used memory subtracts the free megabytes from the already rounded total, then rounds
			// again: a total of 256.0 with 104857600 free bytes (100 MB) gives 156.0.
			double usedMemory = Math.round((totalMemory - Runtime.getRuntime().freeMemory() / 1048576.0D) * 10.0D) / 10.0D;
			double maxMemory = Math.round(Runtime.getRuntime().maxMemory() / 1048576.0D * 10) / 10.0D;
			JOptionPane.showMessageDialog(frame, "" + totalMemory + "MB total    \n" + usedMemory + "MB used\n" + freeMemory + "MB free\n" + maxMemory + "MB max");
			return;
		} else if (keyCode == KeyEvent.VK_F12 && (mod & InputEvent.SHIFT_MASK) != 0) {
			PageNavigator.collectGarbage();
		} else if (keyCode == KeyEvent.VK_F10) {
			// Ctrl+Shift+F10 is tested before plain Shift+F10, so adding Ctrl shows object info
			// instead of the file details.
			if ((mod & InputEvent.CTRL_MASK) != 0 && (mod & InputEvent.SHIFT_MASK) != 0) {
				frame.controller.showObjectInfo();
				return;
			} else if ((mod & InputEvent.SHIFT_MASK) != 0) {
				StoryItem currentPage = null;
				PageObject obj = frame.canvas.getFirstSelected();
				// With nothing selected, the current page's background object is used; the
				// assignment inside the condition also keeps the page.
				if (obj == null && (currentPage = frame.canvas.getModel()) != null) {
					obj = currentPage.getBackgroundObject();
				}
				if (obj != null) {
					String fileName = obj.getProperty("fileName");
					String originalFile = obj.getProperty("originalFile");
					String textImageFile = obj.getProperty("textImageFile");
					String hiresFileName = "\nHiRes filename = " + obj.getProperty("hiresFileName");
					// Only the first matching case is shown: original plus object file wins over a
					// text fill image, and an object with neither fileName nor originalFile shows
					// no dialog.
					if (fileName != null && originalFile != null) {
						JOptionPane.showMessageDialog(frame, "Original file = " + originalFile + "\nObject filename = " + fileName + hiresFileName);
					} else if (fileName != null && textImageFile != null) {
						JOptionPane.showMessageDialog(frame, "Text file = " + fileName + "\nText fill image = " + textImageFile);
					} else if (fileName != null) {
						JOptionPane.showMessageDialog(frame, "Object filename = " + fileName + hiresFileName);
					} else if (originalFile != null) {
						JOptionPane.showMessageDialog(frame, "Original file = " + originalFile);
					}
				}
				return;
			}
		} else if (keyCode == KeyEvent.VK_F1 && (mod & InputEvent.SHIFT_MASK) != 0) {
			frame.getDiskSizeMeter().measure();
			int estimateMB = frame.getDiskSizeMeter().getMeasuredSize();
			JOptionPane.showMessageDialog(frame, "Estimated project size = " + estimateMB + "MB");
			return;
		} else if (keyCode == KeyEvent.VK_F5 && (mod & InputEvent.SHIFT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0) {
			// Ctrl+Shift+F5 toggles between the error and debug configurations by checking
			// logLevel. The debug message is logged after switching on and before switching off,
			// so the debug configuration records it either way.
			if (AppLauncher.logLevel == 0) {
				AppLauncher.configureLogging(1);
				MainFrame.logger.debug("Entered debug logging mode.");
			} else {
				MainFrame.logger.debug("Entering normal logging mode.");
				AppLauncher.configureLogging(0);
			}
			return;
		} else if (keyCode == KeyEvent.VK_S && (mod & InputEvent.SHIFT_MASK) != 0 && (mod & InputEvent.CTRL_MASK) != 0) {
			// Ctrl+Shift+S hands this listener to the task, which reaches the frame's canvas
			// through it.
			SaveTextArtStyleAction task = new SaveTextArtStyleAction(this, frame);
			task.start();
		}
	}

}
