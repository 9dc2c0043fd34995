/*
 * Wizard page where the user picks where an export goes. It shows a file chooser for the
 * destination folder and, for ISO, interactive ISO and movie exports, a file name field above it.
 * The export type given at construction fixes the header text, the chooser filters, and whether
 * the output is a folder or a file. getOutputFile builds the target from the chooser's current
 * directory plus either the project name with a type suffix or the typed name. Rendering,
 * recycling and navigation each store that File in the wizard data under "OutputDir", and an
 * existing target is offered for deletion before the page is left.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.canvas.CardType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.InvalidFileCharFilter;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXLabel;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * A location chooser wizard page
 * 
 */
public class LocationPage extends TransparentWizardPage {
  private static Logger log = Logger.getLogger(LocationPage.class);

  /**
   * Only its current directory feeds the output; its selected file is never read.
   */
  private JFileChooser fileChooser;
  
  /**
   * Fixed at construction; it decides the header, filters, folder suffix and extension rules
   * throughout the page.
   */
  private CardType exportType;
  
  private JXLabel headerLabel;
  
  /**
   * Holds the typed name for file exports; for folder exports it is never added to the page.
   */
  protected JTextField fileNameField;

  /**
   * Created once so the movie branch can remove the same instances it added on an earlier render.
   */
  private ExtensionFileFilter isoFilter;  
  private ExtensionFileFilter movFilter;  
  private ExtensionFileFilter dvFilter;

  public LocationPage() {
    this(CardType.CALENDAR);
  }
  
  public LocationPage(CardType type) {
    isoFilter = new ExtensionFileFilter(new String[]{"iso"}, "ISO (*.iso)");
    movFilter = new ExtensionFileFilter(new String[]{"mov"}, "MOV (*.mov)");
    dvFilter = new ExtensionFileFilter(new String[]{"dv"}, "DV (*.dv)");

    this.exportType = type;
    
    try {
      setPageBackground(Color.WHITE);
      setLayout(new BorderLayout(0, 5));
      
      String header = null;
      
      // A type without a case here leaves header null.
      switch (exportType) {
        case PHOTOBOOK:
          header = Messages.getString("dialog.export.header.location.photobook");
          break;
        case JPEG:
          header = Messages.getString("dialog.export.header.location");
          break;
        case CALENDAR:
          header = Messages.getString("dialog.export.header.location.calendar");
          break;
        case TRADINGCARD:
        case GREETINGCARD:
        case POSTCARD:
          header = Messages.getString("dialog.export.header.location.card");
          break;
        case ISO:
          header = Messages.getString("dialog.export.header.location.iso");
          break;
        case INTERACTIVE_ISO:
          header = Messages.getString("wizard.interactive.iso.location");
          break;
        case MOVIE:
          header = Messages.getString("wizard.movie.location");
          break;
        case PRINTSERVICE:
          header = Messages.getString("dialog.export.header.location.professional");
          break;
        case JOURNAL:
          header = Messages.getString("dialog.export.header.location.journal");
      }
      
      headerLabel = new JXLabel(header);
      headerLabel.setFont(headerFont);
      headerLabel.setForegroundPainter(null);
      headerLabel.setLineWrap(true);
      headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
      add(headerLabel, BorderLayout.NORTH);
      
      fileNameField = new JTextField();
      fileNameField.setName("fileName");
      fileNameField.addKeyListener(new InvalidFileCharFilter(fileNameField));
      fileNameField.addFocusListener(new FocusRefreshListener(this));
      
      fileChooser = new JFileChooser();
      fileChooser.setName("OutputDir");
      // Without approve buttons, the chooser's only output is its current directory, which
      // getOutputFile reads.
      fileChooser.setControlButtonsAreShown(false);
      fileChooser.setMultiSelectionEnabled(false);
      
      // Applied now and again in renderingPage, because the movie filter depends on wizard data
      // that can change between visits.
      configureFileChooser();
      FileUtil.hideFileNameFields(fileChooser, false);
      
      if (this.exportType == CardType.MOVIE) {
        // Movie exports open in the movie folder saved in preferences; other types keep the
        // chooser's default start folder.
        fileChooser.setCurrentDirectory(new File(AppPreferences.save().movieDir));
      }

      fileChooser.addPropertyChangeListener(new OutputFileChooserListener(this));

      // File exports get the name row above the chooser; folder exports show the chooser alone and
      // take their name from the project.
      if (this.exportType == CardType.ISO || this.exportType == CardType.INTERACTIVE_ISO
          || this.exportType == CardType.MOVIE) {
        JLabel nameLabel = new JLabel("File name:");
        
        Box nameBox = Box.createHorizontalBox();
        nameBox.add(Box.createHorizontalStrut(5));
        nameBox.add(nameLabel);
        nameBox.add(Box.createHorizontalStrut(5));
        nameBox.add(fileNameField);
        nameBox.add(Box.createHorizontalStrut(200));
        
        Box fullBox = Box.createVerticalBox();
        fullBox.add(nameBox);
        fullBox.add(Box.createVerticalStrut(2));
        fullBox.add(fileChooser);
        
        add(fullBox, BorderLayout.CENTER);
      } else {
        add(fileChooser, BorderLayout.CENTER);
      }
      
    } catch (Exception x) {
      ErrorReporter.showException(x);
    }
  }
  
