/*
 * Entry point that passes its name and command-line arguments to AppLauncher.
 */
import com.gallarel.framework.AppLauncher;
import com.gallarel.ui.MainFrame;

/**
 * Main application class.
 */
public final class Application extends MainFrame
{
	public static void main(String args[])
	{
		AppLauncher.start("Application", args);
	}
}
