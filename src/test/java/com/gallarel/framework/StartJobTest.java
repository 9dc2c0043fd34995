package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's own start, Application.main, in a JVM of its own with empty preferences: the
 * product-key check finds no key, says so and ends the program.
 */
public class StartJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void withoutAProductKeyTheProgramSaysSoAndExits() throws Exception {
		File dir = tmp.newFolder("prefs");
		Process p = runMain(dir, NoKeyStart.class);
		String shown = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), "UTF-8");
		String app = Messages.getString("AppName");
		assertTrue(shown, shown.contains("dialog: " + MessageFormat.format(Messages.getString("Builder.noProductKey.title"), app)));
		assertTrue(shown, shown.contains("message: " + MessageFormat.format(Messages.getString("Builder.noProductKey"), app)));
		assertFalse(shown, shown.contains("window: "));
		assertEquals(shown, 255, p.exitValue());
	}

	/**
	 * Runs the class's main in a JVM of its own (the test classpath, the same display, its home and
	 * preferences in dir) until it ends, at most 90 s; its output is in dir/out.txt.
	 */
	public static Process runMain(File dir, Class<?> main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.util.prefs.systemRoot=" + dir, "-Djava.util.prefs.userRoot=" + dir,
				"-Duser.home=" + dir, main.getName()));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		if (!p.waitFor(90, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
		}
		return p;
	}

	/**
	 * Starts the program as its main class does; a daemon thread prints each message dialog that
	 * shows and presses its OK, and names any other window that shows.
	 */
	public static final class NoKeyStart {
		public static void main(String[] args) throws Exception {
			Thread t = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									for (Window w : Window.getWindows()) {
										if (w.isShowing()) {
											answer(w);
										}
									}
								}
							});
							Thread.sleep(100);
						} catch (Exception e) {
							return;
						}
					}
				}
			});
			t.setDaemon(true);
			t.start();
			Class.forName("Application").getMethod("main", String[].class).invoke(null, (Object) args);
		}

		private static void answer(Window w) {
			JOptionPane pane = find(w, JOptionPane.class, null);
			if (pane == null) {
				System.out.println("window: " + w.getClass().getName());
				return;
			}
			System.out.println("dialog: " + ((JDialog) w).getTitle());
			System.out.println("message: " + find(pane, JTextComponent.class, null).getText());
			find(pane, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick(0);
		}

		private static <T> T find(Component c, Class<T> type, String text) {
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				for (Component child : ((Container) c).getComponents()) {
					T found = find(child, type, text);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}
	}
}