  public static String getDescription() {
    return Messages.getString("dialog.export.title.location"); //$NON-NLS-1$
  }

  @Override
  protected void renderingPage() {
    super.renderingPage();

    configureFileChooser();
    // Clearing the field first makes getOutputFile fall back to the project name with its
    // extension rather than reuse text from an earlier visit; a project named holiday exported as
    // ISO gives holiday_DVD.iso.
    fileNameField.setText("");

    File file = getOutputFile();
    fileNameField.setText(file.getName());
    
    // Stores the derived target, folder or file alike, under "OutputDir" each time the page is
    // shown.
    putWizardData("OutputDir", file);
  }
  
  @Override
  protected void recycle() {
    // Recomputed on recycle so the stored target follows later changes to the chooser and the name
    // field.
    File file = getOutputFile();

    putWizardData("OutputDir", file);
  }

  private void configureFileChooser() {
    if (this.exportType == CardType.ISO || this.exportType == CardType.INTERACTIVE_ISO) {
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.addChoosableFileFilter(isoFilter);
    } else if (this.exportType == CardType.MOVIE) {
      fileChooser.setAcceptAllFileFilterUsed(false);

      // Movie exports list exactly one filter: DV when the high-quality value is TRUE, otherwise
      // MOV, including when it was never set; both are removed first so a changed choice does not
      // leave the old one listed.
      ExtensionFileFilter selected = movFilter;
      Object high = getWizardData("movieHighRadio");
      if ((high != null) && high.equals(Boolean.TRUE)) {
        selected = dvFilter;
      }
      fileChooser.removeChoosableFileFilter(movFilter);
      fileChooser.removeChoosableFileFilter(dvFilter);
      fileChooser.addChoosableFileFilter(selected);
    } else {      
      // All other types choose a folder, and this mode is what getOutputFile and
      // checkExistingOutput test to tell folder exports from file exports.
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
  }

  /**
   * Next and Finish run the same existing-output check.
   */
  public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
    return checkExistingOutput();
  }
  
