/*
 * Loads a set of directory preferences into one instance created when the class initializes, from
 * a preference store file named by the "MainPrefsFile" message key. The constructor reads each
 * field by key. When the result is null, it builds a default from the user's home folder, the
 * Windows registry, or folder names held in message keys. Callers read or change the public fields
 * through getInstance() and then call save(), which copies them back into the store under the same
 * keys.
 */
package com.gallarel.util;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinEnvVars;
import com.install4j.api.windows.WinRegistry;

import java.io.File;
import java.util.MissingResourceException;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

import com.gallarel.model.ProjectFileManager;

/**
 * AppPreferences is responsible for physically storing/loading the values from the
 * App config file
 * 
 * 
 */
public class AppPreferences extends PreferenceStore {

	private static Logger log = Logger.getLogger(AppPreferences.class);
	
	/**
	 * Creating the instance eagerly means the registry and file lookups in the constructor run the
	 * first time this class is touched, on whichever thread touches it.
	 */
	private static final AppPreferences instance = new AppPreferences(Messages.getString("MainPrefsFile"));

	// Preferences values
	public String currentDir = null;
	public String soundDir = null;
	public String movieDir = null;
	public String imageDir = null;
	public String importDir = null;
	public String imgImportDir = null;
	public String embellishmentsDir = null;
	public String stampsDir = null;
	/**
	 * Unlike the other folders this field is private, so only the constructor and save() read or
	 * write it.
	 */
	private String shapesDir = null;
	public String backgroundsDir = null;
	// Directory to store link files
	public String linkFileDir = null;

	/**
	 * Order matters here: imageDir must be settled before imgImportDir, which falls back to it.
	 * The four component folders (embellishments, backgrounds, stamps and shapes) share one
	 * pattern, each taken from message keys: ComponentsDir, then the category folder, then an
	 * optional default subfolder.
	 */
	private AppPreferences(String xmlPrefStoreFile) {
		super(xmlPrefStoreFile);
		currentDir = this.getValue2("CurrentDir");
		if (currentDir == null)
			currentDir = ProjectFileManager.getDefaultProjectsDir();
		soundDir = this.getValue2("SoundDir");
		if (soundDir == null) {
			// On a Mac the folder under user.home is used and is created if absent; on other
			// platforms the Windows shell folder lookup supplies it.
			if (UiUtils.isMac()) {
				soundDir = getUserHomeFolder("Music");
			} else {
				soundDir = getShellFolder("My Music");
			}
		}
		movieDir = this.getValue2("MovieDir");
		if (movieDir == null) {
			if (UiUtils.isMac()) {
				movieDir = getUserHomeFolder(Messages.getString("MacMoviesFolder"));
			} else {
				movieDir = getShellFolder("My Video");
			}

		}
		imageDir = this.getValue2("ImageDir");

		// Unlike the other fields, this one holds a file path inside the pictures folder rather
		// than the folder itself. For example, with a Mac home of /Users/x it becomes
		// /Users/x/Pictures/picture.jpg.
		if (imageDir == null) {
			if (UiUtils.isMac()) {
				String pict = getUserHomeFolder("Pictures");
				imageDir = new File(pict, "picture.jpg").getAbsolutePath();
			} else {
				String folder = getShellFolder("My Pictures");
				imageDir = new File(folder, "picture.jpg").getAbsolutePath();
			}
		}

		// ImportDir and, further down, linkFileDir get no default, so they stay null when the
		// store lacks them.
		importDir = this.getValue2("ImportDir");
		imgImportDir = this.getValue2("ImgImportDir");
		if (imgImportDir == null) imgImportDir = imageDir;
		embellishmentsDir = this.getValue2("embellishmentsDir");
		if (embellishmentsDir == null) {
			String defaultDir = "";
			try {
				// A missing default-subfolder key is logged and is not fatal; the path then ends
				// at the category folder itself.
				defaultDir = Messages.getString("embellishment.default.dir");
			} catch (MissingResourceException mre) {
				ErrorReporter.logStackTrace(mre);
			}
			// getAbsolutePath resolves a relative ComponentsDir against the process working
			// directory.
			embellishmentsDir = new File(Messages.getString("ComponentsDir") + File.separator
			        + Messages.getString("EmbellishmentsDir") + File.separator + defaultDir).getAbsolutePath();
		}
		backgroundsDir = this.getValue2("backgroundsDir");
		if (backgroundsDir == null) {
			String defaultDir = "";
			try {
				defaultDir = Messages.getString("backgrounds.default.dir");
			} catch (MissingResourceException mre) {
				ErrorReporter.logStackTrace(mre);
			}
			backgroundsDir = new File(Messages.getString("ComponentsDir") + File.separator
			        + Messages.getString("BackgroundDir") + File.separator + defaultDir).getAbsolutePath();
		}
		stampsDir = this.getValue2("stampsDir");
		if (stampsDir == null) {
			String defaultDir = "";
			try {
				defaultDir = Messages.getString("stamp.default.dir");
			} catch (MissingResourceException mre) {
				ErrorReporter.logStackTrace(mre);
			}

			stampsDir = new File(Messages.getString("ComponentsDir") + File.separator
			        + Messages.getString("StampsDir") + File.separator + defaultDir).getAbsolutePath();
		}
		shapesDir = this.getValue2("shapesDir");
		if (shapesDir == null) {
			String defaultDir = "";
			try {
				defaultDir = Messages.getString("shape.default.dir");
			} catch (MissingResourceException mre) {
				ErrorReporter.logStackTrace(mre);
			}
			shapesDir = new File(Messages.getString("ComponentsDir") + File.separator
			        + Messages.getString("ShapesDir") + File.separator + defaultDir).getAbsolutePath();
		}
		linkFileDir = this.getValue2("linkFileDir");
		if (log.isDebugEnabled()) {
			log.debug("currDir = " + currentDir);
			log.debug("imageDir = " + imageDir);
			log.debug("soundDir = " + soundDir);
			log.debug("movieDir = " + movieDir);
			log.debug("importDir = " + importDir);
			log.debug("imgImportDir = " + imgImportDir);
			log.debug("embellishmentsDir = " + embellishmentsDir);
			log.debug("stampsDir = " + stampsDir);
			log.debug("shapesDir = " + shapesDir);
			log.debug("backgroundsDir = " + backgroundsDir);
			log.debug("linkFileDir = " + linkFileDir);
		}
	}

