import com.gallarel.framework.SplashLauncher;
import com.gallarel.preview.ReaderBase;

/**
 * Main class for viewer portion only of application.
 */
public class Viewer extends ReaderBase
{

	/**
	 * Entry point for viewer portion of application.
	 *
	 * @param args Command line args
	 */
	public static void main(String args[])
	{
		// The viewer starts through SplashLauncher under the name "Viewer", with the command-line
		// args unchanged.
		SplashLauncher.launch("Viewer", args);
	}
}