  public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
    return checkExistingOutput();
  }

  private WizardPanelNavResult checkExistingOutput() {
    WizardPanelNavResult result = WizardPanelNavResult.PROCEED;
    
    // Without a main window the check is skipped and navigation proceeds, as getOutputFile reads
    // the project from that window.
    if (AppLauncher.mainWindow != null) {
      File dir = getOutputFile();
  
      putWizardData("OutputDir", dir);
      log.debug("Output folder: " + dir);
  
      if (dir.exists()) {
        String message = null, title = null;
  
        // A folder target comes from a page export and a plain file from ISO or movie output; the
        // title picks between file kinds by movie type alone, so interactive ISO also reads "ISO
        // File Exists".
        if (dir.isDirectory()) {
          message = "A \"" + dir.getName() + "\" project " + //$NON-NLS-1$ //$NON-NLS-2$
              "ouput folder already exists.\n\n" +  //$NON-NLS-1$
              "Would you like to delete the contents of the existing output folder before " +  //$NON-NLS-1$
              "exporting new pages?";  //$NON-NLS-1$
  
          title = "Project Output Folder Exists"; //$NON-NLS-1$
        } else {
          message = "A \"" + dir.getName() + "\" file " + //$NON-NLS-1$ //$NON-NLS-2$
              "already exists in this location.\n\n" + //$NON-NLS-1$
              "Would you like to delete the existing file before continuing?\n\n" +  //$NON-NLS-1$
              "If you choose No, you will have to enter a different file name or " + //$NON-NLS-1$
              "select a different folder in order to continue.";  //$NON-NLS-1$
  
          title = (exportType == CardType.MOVIE) ? "Movie File Exists" : "ISO File Exists"; //$NON-NLS-1$ //$NON-NLS-2$
        }
  
        JXLabel label = new JXLabel(message);
        label.setForegroundPainter(null);
        label.setLineWrap(true);
        label.setMaxLineSpan(400);

        int answer = JOptionPane.showConfirmDialog(this, label, title,
            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
  
        if (answer == JOptionPane.YES_OPTION) {
          // Yes deletes the target, folder contents included, before the outcome is decided.
          FileUtil.deleteRecursive(dir);
        }
  
        // Folder exports proceed on Yes or No and stay only on Cancel or a closed dialog; file
        // exports proceed only on Yes, matching the message that No requires a different name.
        if (fileChooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
          if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
            result = WizardPanelNavResult.REMAIN_ON_PAGE;
          }
        }
        else {
          if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CANCEL_OPTION  || answer == JOptionPane.CLOSED_OPTION) {
            result = WizardPanelNavResult.REMAIN_ON_PAGE;
          }
        }
      }
    }
    
    return result;
  }

  protected final File getOutputFile() {
    File dir = fileChooser.getCurrentDirectory();
    // Needs an open project in the main window; its file name without extension is the base for
    // every derived name.
    String fileName = FileUtil.removeExtension(AppLauncher.mainWindow.getProjectManager().projectFile.getName());

    if (fileChooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
      switch (this.exportType) {
        case PHOTOBOOK:
          fileName = fileName.concat("_PHOTOALBUM");  //$NON-NLS-1$
          break;
        case JPEG:
          // JPEG exports tag the folder with the image type choice: missing or TRUE gives _JPEG
          // and FALSE gives _PNG, so project trip becomes trip_PNG.
          Boolean jpeg = (Boolean) getWizardData("JpegRadioButton");
          if ((jpeg == null) || jpeg.equals(Boolean.TRUE)) {
            fileName = fileName.concat("_JPEG");
          } else {
            fileName = fileName.concat("_PNG");
          }
          break;
        case CALENDAR:
          fileName = fileName.concat("_CALENDAR");  //$NON-NLS-1$
          break;
        case TRADINGCARD:
          fileName = fileName.concat("_CARDS");     //$NON-NLS-1$
          break;
        case GREETINGCARD:
        case POSTCARD:
          fileName = fileName.concat("_CARD");      //$NON-NLS-1$
          break;
        case PRINTSERVICE:
          fileName = fileName.concat("_PAGES");     //$NON-NLS-1$
          break;
        case JOURNAL:
          fileName = fileName.concat("_JOURNAL");   //$NON-NLS-1$
      }
    } else {
      String text = fileNameField.getText();
      // A typed name is used exactly as entered, without ensureExtension; only the project-name
      // fallback gets an extension added.
      if (text.length() > 0) {
        fileName = text;
      } else {
        fileName = ensureExtension(fileName);
      }
    }
    
    return new File(dir, fileName);
  }

  protected final String ensureExtension(String name) {
    // An empty name comes back unchanged; otherwise ISO appends _DVD.iso and interactive ISO only
    // .iso, so trip becomes trip_DVD.iso or trip.iso, while a name already ending in .iso is kept.
    if (name.length() > 0) {
      switch (exportType) {
        case ISO:
          if (!name.endsWith(".iso")) {
            name = name.concat("_DVD.iso");
          }
          break;
        case INTERACTIVE_ISO:
          if (!name.endsWith(".iso")) {
            name = name.concat(".iso");
          }
          break;
        case MOVIE:
          // Uses the same high-quality flag as the chooser filter: TRUE gives .dv, anything else
          // .mov; other export types pass through unchanged.
          Object high = getWizardData("movieHighRadio");
          if ((high != null) && high.equals(Boolean.TRUE)) {
            if (!name.endsWith(".dv")) {
              name = name.concat(".dv");
            }
          } else {
            if (!name.endsWith(".mov")) {
              name = name.concat(".mov");
            }
          }
          break;
      }
    }

    return name;
  }
  
  protected String validateContents(Component component, Object object) {
    String message = null;
    
    // Only an empty file name field is rejected; any other component, or null, passes.
    if ((component != null) && component.equals(fileNameField) && (fileNameField.getText().length() == 0)) {
      message = "The file name cannot be empty";
    }
    
    return message;
  }
}