	public static AppPreferences getInstance() {
		return instance;
	}

	/**
	 * Writes every field back, nulls included, under exactly the keys the constructor reads, so
	 * renaming a key means changing both places. It returns the instance so calls can be chained.
	 */
	public static AppPreferences save() {
		instance.setValue("CurrentDir", instance.currentDir);
		instance.setValue("SoundDir", instance.soundDir);
		instance.setValue("MovieDir", instance.movieDir);
		instance.setValue("ImageDir", instance.imageDir);
		instance.setValue("ImportDir", instance.importDir);
		instance.setValue("ImgImportDir", instance.imgImportDir);
		instance.setValue("embellishmentsDir", instance.embellishmentsDir);
		instance.setValue("stampsDir", instance.stampsDir);
		instance.setValue("shapesDir", instance.shapesDir);
		instance.setValue("backgroundsDir", instance.backgroundsDir);
		instance.setValue("linkFileDir", instance.linkFileDir);
		return instance;
	}

	public static String getShellFolder(String name) {
		String fPath = null;
		String regPath = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\";

		// The "User Shell Folders" value is tried first; "Shell Folders" is consulted only when
		// that lookup returns null.
		Object o = WinRegistry.getValue(RegistryRoot.HKEY_CURRENT_USER, regPath + "User Shell Folders",
		        name);
		if (o == null) {
			o = WinRegistry.getValue(RegistryRoot.HKEY_CURRENT_USER, regPath + "Shell Folders", name);
		}
		if (o != null) {
			if (o instanceof WinRegistry.ExpandString) {
				fPath = ((WinRegistry.ExpandString) o).getValue();
				// Only a leading variable is expanded. For "%USERPROFILE%\Music", the text between
				// the first and last percent signs names the variable, and "\Music" is appended to
				// its value. A registry value of any other type leaves fPath null.
				if (fPath.startsWith("%"))
					fPath = WinEnvVars.getenv(fPath.substring(1,
					        fPath.lastIndexOf('%'))).concat(
					        fPath.substring(fPath.lastIndexOf('%') + 1));
			} else if (o instanceof String) {
				fPath = (String) o;
			}
		} else {

			// Without a registry entry the path is derived. On Vista, "My Music" loses its first
			// three characters to become "Music" and is placed beside the documents folder;
			// elsewhere "My Music" is placed inside it. "Personal" returns the default directory
			// itself, and a name ending in "Video" gains an "s".
			if (UiUtils.isVista() && name.startsWith("My")) {
				name = name.substring(3, name.length());
			}
			if (name.contentEquals("Personal")) {
				FileSystemView view = FileSystemView.getFileSystemView();
				return view.getDefaultDirectory().getAbsolutePath();
			}
			if (name.endsWith("Video")) {
				name = name.concat("s");
			}
			FileSystemView view = FileSystemView.getFileSystemView();
			File docDir = view.getDefaultDirectory();
			if (UiUtils.isVista()) {
				docDir = docDir.getParentFile();
			}
			File musicDir = new File(docDir, name);
			fPath = musicDir.getAbsolutePath();
		}

		if (log.isDebugEnabled()) log.debug("Folder " + name + " path " + fPath);

		return fPath;
	}

	/**
	 * Resolves name under user.home, creates the folder if it is absent, and returns its absolute
	 * path in either case.
	 */
	public static String getUserHomeFolder(final String name) {
		String home = System.getProperty("user.home");
		File pictureDir = new File(home, name);
		// Create the folder if it does not exist yet.
		if (!pictureDir.exists())
			pictureDir.mkdirs();
		return pictureDir.getAbsolutePath();
	}

}
