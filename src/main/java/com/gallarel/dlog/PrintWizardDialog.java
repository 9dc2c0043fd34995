/*
 * Runs the modal print wizard: a page-selection view sits beside a printer and paper panel, and a
 * setup card holds image size, orientation, images per page, spacing and margins. A static
 * PrinterJob and PageFormat are shared by every instance. initPrinter builds them from saved
 * project attributes, savePrinterSettings writes them back, and PicWrapper callbacks rebuild the
 * format when the printer's paper or borderless choice changes. Layout math turns the printable
 * area, margins and spacing into images along each axis, which feed the copies combo and a map
 * handed to PreviewLayoutTask. Print or Cancel sets printMode and hides the dialog, and
 * finishDialog hands the settings to PrintWizardDialog2.
 */
package com.gallarel.dlog;

import com.install4j.api.Util;
import com.gallarel.action.SaveAction;
import com.gallarel.action.JpegExportAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.EdgeBorder;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.geom.FloatDimension;
import com.gallarel.imagemeta.PageImageButtons;
import com.gallarel.imaging.PageImage;
import com.gallarel.model.Project;
import com.gallarel.printing.PicWrapper;
import com.gallarel.printing.PicWrapperListener;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.RepaintManager;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.border.DropShadowBorder;

public class PrintWizardDialog extends OverlayDialog
implements PicWrapperListener, ActionListener {
  /**
   * Photo sizes in inches that the JDK has no constant for; they fill the standardSizes list, and
   * because constructing a MediaSize registers it, MediaSize.findMedia in currentMediaSize can
   * also return them.
   */
  private static MediaSize size4x6 = new MediaSize(4.0F, 
      6.0F, MediaSize.INCH, PhotoSizeName.SIZE_4X6);
  
  private static MediaSize size3x5 = new MediaSize(3.0F, 
      5.0F, MediaSize.INCH, PhotoSizeName.SIZE_3X5);
  
  private static MediaSize size5x8 = new MediaSize(5.0F, 
      8.0F, MediaSize.INCH, PhotoSizeName.SIZE_5X8);
  
  static {
    // constructing a MediaSize registers it for MediaSize lookups
    new MediaSize(5.0F, 7.0F, MediaSize.INCH, PhotoSizeName.SIZE_5X7);
  }
  
  /**
   * The square sizes below, from 12 down to 3 inches, appear only in fullImageSizes, so they are
   * offered only when PageSizing.getOrientation() returns 1.
   */
  private static MediaSize size12x12 = new MediaSize(12.0F, 
      12.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB12);
  
  private static MediaSize size10x10 = new MediaSize(10.0F, 
      10.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB10);
  
  private static MediaSize size8x8 = new MediaSize(8.0F, 
      8.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB8);
  
  private static MediaSize size6x6 = new MediaSize(6.0F, 
      6.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB6);
  
  private static MediaSize size5x5 = new MediaSize(5.0F, 
      5.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB5);
  
  private static MediaSize size4x4 = new MediaSize(4.0F, 
      4.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB4);
  
  private static MediaSize size3x3 = new MediaSize(3.0F, 
      3.0F, MediaSize.INCH, PhotoSizeName.SIZE_SB3);
  
  private static MediaSize size4_25x5_5 = new MediaSize(4.25F, 
      5.5F, MediaSize.INCH, PhotoSizeName.SIZE_4_25X5_5);
  
  /**
   * Read once when the class loads. When false, spanCheckBox is never created, so each read of
   * that checkbox first checks this flag, directly or through isSpanSelected.
   */
  private static final boolean spanningEnabled = 
      FeatureFlags.getInstance().get("EnablePrintSpanning");
  
  /**
   * Once the modal dialog hides, this tells how it closed: 0 after Print with a valid page range,
   * 2 after Cancel, and -1 after Preview or if it never closed through actionPerformed.
   */
  public int printMode = -1;
  
  int marginMode = 0;
  
  /**
   * When true, changing the orientation radio also queues a switch to card 1 through
   * showPageLater.
   */
  boolean showSetup = true;
  
  /**
   * Cleared by the "Pages" command; while true, finishDialog does not write the printer settings
   * back to the project.
   */
  boolean customSizing;
  
  File printerFile;
  
  /**
   * Printer name to PrintService, sorted by name; listPrinterNames rebuilds it and changePrinter
   * reads the service for the name chosen in printerCombo.
   */
  private TreeMap printerMap;
  
  /**
   * Set to 2 once the constructor finishes. Cancel closes the dialog in every state but 1; in
   * state 1 it starts RefreshRunnable2 on a new thread instead.
   */
  int pageState;
  
  JComboBox printerCombo = new JComboBox();
  
  private JLabel widthValueLabel = new JLabel();
  
  private JLabel heightValueLabel = new JLabel();
  
  JPanel setupPanel;
  
  JPanel printerPanel;
  
  JPanel previewPanel;
  
  PageSelectionPanel pageSelector;
  
  JPanel wizardPanel;
  
  HeaderPanel headerPanel;
  
  ButtonGroup sizeGroup;
  
  ButtonGroup orientationGroup;
  
  private JLabel paperNameLabel = new JLabel();
  
  JLabel widthLabel;
  
  JLabel heightLabel;
  
  JSpinner widthSpinner;
  
  JSpinner heightSpinner;
  
  private JButton nextButton;
  
  JButton backButton;
  
  private JButton previewButton;
  
  JButton setupButton;
  
  PreviewPanel previewCanvas;
  
  JComboBox sizeCombo;
  
  JCheckBox cropCheckBox;
  
  JCheckBox spanCheckBox;
  
  JSpinner verticalSpaceSpinner;
  
  JSpinner horizontalSpaceSpinner;
  
  JComboBox copiesCombo;
  
  JComboBox layoutCombo;
  
  JSpinner leftMarginSpinner;
  
  JSpinner rightMarginSpinner;
  
  JSpinner topMarginSpinner;
  
  JSpinner bottomMarginSpinner;
  
  JLabel leftMarginLabel;
  
  JLabel rightMarginLabel;
  
  JLabel topMarginLabel;
  
  JLabel bottomMarginLabel;
  
  JComboBox resolutionCombo;
  
  JRadioButton landscapeButton;
  
  JRadioButton portraitButton;
  
  JPanel cardPanel;
  
  FloatSlider thumbnailSlider;
  
  JSlider qualitySlider;
  
  JSpinner qualitySpinner;
  
  /**
   * Replaced in finishDialog with the quality that JpegExportAction.resolveQuality derives from
   * the quality slider.
   */
  protected Float jpegQuality = Float.valueOf(0.8F);
  
  /**
   * One listener instance serves both the width and height spinners, so detachSpinnerListeners and
   * attachSpinnerListeners can remove and restore it in pairs around programmatic changes.
   */
  SpinnerChangeListener2 widthChangeListener = 
      new SpinnerChangeListener2(this);
  
  SpinnerChangeListener spaceChangeListener = 
      new SpinnerChangeListener(this);
  
  /**
   * The copies combo's action. Code that sets the combo programmatically removes it first and adds
   * it back afterwards, so the reset does not run this action again.
   */
  ImagesPerPageAction copiesListener = new ImagesPerPageAction(this);
  
  private InvokeAction sizeListener = new InvokeAction(this);
  
  /**
   * Shared by all four margin spinners; updateMarginSpinners detaches it while it rewrites their
   * bounds and values.
   */
  MarginSpinnerListener marginListener = new MarginSpinnerListener(this);
  
  /**
   * Spinner constants in inches: zero is the minimum and reset value for spacing, quarter is the
   * custom-size step, eighth is the spacing step, and hundredth becomes a margin step of 10
   * thousandths.
   */
  private static final Float zero = new Float(0.0F);
  
  private static final Float quarter = new Float(0.25F);
  
  private static final Float eighth = new Float(0.125F);
  
  private static final Float hundredth = new Float(0.01F);
  
  /**
   * Element 0 is a label string for the full printable area, not a MediaSize. This is why
   * refreshStandardSizes filters from index 1 and getImageSize tests each selection with
   * instanceof before casting.
   */
  private static final Object[] standardSizes = { 
    Messages.getString("dialog.print.option.image.full"), MediaSize.NA.LETTER, 
    MediaSize.NA.NA_8X10, size5x8, MediaSize.NA.NA_5X7, size4x6, 
    size4_25x5_5, size3x5 };
  
  /**
   * Used in place of standardSizes when PageSizing.getOrientation() returns 1;
   * findMatchingMediaSize also searches it when the page is square.
   */
  private static final Object[] fullImageSizes = { 
    Messages.getString("dialog.print.option.image.full"), size12x12, 
    size10x10, size8x8, size6x6, size5x5, size4x4, 
    size3x3 };
  
  /**
   * The last entry is the custom option: computeImagesAlongAxis and getImageSize lay out by margin
   * values only when it is selected, and refreshPrintSetup selects it by index length - 1 for
   * envelope projects.
   */
  private static final String[] centerOptions = { 
    Messages.getString("dialog.print.center.page"), 
    Messages.getString("dialog.print.center.vertical"), 
    Messages.getString("dialog.print.center.horizontal"), 
    Messages.getString("dialog.print.center.custom") };
  
  /**
   * Ordered from lowest to highest. createPrinterPanel preselects one from PageSizing.getGutter(),
   * and enableSpanning removes the last two.
   */
  private static final String[] resolutionNames = { 
    Messages.getString("dialog.print.resolution.draft"), 
    Messages.getString("dialog.print.resolution.good"), 
    Messages.getString("dialog.print.resolution.better"), 
    Messages.getString("dialog.print.resolution.best") };
  
  /**
   * Shows inches with two or three decimals and an inch mark; for example 8.5 becomes 8.50" and
   * 4.125 becomes 4.125".
   */
  DecimalFormat decimalFormat = new DecimalFormat("#0.00#\"");
  
  PageImageButtons imageRenderer;
  
  /**
   * Shared by all dialogs and by the static setup methods; initPrinter recreates this job and
   * pageFormat only when the job is null or printerDirty is set.
   */
  static PrinterJob printerJob;
  
  static PageFormat pageFormat;
  
  /**
   * Set by markPrinterDirty and cleared at the end of a full rebuild in initPrinter.
   */
  private static boolean printerDirty = false;
  
  PicWrapper picWrapper;
  /**
   * Images placed on the PDF so far in the current print job; PrintWizardDialog2 counts it up to
   * know when a sheet is full.
   */
  int placedImages;
  
  /**
   * On Windows, Cancel and Print both call stopPropertiesProcess before hiding, so a process still
   * left here is ended.
   */
  Process propertiesProcess;
  
  /**
   * Fixed 460 by 460 size for the preview column: createWizardPanel applies it as the preferred,
   * minimum and maximum size, so packing never resizes the preview area.
   */
  private static final Dimension previewDimension = new Dimension(460, 460);
  
  static Logger log = 
      Logger.getLogger(PrintWizardDialog.class);
  
  @InjectedResource(key = "common.textColor")
  private Color textColor;
  
  @InjectedResource(key = "Print.allowCustomize")
  private boolean allowCustomize;
  
  @InjectedResource(key = "Print.showPreviewButton")
  private boolean showPreviewButton;
  
  /**
   * The construction order matters. initPrinter fills the static format that later steps read;
   * resource injection sets allowCustomize and showPreviewButton before createButtonPanel reads
   * them; and createButtonPanel creates the buttons that PageImageButtons receives.
   */
  public PrintWizardDialog(Frame parent) {
    super(parent, Messages.getString("AppName"), true);
    // Runs before anything reads pageFormat or printerJob, since both statics may still be null on
    // first use.
    initPrinter();
    picWrapper = new PicWrapper();
    // Printer-specific setup runs only when PicWrapper initialized. Without it, hasPrinterType
    // decides which controls createPrinterPanel builds, and the paper size follows the PageFormat
    // alone.
    if (picWrapper.isInitialized()) {
      // The listener is registered before setupButton and pageSelector exist, which is why
      // onMediaTypeChanged checks both for null.
      picWrapper.addListener(this);
      PrintService service = printerJob.getPrintService();
      if (service != null) {
        loadPrinterInfo(service.getName());
        picWrapper.selectPrinter(service.getName());
      } 
      refreshPrintSetup();
    } 
    // Injection must run before createButtonPanel and createWizardPanel, which read
    // allowCustomize, showPreviewButton and textColor.
    ResourceInjector.get().inject(new Object[] { this });
    String headerText = Messages.getString("dialog.print.header.pages");
    log.debug("Creating header...");
    this.headerPanel = new HeaderPanel(Messages.getString("dialog.print.title.pages"), 
        headerText, new ImageIcon(getClass()
          .getResource("/images/dlg/printer.png")));
    getContentPane().add(this.headerPanel, "North");
    // Creates nextButton, setupButton and previewButton as a side effect; the PageImageButtons
    // call below would otherwise receive nulls.
    this.setupPanel = createButtonPanel(2);
    getContentPane().add(this.setupPanel, "South");
    this.imageRenderer = new PageImageButtons(this.nextButton, this.setupButton, this.previewButton);
    // The action buttons start disabled; the page selector, which is given the same renderer,
    // works with it from here.
    this.imageRenderer.setButtonsEnabled(false);
    this.previewPanel = new JPanel(new BorderLayout());
    this.printerPanel = createPrinterPanel(printerJob.getPrintService());
    this.previewPanel.add(this.printerPanel, "East");
    this.pageSelector = new PageSelectionPanel(this.imageRenderer);
    this.pageSelector.setMinimumSize(this.pageSelector.getPreferredSize());
    this.pageSelector.addPropertyChangeListener(new ListChangeListener(this));
    this.previewPanel.add(this.pageSelector, "Center");
    // The wizard card is built and its controls initialized here, but only previewPanel is added
    // to the content pane.
    this.wizardPanel = createWizardPanel();
    getContentPane().add(this.previewPanel, "Center");
    this.pageState = 2;
    pack();
    setLocationRelativeTo(getParent());
    setResizable(false);
    // For envelope projects, the first paper size whose name starts with "Envelope" is
    // preselected; changePrinter repeats the same search after a printer switch.
    if (this.picWrapper.isInitialized()) {
      Project project = AppLauncher.mainWindow.getProjectManager().getProject();
      if (project.getProjectType() == ProductType.ENVELOPE) {
        int count = this.picWrapper.getPaperSizeBox().getModel().getSize();
        for (int i = 0; i < count; i++) {
          String s = (String)this.picWrapper.getPaperSizeBox().getModel().getElementAt(i);
          if (s.startsWith("Envelope")) {
            this.picWrapper.getPaperSizeBox().setSelectedItem(s);
            break;
          } 
        } 
      } 
    } 
  }
  
  /**
   * On Windows, a WindowClosedAdapter is also attached, in addition to the base overlay setup.
   */
  @Override
  protected final void initOverlay() {
    super.initOverlay();
    if (UiUtils.isWindows())
      addWindowListener(new WindowClosedAdapter(this)); 
  }
  
  /**
   * Builds the shared job and page format from the default page, then overrides orientation, paper
   * size and imageable area with saved project attributes. It then moves the job to the saved
   * printer, if one is found. Only the job name is set on every call.
   */
  private static void initPrinter() {
    if (printerDirty || printerJob == null) {
      printerJob = PrinterJob.getPrinterJob();
      pageFormat = printerJob.defaultPage();
      ProjectController controller = AppLauncher.mainWindow.getProjectManager();
      Project project = controller.project;
      Paper paper = pageFormat.getPaper();
      // A saved orientation wins. With none saved, orientation 0 from PageSizing forces landscape,
      // and any other value keeps the printer default.
      if (project.getAttribute("printOrientation") != null) {
        int i = project.getIntAttribute("printOrientation");
        if (pageFormat.getOrientation() != i)
          pageFormat.setOrientation(i); 
      } else if (PageSizing.getOrientation() == 0) {
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
      } 
      // Each saved value is a string parsed as a double and replaces only its own field. A parse
      // failure throws NumberFormatException out of this method.
      double paperWidth = paper.getWidth();
      String aValue = project.getAttribute("paperWidth");
      if (aValue != null)
        paperWidth = Double.parseDouble(aValue); 
      double paperHeight = paper.getHeight();
      aValue = project.getAttribute("paperHeight");
      if (aValue != null)
        paperHeight = Double.parseDouble(aValue); 
      double printableX = paper.getImageableX();
      aValue = project.getAttribute("printableX");
      if (aValue != null)
        printableX = Double.parseDouble(aValue); 
      double printableY = paper.getImageableY();
      aValue = project.getAttribute("printableY");
      if (aValue != null)
        printableY = Double.parseDouble(aValue); 
      double printableWidth = paper.getImageableWidth();
      aValue = project.getAttribute("printableWidth");
      if (aValue != null)
        printableWidth = Double.parseDouble(aValue); 
      double printableHeight = paper.getImageableHeight();
      aValue = project.getAttribute("printableHeight");
      if (aValue != null)
        printableHeight = Double.parseDouble(aValue); 
      // A saved paper size smaller than the printable size is taken to be in inches and turned
      // into points at 72 per inch; for example a saved width of 8.5 with a printable width of 540
      // becomes 612.
      if (paperWidth < printableWidth)
        paperWidth *= 72.0D; 
      if (paperHeight < printableHeight)
        paperHeight *= 72.0D; 
      // The size is set before the imageable area, and the Paper must be passed back to setPaper,
      // because PageFormat hands out its own Paper rather than a live view.
      paper.setSize(paperWidth, paperHeight);
      paper.setImageableArea(printableX, printableY, printableWidth, printableHeight);
      pageFormat.setPaper(paper);
      if (log.isDebugEnabled()) {
        log.debug("Paper width: " + paper.getWidth());
        log.debug("Paper height: " + paper.getHeight());
        log.debug("Paper imageable x: " + paper.getImageableX());
        log.debug("Paper imageable y: " + paper.getImageableY());
        log.debug("Paper imageable width: " + paper.getImageableWidth());
        log.debug("Paper imageable height: " + paper.getImageableHeight());
        log.debug("Paper orientation: " + pageFormat.getOrientation());
      } 
      try {
        String printerName = null;
        if (AppLauncher.mainWindow != null)
          printerName = AppLauncher.mainWindow.getProjectManager().project.getAttribute("printerName"); 
        // Without a saved name the job keeps its default printer. With one, the first service
        // whose name matches exactly is used, and validatePage fits the format to that printer's
        // limits.
        if (printerName != null) {
          PrintService[] services = PrinterJob.lookupPrintServices();
          for (PrintService service : services) {
            if (service.getName().compareTo(printerName) == 0) {
              printerJob.setPrintService(service);
              pageFormat = printerJob.validatePage(pageFormat);
              break;
            } 
          } 
        } 
      } catch (PrinterException e) {
        // A printer that refuses the service is logged, not shown; the job then keeps its previous
        // service.
        ErrorReporter.logStackTrace(e);
      } 
      // Cleared only after the full rebuild, so a dirty mark set earlier forces exactly one
      // rebuild.
      printerDirty = false;
    } 
    // Runs even when the cached job is reused, so the job name always follows the current project
    // file, shown as the app name, a dash and the file name without its extension.
    printerJob.setJobName(Messages.getString("AppName") + " - " + 
        FileUtil.removeExtension(AppLauncher.mainWindow.getProjectManager()
          .projectFile.getName()));
  }
  
  /**
   * Opens the platform page dialog on the shared format. Returns true, after validating and saving
   * the settings, only when the user accepted a new format.
   */
  public static boolean showPageSetup() {
    if (printerDirty || printerJob == null)
      initPrinter(); 
    PageFormat oldPageFormat = pageFormat;
    PageFormat newPageFormat = printerJob.pageDialog(pageFormat);
    // PrinterJob.pageDialog returns the very object it was given when the user cancels, so a
    // reference comparison is enough to detect acceptance.
    if (newPageFormat != oldPageFormat) {
      pageFormat = printerJob.validatePage(newPageFormat);
      savePrinterSettings();
      return true;
    } 
    return false;
  }
  
  /**
   * Lets the user pick a printer in PrinterSelectionDialog. A different printer is applied to the
   * shared job, the format is revalidated for it, and both are saved to the project.
   */
  public static void showPrintDialog(JDialog jd) {
    if (printerDirty || printerJob == null)
      initPrinter(); 
    PrinterSelectionDialog printerDlg = null;
    // A null dialog argument makes the main frame the owner; the dialog is still positioned
    // relative to the argument.
    if (jd == null) {
      printerDlg = new PrinterSelectionDialog(AppLauncher.mainWindow.getFrame(), true);
    } else {
      printerDlg = new PrinterSelectionDialog(jd, true);
    } 
    printerDlg.setLocationRelativeTo(jd);
    printerDlg.setSelectedPrinter(printerJob.getPrintService());
    printerDlg.setVisible(true);
    // A result of 0 is the only one acted on; any other result leaves the job untouched.
    if (printerDlg.result == 0) {
      PrintService service = printerDlg.getSelectedPrinter();
      // Choosing the printer already in use skips the validation and the save.
      if (!printerJob.getPrintService().equals(service))
        try {
          printerJob.setPrintService(service);
          pageFormat = printerJob.validatePage(pageFormat);
          savePrinterSettings();
        } catch (PrinterException e) {
          ErrorReporter.logStackTrace(e);
        }  
    } 
    // Disposed on every path, whether the user accepted or not.
    printerDlg.dispose();
  }
  
  /**
   * Any call marks the shared job for a full rebuild the next time initPrinter, showPageSetup or
   * showPrintDialog runs; clobber is not read.
   */
  public static void markPrinterDirty(boolean clobber) {
    printerDirty = true;
  }
  
  /**
   * Routes every button, radio, checkbox and combo event by its action command, which is mostly
   * localized text, or by its source. Each handled case returns early. Events that match no case,
   * or that are declined, such as Print with an invalid range or choosing the orientation already
   * set, change nothing.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(Messages.getString("Cancel"))) {
      // Cancel closes the dialog with printMode 2 in any state but 1. In state 1 it starts a
      // refresh on a new thread and leaves the dialog open.
      if (this.pageState != 1) {
        if (UiUtils.isWindows())
          stopPropertiesProcess(); 
        this.printMode = 2;
        setVisible(false);
      } else {
        (new Thread(new RefreshRunnable2(this))).start();
      } 
      return;
    } 
    // The wizard navigation commands map to card indexes for showPageLater: Pages 2, Printer 0,
    // Summary 3, Welcome 4. Pages also clears customSizing.
    if (e.getActionCommand().equals("Pages")) {
      this.customSizing = false;
      showPageLater(2);
      return;
    } 
    if (e.getActionCommand().equals("Printer")) {
      showPageLater(0);
      return;
    } 
    if (e.getActionCommand().equals("Summary")) {
      showPageLater(3);
      return;
    } 
    if (e.getActionCommand().equals("Welcome")) {
      showPageLater(4);
      return;
    } 
    // Print closes the dialog only when the page selector reports a valid range; otherwise the
    // event is dropped without a message.
    if (e.getActionCommand().equals(Messages.getString("Print"))) {
      if (this.pageSelector.isRangeValid()) {
        if (UiUtils.isWindows())
          stopPropertiesProcess(); 
        this.printMode = 0;
        setVisible(false);
        return;
      } 
    } else {
      // The setup button saves the wizard panel's state through UiUtils.saveState before switching
      // to card 1.
      if (e.getActionCommand().equals(Messages.getString("dialog.print.button.setup"))) {
        UiUtils.saveState(this.wizardPanel);
        showPageLater(1);
        return;
      } 
      if (e
        .getActionCommand().equals(Messages.getString("dialog.print.radio.landscape"))) {
        // Nothing happens if the page is already landscape, so clicking the selected radio again
        // does not redo the layout.
        if (pageFormat.getOrientation() != PageFormat.LANDSCAPE) {
          pageFormat.setOrientation(PageFormat.LANDSCAPE);
          updateMarginSpinners();
          // The preview canvas swaps its width and height to follow the rotated page, and its
          // parent is repainted at once rather than on a later paint pass.
          RepaintManager repaintManager = RepaintManager.currentManager(this.previewCanvas);
          this.previewCanvas.setSize(new Dimension(this.previewCanvas.getPreferredSize().height, this.previewCanvas.getPreferredSize().width));
          repaintManager.markCompletelyDirty((JComponent)this.previewCanvas.getParent());
          repaintManager.paintDirtyRegions();
          if (this.showSetup)
            showPageLater(1); 
          return;
        } 
      } else if (e
        .getActionCommand().equals(Messages.getString("dialog.print.radio.portrait"))) {
        if (pageFormat.getOrientation() != PageFormat.PORTRAIT) {
          pageFormat.setOrientation(PageFormat.PORTRAIT);
          updateMarginSpinners();
          RepaintManager repaintManager = RepaintManager.currentManager(this.previewCanvas);
          this.previewCanvas.setSize(new Dimension(this.previewCanvas.getPreferredSize().height, this.previewCanvas.getPreferredSize().width));
          repaintManager.markCompletelyDirty((JComponent)this.previewCanvas.getParent());
          repaintManager.paintDirtyRegions();
          if (this.showSetup)
            showPageLater(1); 
          return;
        } 
      } else if (e
        .getActionCommand().equals(Messages.getString("dialog.print.radio.standard"))) {
        // Standard sizing enables the size combo and disables the custom spinners. It refilters
        // the combo for the current printable area and resets the images per page to one without
        // firing the copies action.
        this.sizeCombo.setEnabled(true);
        this.widthLabel.setEnabled(false);
        this.widthSpinner.setEnabled(false);
        this.heightLabel.setEnabled(false);
        this.heightSpinner.setEnabled(false);
        refreshStandardSizes();
        this.copiesCombo.removeActionListener(this.copiesListener);
        this.copiesCombo.setSelectedIndex(0);
        this.copiesCombo.addActionListener(this.copiesListener);
        refreshCountAndPreview();
        return;
      } 
      if (e
        .getActionCommand().equals(Messages.getString("dialog.print.radio.custom"))) {
        this.sizeCombo.setEnabled(false);
        this.widthLabel.setEnabled(true);
        this.widthSpinner.setEnabled(true);
        this.heightLabel.setEnabled(true);
        this.heightSpinner.setEnabled(true);
        refreshCustomSizes();
        this.copiesCombo.removeActionListener(this.copiesListener);
        this.copiesCombo.setSelectedIndex(0);
        this.copiesCombo.addActionListener(this.copiesListener);
        refreshCountAndPreview();
        return;
      } 
      if (e
        .getActionCommand().equals(Messages.getString("dialog.print.checkbox.crop"))) {
        // Crop and span exclude each other: turning one on clears the other, and the spanning flag
        // is checked first because spanCheckBox is null without it.
        if (spanningEnabled && this.cropCheckBox.isSelected() && this.spanCheckBox.isSelected())
          this.spanCheckBox.setSelected(false); 
        updatePreview();
        return;
      } 
      if (e
        .getActionCommand().equals(Messages.getString("dialog.print.checkbox.span"))) {
        if (spanningEnabled && this.cropCheckBox.isSelected() && this.spanCheckBox.isSelected())
          this.cropCheckBox.setSelected(false); 
        updatePreview();
        return;
      } 
      // The Item_PrintSetup command comes from the back button built for panel type 2, whatever
      // text that button shows.
      if (e
        .getActionCommand().equals(Messages.getString("Item_PrintSetup"))) {
        PageSetupTask setupTask = new PageSetupTask(this, this.previewPanel);
        setupTask.start();
        return;
      } 
      // Preview starts its task and then hides the dialog with printMode -1. It is matched by
      // source because its command is its label text.
      if (e.getSource() == this.previewButton) {
        SimpleTask simpleTask = new SimpleTask(this, this.previewPanel);
        simpleTask.start();
        this.printMode = -1;
        setVisible(false);
        return;
      } 
      // Selecting a printer in the combo is matched by source; createPrinterPanel removes this
      // listener while it fills the combo, so filling does not trigger changePrinter.
      if (e
        .getSource() == this.printerCombo) {
        changePrinter();
        return;
      } 
      if (e
        .getActionCommand().contentEquals(Messages.getString("Item_Properties"))) {
        WindowsPrinterPropertiesTask printerPropertiesTask = new WindowsPrinterPropertiesTask(this, this);
        printerPropertiesTask.start();
        return;
      } 
    } 
  }
  
  /**
   * PicWrapper reports a new paper size, and the shared format is rebuilt from it.
   */
  public final void onPaperSizeChanged() {
    refreshPrintSetup();
  }
  
  public final void onBorderlessChanged() {
    refreshPrintSetup();
  }
  
  /**
   * A specific media value, 76 on macOS and 335 elsewhere, queues PremiumAlertRunnable on the
   * event thread. The setup button is enabled only while at least one page is selected.
   */
  public final void onMediaTypeChanged() {
    if (this.picWrapper.getSelectedMediaValue() == (
      UiUtils.isMac() ? 76 : 335))
      SwingUtilities.invokeLater(new PremiumAlertRunnable(this)); 
    if (this.setupButton != null && this.pageSelector != null)
      this.setupButton.setEnabled((this.pageSelector.countSelected() != 0)); 
  }
  
  /**
   * Rebuilds the shared format from PicWrapper's paper size, converted to points at 72 per inch; a
   * 4 by 6 paper becomes 288 by 432. The imageable area starts as the whole sheet, and
   * validatePage trims it to the printer's limits unless borderless is selected.
   */
  private void refreshPrintSetup() {
    if (this.picWrapper.hasPrinterType()) {
      // defaultPage(pageFormat) returns a copy, so the old format stays readable and its
      // orientation can be copied onto the new one below.
      PageFormat format = printerJob.defaultPage(pageFormat);
      Paper p = new Paper();
      float w = (float)this.picWrapper.getPaperWidth();
      w *= 72.0F;
      float h = (float)this.picWrapper.getPaperHeight();
      h *= 72.0F;
      p.setSize(w, h);
      p.setImageableArea(0.0D, 0.0D, p.getWidth(), p.getHeight());
      format.setPaper(p);
      // The control returned by setBorderlessLabel(null) is read for its selected state; the same
      // idiom appears wherever borderless matters.
      if (!this.picWrapper.setBorderlessLabel(null).isSelected())
        format = printerJob.validatePage(format); 
      format.setOrientation(pageFormat.getOrientation());
      pageFormat = format;
      Project project = AppLauncher.mainWindow.getProjectManager().getProject();
      // The layoutCombo null check covers the constructor, which calls this before
      // createWizardPanel has built the combo.
      if (project
        .getProjectType() == ProductType.ENVELOPE && this.layoutCombo != null) {
        this.layoutCombo.setSelectedIndex(centerOptions.length - 1);
        updateMarginSpinners();
      } 
    } 
  }
  
  /**
   * Pairs with attachSpinnerListeners around any code that sets the width or height spinner, so
   * the size listener does not react to changes made by this class.
   */
  final void detachSpinnerListeners() {
    this.widthSpinner.removeChangeListener(this.widthChangeListener);
    this.heightSpinner.removeChangeListener(this.widthChangeListener);
  }
  
  final void attachSpinnerListeners() {
    this.widthSpinner.addChangeListener(this.widthChangeListener);
    this.heightSpinner.addChangeListener(this.widthChangeListener);
  }
  
  /**
   * Rebuilds the size combo from the full list for the current sizing orientation and drops each
   * MediaSize that does not fit the printable area. It then restores the previous choice if it
   * survived, otherwise index 0, or a size matching the page when the full-area entry was
   * selected.
   */
  final void refreshStandardSizes() {
    Object oldValue = this.sizeCombo.getSelectedItem();
    MediaPrintableArea pa = getPrintableArea();
    float width = pa.getWidth(MediaPrintableArea.INCH);
    float height = pa.getHeight(MediaPrintableArea.INCH);
    // getPrintableArea reads the Paper, which does not rotate, so in landscape the width and
    // height are swapped here to match the page as printed.
    if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
      width = pa.getHeight(MediaPrintableArea.INCH);
      height = pa.getWidth(MediaPrintableArea.INCH);
    } 
    log.debug(Float.valueOf(width));
    log.debug(Float.valueOf(height));
    DefaultComboBoxModel newModel = null;
    if (PageSizing.getOrientation() == 1) {
      newModel = new DefaultComboBoxModel(fullImageSizes);
    } else {
      newModel = new DefaultComboBoxModel(standardSizes);
    } 
    // The loop starts at 1 to keep the full-area label, and removeElementAt(i--) keeps the index
    // on the element that slides into the removed slot.
    for (int i = 1; i < newModel.getSize(); i++) {
      MediaSize size = (MediaSize)newModel.getElementAt(i);
      log.debug("Checking if standard media size " + 
          size.toString(MediaSize.INCH, "in.") + " will fit in print area...");
      // With sizing orientation 0 each size is checked rotated: its X against the printable height
      // and its Y against the width. For example a 4 by 6 size fits a 7 by 5 area only this way.
      if (PageSizing.getOrientation() == 0) {
        if (size.getX(MediaSize.INCH) > height || 
          size.getY(MediaSize.INCH) > width) {
          log.debug("It will not, removing from standard size list...");
          newModel.removeElementAt(i--);
        } 
      } else if (size.getX(MediaSize.INCH) > width || 
        size.getY(MediaSize.INCH) > height) {
        log.debug("It will not, removing from standard size list...");
        newModel.removeElementAt(i--);
      } 
    } 
    this.sizeCombo.setModel(newModel);
    log.debug("size combo count: " + newModel.getSize());
    // A previous MediaSize is kept only at an index above 0; a size filtered out falls back to the
    // full-area entry.
    if (oldValue instanceof MediaSize) {
      if (newModel.getIndexOf(oldValue) > 0) {
        this.sizeCombo.setSelectedItem(oldValue);
      } else {
        this.sizeCombo.setSelectedIndex(0);
      } 
    } else {
      // When the previous selection was the full-area label or nothing, the media size matching
      // the page dimensions is chosen if one exists and also survived the filter.
      MediaSize probe = findMatchingMediaSize();
      if (probe != null)
        this.sizeCombo.setSelectedItem(probe); 
    } 
  }
  
  /**
   * Caps the custom width and height spinners at the printable area, swapped for landscape. It
   * resets a spinner's value only when that value is over the new cap or the spinner is disabled,
   * using the matching media size when it is smaller than the cap, or the cap itself.
   */
  final void refreshCustomSizes() {
    MediaPrintableArea pa = getPrintableArea();
    float width = pa.getWidth(MediaPrintableArea.INCH);
    float height = pa.getHeight(MediaPrintableArea.INCH);
    if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
      width = pa.getHeight(MediaPrintableArea.INCH);
      height = pa.getWidth(MediaPrintableArea.INCH);
    } 
    MediaSize size = findMatchingMediaSize();
    detachSpinnerListeners();
    SpinnerNumberModel horizNum = (SpinnerNumberModel)this.widthSpinner.getModel();
    SpinnerNumberModel vertNum = (SpinnerNumberModel)this.heightSpinner.getModel();
    Float maxWidth = new Float(width);
    Float maxHeight = new Float(height);
    // SpinnerNumberModel.setMaximum does not clamp the current value, so the checks below bring an
    // out-of-range value back inside.
    horizNum.setMaximum(maxWidth);
    if (((Float)horizNum.getValue()).compareTo(maxWidth) > 0 || 
      
      !this.widthSpinner.isEnabled())
      if (size != null && size.getX(MediaSize.INCH) < maxWidth
.floatValue()) {
        horizNum.setValue(Float.valueOf(size.getX(MediaSize.INCH)));
      } else {
        horizNum.setValue(maxWidth);
      }  
    vertNum.setMaximum(maxHeight);
    if (((Float)vertNum.getValue()).compareTo(maxHeight) > 0 || 
      
      !this.heightSpinner.isEnabled())
      if (size != null && size.getY(MediaSize.INCH) < maxHeight
.floatValue()) {
        vertNum.setValue(Float.valueOf(size.getY(MediaSize.INCH)));
      } else {
        vertNum.setValue(maxHeight);
      }  
    // Listeners are restored only after both models are updated, so the size listener sees no
    // intermediate state.
    attachSpinnerListeners();
  }
  
  /**
   * Converts the paper size from points to inches and asks MediaSize.findMedia for the nearest
   * registered size; 612 by 792 points gives 8.5 by 11, which is Letter. Returns null when
   * findMedia returns null.
   */
  private MediaSize currentMediaSize() {
    Paper paper = pageFormat.getPaper();
    float w = (float)paper.getWidth();
    float widthInches = w / 72.0F;
    float h = (float)paper.getHeight();
    float heightInches = h / 72.0F;
    log.debug("Paper width: " + (float)pageFormat.getPaper().getWidth() + " height: " + (float)pageFormat.getPaper().getHeight());
    MediaSizeName probe = MediaSize.findMedia(widthInches, heightInches, MediaSize.INCH);
    if (probe != null) {
      return MediaSize.getMediaSizeForName(probe);
    } 
    return null;
  }
  
  /**
   * Counts how many images fit along one axis, 0 for horizontal and anything else for vertical. It
   * uses the paper minus the margin values when the custom layout is chosen, and the printable
   * area otherwise; both are swapped for landscape.
   */
  final int computeImagesAlongAxis(int axis) {
    MediaSize size = currentMediaSize();
    MediaPrintableArea pa = getPrintableArea();
    float h = size.getX(MediaSize.INCH);
    float w = size.getY(MediaSize.INCH);
    float ih = pa.getWidth(MediaPrintableArea.INCH);
    float iw = pa.getHeight(MediaPrintableArea.INCH);
    if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
      h = size.getY(MediaSize.INCH);
      w = size.getX(MediaSize.INCH);
      ih = pa.getHeight(MediaPrintableArea.INCH);
      iw = pa.getWidth(MediaPrintableArea.INCH);
    } 
    // Image sizes come from getImageSize, so standard, full-area and custom sizing all go through
    // the same count.
    float[] imageSize = getImageSize();
    int hNum = 0;
    int vNum = 0;
    if (axis == 0) {
      float space = 0.0F;
      // Spacing counts only while its spinner is enabled; updateImageCount disables both at one
      // image per page, so their leftover values are ignored.
      if (this.horizontalSpaceSpinner.isEnabled())
        space = ((Float)this.horizontalSpaceSpinner.getValue()).floatValue(); 
      log.debug("Horizontal spacing: " + space);
      if (this.layoutCombo.getSelectedItem() == Messages.getString("dialog.print.center.custom")) {
        float hMargins = getMargin(2) + getMargin(4);
        // The gap is shrunk when more than two images fit without spacing: gap = space - space /
        // (raw - 1). For example 8 inches, 2-inch images and 0.5 spacing give raw 4, gap 0.333 and
        // floor(8 / 2.333) = 3.
        int rawHNum = (int)((h - hMargins) / imageSize[0]);
        float hSpace = space;
        if (rawHNum > 2)
          hSpace -= space / (rawHNum - 1); 
        hNum = (int)((h - hMargins) / (imageSize[0] + hSpace));
        log.debug("Calculating horizontal images with paper width: " + h + " - margin width: " + hMargins + "" + 
            " / image width: " + imageSize[0] + " + horizontal space: " + space);
      } else {
        int rawHNum = (int)(ih / imageSize[0]);
        float hSpace = space;
        if (rawHNum > 2)
          hSpace -= space / (rawHNum - 1); 
        hNum = (int)(ih / (imageSize[0] + hSpace));
        log.debug("Calculating horizontal images with paper width: " + ih + ", " + "image width: " + imageSize[0] + " + horizontal space: " + space);
      } 
      log.debug("Horizontal images: " + hNum);
    } else {
      float space = 0.0F;
      if (this.verticalSpaceSpinner.isEnabled())
        space = ((Float)this.verticalSpaceSpinner.getValue()).floatValue(); 
      log.debug("Vertical spacing: " + space);
      if (this.layoutCombo.getSelectedItem() == Messages.getString("dialog.print.center.custom")) {
        float vMargins = getMargin(1) + getMargin(3);
        int rawVNum = (int)((w - vMargins) / imageSize[1]);
        float vSpace = space;
        if (rawVNum > 2)
          vSpace -= space / (rawVNum - 1); 
        vNum = (int)((w - vMargins) / (imageSize[1] + vSpace));
        log.debug("Calculating vertical images with paper height: " + w + " - margin height: " + vMargins + "" + 
            " / image height: " + imageSize[1] + " + vertical space: " + space);
      } else {
        int rawVNum = (int)(iw / imageSize[1]);
        float vSpace = space;
        if (rawVNum > 2)
          vSpace -= space / (rawVNum - 1); 
        vNum = (int)(iw / (imageSize[1] + vSpace));
        log.debug("Calculating vertical images with paper height: " + iw + ", " + "image height: " + imageSize[1] + " + vertical space: " + space);
      } 
      log.debug("Vertical images: " + vNum);
    } 
    // A zero result means no image fits along that axis, which updateImageCount reports with an
    // exception.
    int result = vNum;
    if (axis == 0)
      result = hNum; 
    return result;
  }
  
  /**
   * The card switch is queued on the event thread, so it runs after the current event finishes.
   */
  private void showPageLater(int mdx) {
    SwingUtilities.invokeLater(new CardSwitchRunnable(this, mdx));
  }
  
  /**
   * Moves the shared job to the service mapped to the chosen name, only when it differs from the
   * current one. With PicWrapper active it reloads printer data, selects the printer there,
   * repeats the envelope paper pick and queues a refresh.
   */
  private void changePrinter() {
    String printerName = (String)this.printerCombo.getSelectedItem();
    PrintService defaultService = printerJob.getPrintService();
    PrintService newService = (PrintService)this.printerMap.get(printerName);
    if (!defaultService.equals(newService))
      try {
        printerJob.setPrintService(newService);
        // The printer itself is switched even when PicWrapper is not initialized; only the
        // printer-specific refresh is skipped.
        if (this.picWrapper.isInitialized()) {
          loadPrinterInfo(printerName);
          this.picWrapper.selectPrinter(printerName);
          Project project = AppLauncher.mainWindow.getProjectManager().getProject();
          if (project.getProjectType() == 
            ProductType.ENVELOPE) {
            int count = this.picWrapper.getPaperSizeBox().getModel().getSize();
            for (int i = 0; i < count; i++) {
              String s = (String)this.picWrapper.getPaperSizeBox().getModel().getElementAt(i);
              if (s.startsWith("Envelope")) {
                this.picWrapper.getPaperSizeBox().setSelectedItem(s);
                break;
              } 
            } 
          } 
          PrinterRefreshTask printerRefreshTask = new PrinterRefreshTask(this);
          SwingUtilities.invokeLater(printerRefreshTask);
        } 
      } catch (PrinterException e) {
        // Unlike the static setup methods, which only log, a failed switch here is shown to the
        // user.
        ErrorReporter.showException(e);
      }  
  }
  
  /**
   * Only on macOS: printer information is collected by PicInfoCollectorTask behind a wait dialog.
   * On other platforms this does nothing.
   */
  private void loadPrinterInfo(String selectedItem) {
    if (UiUtils.isMac()) {
      PicInfoCollectorTask printerTask = new PicInfoCollectorTask(this, selectedItem);
      WaitDialog dialog = new WaitDialog(printerTask, 
          "<html>Printer information is being collected. <br>" + 
          
          "This may take a few minutes to process. Please wait.</html>", 
          "");
      dialog.display();
    } 
  }
  
  /**
   * Process.exitValue throws while the process still runs, so reaching the catch means it is alive
   * and is destroyed. Either way the field is cleared.
   */
  final void stopPropertiesProcess() {
    if (this.propertiesProcess != null)
      try {
        this.propertiesProcess.exitValue();
        this.propertiesProcess = null;
      } catch (Throwable ex) {
        log.debug("Printer properties process not dead, stopping it...");
        this.propertiesProcess.destroy();
        this.propertiesProcess = null;
      }  
  }
  
  /**
   * Recovery when the current size fits no image on the page. It warns, picks a smaller standard
   * size or shrinks one custom spinner, zeroes and disables spacing, resets to one image per page
   * and recounts; if still nothing fits, it switches to custom sizing.
   */
  final void fitSizeToPrintable() {
    MediaSize newSize = null;
    // The warning says that no image fits the current margins when only the full-area entry is
    // left in an enabled combo, and that the settings do not suit the orientation otherwise.
    if (this.sizeCombo.isEnabled() && this.sizeCombo.getItemCount() == 1) {
      JOptionPane.showMessageDialog(this, 
          Messages.getString("PrintWizardDialog.NoImageForCurrentMargins"), 
          Messages.getString("PrintWizardDialog.Warning"), 
          JOptionPane.WARNING_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(this, 
          Messages.getString("PrintWizardDialog.CurrentSettingsNotForOrientation"), 
          Messages.getString("PrintWizardDialog.Warning"), 
          JOptionPane.WARNING_MESSAGE);
    } 
    float printableW = (float)pageFormat.getImageableWidth();
    float printableW1 = printableW / 72.0F;
    float printableH = (float)pageFormat.getImageableHeight();
    float printableH1 = printableH / 72.0F;
    log.debug("Printable width " + printableW1 + " and height " + printableH1);
    // printableSize is the smaller printable side in inches; for a 7.5 by 10 area it is 7.5.
    float printableSize = printableW1;
    if (printableW1 > printableH1)
      printableSize = printableH1; 
    if (this.sizeCombo.isEnabled()) {
      // Scans the entries after the current one for the first whose long side is under
      // printableSize; in the unfiltered list, from 8x10 it passes 5x8 (8 is not under 7.5) and
      // stops at 5x7. If none qualifies, newSize is the last entry checked; if the last entry is
      // already selected, it stays null and nothing changes.
      for (int i = this.sizeCombo.getSelectedIndex() + 1; i < this.sizeCombo
        .getItemCount(); i++) {
        newSize = (MediaSize)this.sizeCombo.getItemAt(i);
        log.debug("Checking current media " + newSize.toString(MediaSize.INCH, "in."));
        log.debug("Checking if " + newSize.getY(MediaSize.INCH) + " is < " + printableSize);
        if (newSize.getY(MediaSize.INCH) < printableSize) {
          log.debug("It is...");
          break;
        } 
      } 
      if (newSize != null) {
        // The size listener is removed around the selection so the change does not start another
        // size update.
        this.sizeCombo.removeActionListener(this.sizeListener);
        this.sizeCombo.setSelectedItem(newSize);
        this.sizeCombo.addActionListener(this.sizeListener);
      } 
    } else {
      // In custom sizing only one spinner is clamped: the height to the printable width for sizing
      // orientation 0, otherwise the width to the printable height.
      detachSpinnerListeners();
      if (PageSizing.getOrientation() == 0) {
        if (((Float)this.heightSpinner.getValue()).floatValue() > printableW1)
          this.heightSpinner.setValue(new Float(printableW1)); 
      } else if (((Float)this.widthSpinner.getValue()).floatValue() > printableH1) {
        this.widthSpinner.setValue(new Float(printableH1));
      } 
      attachSpinnerListeners();
    } 
    // Spacing is set to zero with its listener removed, then disabled, so computeImagesAlongAxis
    // counts without gaps in the retry.
    this.verticalSpaceSpinner.removeChangeListener(this.spaceChangeListener);
    this.horizontalSpaceSpinner.removeChangeListener(this.spaceChangeListener);
    this.verticalSpaceSpinner.setValue(zero);
    this.horizontalSpaceSpinner.setValue(zero);
    this.verticalSpaceSpinner.addChangeListener(this.spaceChangeListener);
    this.horizontalSpaceSpinner.addChangeListener(this.spaceChangeListener);
    this.verticalSpaceSpinner.setEnabled(false);
    this.horizontalSpaceSpinner.setEnabled(false);
    this.copiesCombo.removeActionListener(this.copiesListener);
    this.copiesCombo.setSelectedIndex(0);
    this.copiesCombo.addActionListener(this.copiesListener);
    try {
      updateImageCount();
    } catch (IllegalArgumentException e) {
      Enumeration<AbstractButton> buttons = this.sizeGroup.getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = buttons.nextElement();
        // doClick fires the custom radio's action synchronously, so actionPerformed switches to
        // custom sizing and recounts before this method returns.
        if (button.getActionCommand()
          .contentEquals(Messages.getString("dialog.print.radio.custom")))
          button.doClick(); 
      } 
    } 
  }
  
  /**
   * Shows the current paper name and size. The name comes from a message lookup keyed by the media
   * name; a failed lookup is swallowed and the size's own inch text is used instead. Without a
   * matching size, the name is blank and both sizes read 0.
   */
  final void updateSizeLabels() {
    String name = null;
    MediaSize currentSize = currentMediaSize();
    if (currentSize != null) {
      try {
        name = Messages.getString(currentSize
            .getMediaSizeName().toString());
      } catch (Throwable ex) {}
      this.paperNameLabel.setText((name == null) ? currentSize
          .toString(MediaSize.INCH, "") : name);
      this.widthValueLabel.setText(this.decimalFormat.format(currentSize.getX(MediaSize.INCH)));
      this.heightValueLabel.setText(this.decimalFormat.format(currentSize.getY(MediaSize.INCH)));
    } else {
      this.paperNameLabel.setText("");
      this.widthValueLabel.setText("0");
      this.heightValueLabel.setText("0");
    } 
  }
  
  /**
   * Sets the four margin spinners, in thousandths of an inch, from the shared format. Each
   * spinner's minimum is the printer's smallest margin for that side and its value is the current
   * margin. With borderless, the imageable area is treated as the whole sheet.
   */
  final void updateMarginSpinners() {
    boolean borderless = this.picWrapper.setBorderlessLabel(null).isSelected();
    Project project = AppLauncher.mainWindow.getProjectManager().getProject();
    // adjPageFormat is the same object as pageFormat, so for envelopes the shared format is
    // measured in reverse landscape and then left in landscape.
    if (project
      .getProjectType() == ProductType.ENVELOPE) {
      PageFormat adjPageFormat = pageFormat;
      adjPageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
    } 
    // Every measurement goes from points to inches and then to thousandths; 612 points becomes 8.5
    // inches and then 8500.
    float paperWidthInches = (float)pageFormat.getWidth();
    paperWidthInches /= 72.0F;
    Integer paperWidth = toScaledInteger(paperWidthInches);
    float paperHeightInches = (float)pageFormat.getHeight();
    paperHeightInches /= 72.0F;
    Integer paperHeight = toScaledInteger(paperHeightInches);
    float imageableWidthInches = (float)pageFormat.getImageableWidth();
    imageableWidthInches /= 72.0F;
    Integer imageableWidth = toScaledInteger(imageableWidthInches);
    float imageableHeightInches = (float)pageFormat.getImageableHeight();
    imageableHeightInches /= 72.0F;
    Integer imageableHeight = toScaledInteger(imageableHeightInches);
    float imageableXInches = (float)pageFormat.getImageableX();
    imageableXInches /= 72.0F;
    Integer imageableX = toScaledInteger(imageableXInches);
    float imageableYInches = (float)pageFormat.getImageableY();
    imageableYInches /= 72.0F;
    Integer imageableY = toScaledInteger(imageableYInches);
    if (project.getProjectType() == 
      ProductType.ENVELOPE) {
      PageFormat adjPageFormat = pageFormat;
      adjPageFormat.setOrientation(PageFormat.LANDSCAPE);
    } 
    // A copy of the format with the imageable area widened to the whole sheet; validatePage then
    // trims it to the printer's limits, and those trimmed edges become the spinner minimums.
    PageFormat workingFormat = printerJob.defaultPage(pageFormat);
    Paper p = workingFormat.getPaper();
    p.setImageableArea(0.0D, 0.0D, p.getWidth(), p.getHeight());
    workingFormat.setPaper(p);
    if (!borderless) {
      workingFormat = printerJob.validatePage(workingFormat);
      workingFormat.setOrientation(pageFormat.getOrientation());
    } else {
      // With borderless, the imageable area becomes the whole sheet at the origin, while
      // workingFormat keeps the full sheet, so every minimum comes out 0.
      imageableX = imageableY = new Integer(0);
      float pw1 = (float)p.getWidth();
      pw1 /= 72.0F;
      imageableWidth = toScaledInteger(pw1);
      float pw2 = (float)p.getHeight();
      pw2 /= 72.0F;
      imageableHeight = toScaledInteger(pw2);
    } 
    // The listeners are removed so the new bounds and values do not each trigger a margin update.
    topMarginSpinner.removeChangeListener(this.marginListener);
    this.leftMarginSpinner.removeChangeListener(this.marginListener);
    this.bottomMarginSpinner.removeChangeListener(this.marginListener);
    this.rightMarginSpinner.removeChangeListener(this.marginListener);
    SpinnerNumberModel topMarginNum = (SpinnerNumberModel)topMarginSpinner
      .getModel();
    SpinnerNumberModel leftMarginNum = (SpinnerNumberModel)this.leftMarginSpinner
      .getModel();
    SpinnerNumberModel bottomMarginNum = (SpinnerNumberModel)this.bottomMarginSpinner
      .getModel();
    SpinnerNumberModel rightMarginNum = (SpinnerNumberModel)this.rightMarginSpinner
      .getModel();
    // maxHMargin is the right edge of the imageable area; for Letter with a 36-point border, 500 +
    // 7500 = 8000, which becomes the maximum for both the left and right spinners.
    int maxHMargin = imageableX.intValue() + imageableWidth.intValue();
    log.debug("Margin width max " + maxHMargin);
    int maxVMargin = imageableY.intValue() + imageableHeight.intValue();
    log.debug("Margin height max " + maxVMargin);
    float minTopInches = (float)workingFormat.getImageableY();
    minTopInches /= 72.0F;
    topMarginNum.setMinimum(toScaledInteger(minTopInches));
    topMarginNum.setMaximum(new Integer(maxVMargin));
    topMarginNum.setValue(imageableY);
    float minLeftInches = (float)workingFormat.getImageableX();
    minLeftInches /= 72.0F;
    leftMarginNum.setMinimum(toScaledInteger(minLeftInches));
    leftMarginNum.setMaximum(new Integer(maxHMargin));
    leftMarginNum.setValue(imageableX);
    // The bottom margin is the paper height minus the bottom edge of the imageable area; the same
    // border gives 11000 - 10500 = 500.
    int bottomMargin = paperHeight.intValue() - maxVMargin;
    float minBottomInches = (float)(workingFormat.getHeight() - (
      workingFormat.getImageableY() + workingFormat.getImageableHeight()));
    minBottomInches /= 72.0F;
    bottomMarginNum.setMinimum(toScaledInteger(minBottomInches));
    bottomMarginNum.setMaximum(new Integer(maxVMargin));
    bottomMarginNum.setValue(new Integer(bottomMargin));
    // The right margin is the paper width minus maxHMargin: 8500 - 8000 = 500 in the Letter
    // example.
    int rightMargin = paperWidth.intValue() - maxHMargin;
    float minRightInches = (float)(workingFormat.getWidth() - (
      workingFormat.getImageableX() + workingFormat.getImageableWidth()));
    minRightInches /= 72.0F;
    rightMarginNum.setMinimum(toScaledInteger(minRightInches));
    rightMarginNum.setMaximum(new Integer(maxHMargin));
    rightMarginNum.setValue(new Integer(rightMargin));
    topMarginSpinner.addChangeListener(this.marginListener);
    this.leftMarginSpinner.addChangeListener(this.marginListener);
    this.bottomMarginSpinner.addChangeListener(this.marginListener);
    this.rightMarginSpinner.addChangeListener(this.marginListener);
  }
  
  /**
   * Converts thousandths of an inch back to inches by building the decimal text, for example 8500
   * becomes "8.500", which is 8.5. Text that does not parse yields 0; a negative count such as -5
   * builds "0.00-5".
   */
  static Float toInchFloat(Integer count) {
    String leftString = String.valueOf(count.intValue() / 1000);
    String rightString = String.valueOf(count.intValue() % 1000);
    Float value = null;
    // pad the thousandths to three digits
    if (count.intValue() % 1000 < 10) {
      rightString = "00" + rightString; 
    } else if (count.intValue() % 1000 < 100) {
      rightString = "0" + rightString; 
    } 
    // Padding keeps small remainders in the right place: 5 becomes "0.005" rather than "0.5".
    String stringValue = String.valueOf(leftString) + "." + rightString;
    if (log.isDebugEnabled())
      log.debug("Converting " + count + " to float " + stringValue); 
    try {
      value = Float.valueOf(stringValue);
    } catch (NumberFormatException e) {
      value = zero;
    } 
    return value;
  }
  
  /**
   * Rounds inches to three decimals half-up (rounding mode 4 is BigDecimal.ROUND_HALF_UP) and
   * scales to thousandths, so 0.5 gives 500 and 8.5 gives 8500; the product is cast to int, which
   * truncates.
   */
  static Integer toScaledInteger(float w) {
    BigDecimal bd = new BigDecimal(w);
    bd = bd.setScale(3, 4);
    float rounded = bd.floatValue();
    Integer count = new Integer((int)(rounded * 1000.0F));
    if (log.isDebugEnabled())
      log.debug("Converting float " + w + " to Integer " + count); 
    return count;
  }
  
  /**
   * Preview size with the page's long side at 400 pixels: portrait width is 400 times X / Y, so
   * Letter gives about 310 by 400 (Dimension rounds up), and landscape swaps the two.
   */
  private Dimension previewSize() {
    Dimension size = new Dimension();
    MediaSize mediaSize = currentMediaSize();
    float aspectRatio = mediaSize.getX(MediaSize.INCH) / mediaSize.getY(MediaSize.INCH);
    size.setSize(
        400.0F * aspectRatio, 400.0F);
    if (pageFormat.getOrientation() == PageFormat.LANDSCAPE)
      size.setSize(
          400.0F, 400.0F * aspectRatio); 
    log.debug("Preview size width: " + size.getWidth());
    log.debug("Preview size height: " + size.getHeight());
    return size;
  }
  
  /**
   * Images in the last row: the image count minus full rows times images per row. For example 7
   * images at 3 per row give 3 rows and 7 - 3 * 2 = 1. If everything fits in one row, or no image
   * fits in a row, the whole count is returned.
   */
  final int lastRowCount() {
    int imageCount = getImageCount();
    log.debug("Number of images to display: " + imageCount);
    int imagesPerRow = computeImagesAlongAxis(0);
    log.debug("Images per row: " + imagesPerRow);
    int rowCount = 0;
    if (imagesPerRow > 0)
      rowCount = (int)
        Math.ceil((double)imageCount / imagesPerRow); 
    log.debug("Number of rows: " + rowCount);
    int lastRowCount = imageCount;
    if (imageCount > imagesPerRow)
      lastRowCount = imageCount - imagesPerRow * (rowCount - 1); 
    log.debug("Number of images in last row: " + lastRowCount);
    return lastRowCount;
  }
  
  /**
   * Rows needed for the selected image count, rounded up; 0 when no image fits in a row.
   */
  final int rowCount() {
    int imagesPerRow = computeImagesAlongAxis(0);
    int rowCount = 0;
    if (imagesPerRow > 0)
      rowCount = (int)
        Math.ceil((double)getImageCount() / imagesPerRow); 
    return rowCount;
  }
  
  /**
   * The image area the print job renders each page into, at the size given in pixels.
   */
  final PageImage createPageImage(float[] size) {
    return new PageImage(Math.round(size[0]), Math.round(size[1]));
  }
  
  /**
   * Gathers the layout into a map for PreviewLayoutTask. Image size, spacing and margins are in
   * inches; paper and printable values are in points; counts come from the same methods the print
   * path uses.
   */
  final void updatePreview() {
    getImageSize();
    Container container = getContentPane();
    PrintWizardDialog dialog = this;
    Map params = new HashMap();
    params.put("previewSize", previewSize());
    float[] imageSize = getImageSize();
    params.put("imageWidth", Float.valueOf(imageSize[0]));
    params.put("imageHeight", Float.valueOf(imageSize[1]));
    // With a printer type and borderless selected, the whole sheet counts as printable from the
    // origin; otherwise the format's imageable area is used.
    if (dialog.picWrapper.hasPrinterType() && dialog.picWrapper
      .setBorderlessLabel(null).isSelected()) {
      params.put("printableWidth", (float)pageFormat.getWidth());
      params.put("printableHeight", (float)pageFormat.getHeight());
      params.put("printableX", Float.valueOf(0.0F));
      params.put("printableY", Float.valueOf(0.0F));
    } else {
      params.put("printableWidth", (float)pageFormat.getImageableWidth());
      params.put("printableHeight", (float)pageFormat.getImageableHeight());
      params.put("printableX", (float)pageFormat.getImageableX());
      params.put("printableY", (float)pageFormat.getImageableY());
    } 
    params.put("paperWidth", (float)pageFormat.getWidth());
    params.put("paperHeight", (float)pageFormat.getHeight());
    params.put("previewSize", previewSize());
    params.put("hSpaceSpinner", dialog.horizontalSpaceSpinner
        .getValue());
    params.put("vSpaceSpinner", dialog.verticalSpaceSpinner
        .getValue());
    params.put("imagesPerPage", 
        Integer.valueOf(dialog.getImageCount()));
    params.put("imagesPerRow", 
        Integer.valueOf(dialog.computeImagesAlongAxis(0)));
    params.put("numRows", Integer.valueOf(dialog.rowCount()));
    params.put("lastRowCount", Integer.valueOf(dialog.lastRowCount()));
    params.put("layoutCombo", dialog.layoutCombo
        .getSelectedItem());
    params.put("marginTop", 
        Float.valueOf(dialog.getMargin(1)));
    params.put("marginBottom", 
        Float.valueOf(dialog.getMargin(3)));
    params.put("marginLeft", 
        Float.valueOf(dialog.getMargin(2)));
    params.put("marginRight", 
        Float.valueOf(dialog.getMargin(4)));
    // The task receives the content pane and this map; it does the actual preview layout.
    PreviewLayoutTask previewLayoutTask = new PreviewLayoutTask(this, container, params);
    previewLayoutTask.start();
  }
  
  /**
   * Refills the copies combo with 1 to min(images across × images down, selected pages), keeping
   * the previous choice unless it is now too large. For 2 × 3 fitting images and 4 selected pages,
   * the items are 1 to 4 and a previous 5 becomes 4.
   */
  final void updateImageCount() {
    Integer currentCount = (Integer)this.copiesCombo
      .getSelectedItem();
    if (currentCount == null)
      currentCount = Integer.valueOf(1); 
    log.debug("Current # of images: " + currentCount);
    int hcount = computeImagesAlongAxis(0);
    log.debug("h count " + hcount);
    int vcount = computeImagesAlongAxis(1);
    log.debug("v count " + vcount);
    int totalCount = hcount * vcount;
    log.debug("total images " + totalCount);
    // No fitting image is reported as IllegalArgumentException; refreshCountAndPreview and
    // fitSizeToPrintable catch it.
    if (totalCount == 0)
      throw new IllegalArgumentException(); 
    int[] selections = this.pageSelector.getSelectedPages();
    // The count is capped by the selected pages; with none selected, the combo ends up empty.
    if (totalCount > selections.length)
      totalCount = selections.length; 
    this.copiesCombo.removeAllItems();
    for (int i = 1; i <= totalCount; i++)
      this.copiesCombo.addItem(new Integer(i)); 
    // The copies action is removed while the selection is restored, so refilling does not trigger
    // it.
    this.copiesCombo.removeActionListener(this.copiesListener);
    if (currentCount.intValue() > 1 && totalCount < currentCount.intValue()) {
      this.copiesCombo.setSelectedItem(new Integer(totalCount));
    } else {
      this.copiesCombo.setSelectedItem(currentCount);
    } 
    this.copiesCombo.addActionListener(this.copiesListener);
    // At one image per page, spacing has no use: a previous multi-image choice has its spacing
    // zeroed without firing listeners, and both spinners are disabled so the layout math ignores
    // them.
    if (this.copiesCombo.getSelectedIndex() == 0) {
      if (currentCount.intValue() > 1) {
        this.horizontalSpaceSpinner.removeChangeListener(this.spaceChangeListener);
        this.verticalSpaceSpinner.removeChangeListener(this.spaceChangeListener);
        this.horizontalSpaceSpinner.setValue(zero);
        this.verticalSpaceSpinner.setValue(zero);
        this.horizontalSpaceSpinner.addChangeListener(this.spaceChangeListener);
        this.verticalSpaceSpinner.addChangeListener(this.spaceChangeListener);
      } 
      this.verticalSpaceSpinner.setEnabled(false);
      this.horizontalSpaceSpinner.setEnabled(false);
    } else {
      this.verticalSpaceSpinner.setEnabled(true);
      this.horizontalSpaceSpinner.setEnabled(true);
    } 
  }
  
  /**
   * Builds a button bar for a wizard card type. nextButton, previewButton and setupButton are
   * created once and reused across calls; backButton and the Cancel button are new each time.
   * Types 1 and 2 build their own layout and return early; types 0, 3 and 4 only set commands and
   * share the layout at the end.
   */
  final JPanel createButtonPanel(int type) {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager
            .getColor("controlShadow")), 
          BorderFactory.createEmptyBorder(10, 10, 10, 10)));
    if (this.nextButton == null) {
      this.nextButton = new JButton();
      this.nextButton.addActionListener(this);
      new DialogCloseAction(this);
    } 
    // Any type that does not reset it keeps "Next >" as the label of the shared next button.
    this.nextButton.setText(Messages.getString("Next") + " >");
    if (this.previewButton == null) {
      this.previewButton = new JButton(Messages.getString("PrintWizardDialog.Preview"));
      this.previewButton.addActionListener(this);
    } 
    this.backButton = new JButton("< " + 
        Messages.getString("Back"));
    this.backButton.addActionListener(this);
    JButton cancelButton = new JButton(Messages.getString("Cancel"));
    cancelButton.addActionListener(this);
    if (this.setupButton == null) {
      this.setupButton = new CdDvdAwareButton(this, Messages.getString("dialog.print.button.setup"));
      this.setupButton.setAlignmentX(0.0F);
      this.setupButton.addActionListener(this);
      this.setupButton.setVisible(
          this.allowCustomize);
    } 
    // Type 2 is the print layout the constructor uses: next becomes Print, back opens page or
    // print setup and is disabled when PicWrapper reports a printer type, and Preview is shown
    // only when showPreviewButton is set.
    switch (type) {
      case 2:
        this.nextButton.setText(
            Messages.getString("Print"));
        this.nextButton.setActionCommand(
            Messages.getString("Print"));
        this.backButton.setEnabled(!this.picWrapper.hasPrinterType());
        // Only the label differs on newer Windows; the command stays Item_PrintSetup, so
        // actionPerformed handles both the same way.
        if (Util.isAtLeastWindowsVista()) {
          this.backButton.setText(Messages.getString("Item_PageSetup"));
        } else {
          this.backButton.setText(Messages.getString("Item_PrintSetup"));
        } 
        this.backButton.setActionCommand(Messages.getString("Item_PrintSetup"));
        buttonPanel.add(this.backButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        UiUtils.equalizePreferredSize(new JComponent[] { this.backButton, this.setupButton });
        UiUtils.equalizePreferredSize(new JComponent[] { cancelButton, this.nextButton, this.previewButton });
        buttonPanel.add(this.setupButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        if (this.showPreviewButton) {
          buttonPanel.add(Box.createHorizontalStrut(5));
          buttonPanel.add(this.previewButton);
        } 
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(this.nextButton);
        return buttonPanel;
      // Types 3, 4 and 0 set the navigation commands; actionPerformed maps them to cards, for
      // example Pages to 2 and Welcome to 4.
      case 3:
        this.nextButton.setActionCommand(
            Messages.getString("Print"));
        this.backButton.setActionCommand("Pages");
        this.nextButton.setText(
            Messages.getString("Print"));
        break;
      case 4:
        this.backButton.setEnabled(false);
        this.nextButton.setActionCommand("Printer");
        break;
      case 0:
        this.backButton.setEnabled(true);
        this.backButton.setActionCommand("Welcome");
        this.nextButton.setActionCommand("Pages");
        break;
      // Type 1 is an OK/Cancel bar whose OK sends "Pages" and so returns to card 2.
      case 1:
        final JButton okButton = new JButton(Messages.getString("OK"));
        okButton.setActionCommand("Pages");
        UiUtils.equalizePreferredSize(new JComponent[] { okButton, cancelButton });
        okButton.addActionListener(this);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(okButton);
        return buttonPanel;
    } 
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(this.backButton);
    buttonPanel.add(Box.createHorizontalStrut(15));
    buttonPanel.add(cancelButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(this.nextButton);
    return buttonPanel;
  }
  
  /**
   * Builds the right-hand column: the printer choice, with a Properties button on Windows only,
   * then the paper, resolution and quality panels. When PicWrapper has a printer type, its own
   * paper size, media type, borderless and copies controls replace the plain paper panel.
   */
  final JPanel createPrinterPanel(PrintService defaultService) {
    JPanel newPanel = new JPanel(new BorderLayout(0, 5));
    newPanel.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(
            Messages.getString("dialog.print.label.printer")), 
          BorderFactory.createEmptyBorder(0, 3, 5, 5)));
    String[] printerNames = listPrinterNames();
    int index = 0;
    // Finds the default printer's index among the sorted names; the name must match exactly.
    while (index < printerNames.length && !printerNames[index].contentEquals(defaultService.getName()))
      index++; 
    // This dialog is removed as a listener while the model is replaced and the selection set, so
    // changePrinter does not run during setup.
    this.printerCombo.removeActionListener(this);
    this.printerCombo.setModel(new DefaultComboBoxModel<Object>(printerNames));
    if (printerNames.length > 0)
      this.printerCombo.setSelectedIndex(index); 
    this.printerCombo.addActionListener(this);
    newPanel.add(this.printerCombo, "Center");
    final JButton propertiesButton = new JButton(Messages.getString("Item_Properties"));
    propertiesButton
      .setActionCommand(Messages.getString("Item_Properties"));
    propertiesButton.addActionListener(this);
    Box propertiesBox = Box.createHorizontalBox();
    propertiesBox.add(Box.createHorizontalGlue());
    propertiesBox.add(propertiesButton);
    if (UiUtils.isWindows())
      newPanel.add(propertiesBox, "South"); 
    JPanel paperSizePanel = new JPanel(new GridBagLayout());
    paperSizePanel.setBorder(
        BorderFactory.createTitledBorder(
          Messages.getString("dialog.print.label.paper")));
    JLabel paperSizeLabel = new JLabel(Messages.getString("dialog.print.label.papersize"));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 3, 5, 5);
    paperSizePanel.add(paperSizeLabel, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = 3;
    constraints.insets = new Insets(0, 0, 5, 0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 0.5D;
    paperSizePanel.add(this.paperNameLabel, constraints);
    Box paperSizeBox = Box.createHorizontalBox();
    paperSizeBox.add(new JLabel(Messages.getString("dialog.print.label.width")));
    paperSizeBox.add(Box.createHorizontalStrut(5));
    paperSizeBox.add(this.widthValueLabel);
    paperSizeBox.add(Box.createHorizontalStrut(15));
    paperSizeBox.add(new JLabel(Messages.getString("dialog.print.label.height")));
    paperSizeBox.add(Box.createHorizontalStrut(5));
    paperSizeBox.add(this.heightValueLabel);
    updateSizeLabels();
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.anchor = GridBagConstraints.SOUTHWEST;
    constraints.gridwidth = 2;
    constraints.weightx = 0.5D;
    constraints.insets = new Insets(0, 3, 0, 0);
    paperSizePanel.add(paperSizeBox, constraints);
    JPanel dpiPanel = new JPanel(new GridBagLayout());
    dpiPanel.setBorder(
        BorderFactory.createTitledBorder(
          Messages.getString("dialog.print.resolution.title")));
    JLabel dpiLabel = new JLabel(Messages.getString("dialog.print.resolution.label"));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 3, 5, 5);
    dpiPanel.add(dpiLabel, constraints);
    this.resolutionCombo = new JComboBox(resolutionNames);
    // PageSizing.getGutter() values 50, 100, 200 and 300 select the four resolutions in order; any
    // other value keeps the first entry.
    switch (PageSizing.getGutter()) {
      case 50:
        this.resolutionCombo.setSelectedItem(resolutionNames[0]);
        break;
      case 100:
        this.resolutionCombo.setSelectedItem(resolutionNames[1]);
        break;
      case 200:
        this.resolutionCombo.setSelectedItem(resolutionNames[2]);
        break;
      case 300:
        this.resolutionCombo.setSelectedItem(resolutionNames[3]);
        break;
    } 
    // The action is set after the initial selection, so that selection doesn't run
    // ResolutionSelectAction.
    this.resolutionCombo.setAction(new ResolutionSelectAction(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.ipadx = 10;
    constraints.weightx = 0.5D;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 0);
    dpiPanel.add(this.resolutionCombo, constraints);
    JPanel qualityPanel = new JPanel(new BorderLayout());
    qualityPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("dialog.print.quality.title")));
    qualityPanel.add(createQualityPanel(), "Center");
    JPanel leftPanel = new JPanel(new GridBagLayout());
    leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0D;
    constraints.insets = new Insets(10, 0, 0, 0);
    leftPanel.add(newPanel, constraints);
    if (!this.picWrapper.hasPrinterType()) {
      constraints = new GridBagConstraints();
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(5, 0, 0, 0);
      leftPanel.add(paperSizePanel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(5, 0, 0, 0);
      leftPanel.add(dpiPanel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridy = 3;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets = new Insets(5, 0, 0, 0);
      leftPanel.add(qualityPanel, constraints);
    } else {
      JPanel paperPanel = new JPanel(new BorderLayout());
      paperPanel
        .setBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Paper Size"), 
            BorderFactory.createEmptyBorder(0, 3, 5, 5)));
      paperPanel.add(this.picWrapper.getPaperSizeBox(), "Center");
      constraints = new GridBagConstraints();
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      leftPanel.add(paperPanel, constraints);
      JPanel mediaPanel = new JPanel(new BorderLayout());
      mediaPanel
        .setBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Media Type"), 
            BorderFactory.createEmptyBorder(0, 3, 5, 5)));
      mediaPanel.add(this.picWrapper.getMediaTypeBox(), "Center");
      constraints = new GridBagConstraints();
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      leftPanel.add(mediaPanel, constraints);
      JPanel borderlessPanel = new JPanel(new BorderLayout());
      borderlessPanel
        .setBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Borderless"), 
            BorderFactory.createEmptyBorder(0, 3, 5, 5)));
      borderlessPanel.add(this.picWrapper.setBorderlessLabel("Print borderless"));
      JPanel copiesPanel = new JPanel(new FlowLayout(5));
      copiesPanel
        .setBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Copies"), 
            BorderFactory.createEmptyBorder(0, 3, 5, 5)));
      copiesPanel.add(new JLabel("Number of copies:"));
      JFormattedTextField copies = this.picWrapper.getCopiesField();
      Dimension dim = copies.getPreferredSize();
      // The copies field is widened to at least 40 pixels so short preferred sizes stay usable.
      dim.width = (dim.width < 40) ? 40 : dim.width;
      copies.setPreferredSize(dim);
      copiesPanel.add(copies);
      JPanel copiesBorderlessPanel = new JPanel();
      copiesBorderlessPanel.setLayout(new BoxLayout(copiesBorderlessPanel, BoxLayout.X_AXIS));
      copiesBorderlessPanel.add(borderlessPanel);
      copiesBorderlessPanel.add(Box.createHorizontalStrut(5));
      copiesBorderlessPanel.add(copiesPanel);
      constraints = new GridBagConstraints();
      constraints.gridy = 3;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      leftPanel.add(copiesBorderlessPanel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridy = 4;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      leftPanel.add(dpiPanel, constraints);
      constraints = new GridBagConstraints();
      constraints.gridy = 5;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      leftPanel.add(qualityPanel, constraints);
    } 
    return leftPanel;
  }
  
  /**
   * The JPEG quality slider and a spinner, kept in step by a listener on each; both start at the
   * project's saved jpegQuality, or 80 when none is saved.
   */
  private JPanel createQualityPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    int initQuality = 80;
    Project project = AppLauncher.mainWindow.getProjectManager().project;
    if (project.getAttribute("jpegQuality") != null)
      initQuality = project.getIntAttribute("jpegQuality"); 
    this.qualitySlider = new JSlider();
    this.qualitySlider.setValue(initQuality);
    this.qualitySlider.setMajorTickSpacing(20);
    this.qualitySlider.setMinorTickSpacing(5);
    this.qualitySlider.setPaintLabels(true);
    this.qualitySlider.setPaintTicks(true);
    this.qualitySlider.setFocusable(false);
    // Labels every 20 on the slider's default 0 to 100 range get a percent sign; the 80 label
    // becomes a multi-line HTML label with an arrow and the recommended text.
    Hashtable labelTable = this.qualitySlider.createStandardLabels(20);
    for (Iterator<JLabel> itr = labelTable.values().iterator(); itr.hasNext(); ) {
      JLabel item = itr.next();
      if (item.getText().contentEquals("80")) {
        item.setText("<html><p align=\"center\">" + 
            
            "80%<br>&#8593;<br>" + 
            Messages.getString("PrintWizardDialog.Recommended") + "</p></html>");
        continue;
      } 
      item.setText(item.getText() + "%");
    } 
    this.qualitySlider.setLabelTable(labelTable);
    this.qualitySlider.addChangeListener(new SliderToSpinnerListener(this));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    panel.add(this.qualitySlider, constraints);
    this.qualitySpinner = new JSpinner();
    this.qualitySpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
    this.qualitySpinner.setValue(Integer.valueOf(initQuality));
    this.qualitySpinner.addChangeListener(new SpinnerToSliderListener(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(0, 5, 0, 5);
    panel.add(this.qualitySpinner, constraints);
    return panel;
  }
  
  /**
   * Builds the setup card in four steps (size, orientation, images per page with spacing, layout
   * with margins), a contact sheet card for thumbnail size, and the fixed-size preview. Later
   * steps rely on earlier controls, and the final preview needs every control in place.
   */
  private JPanel createWizardPanel() {
    JPanel newPanel = new JPanel();
    newPanel.setLayout(new BorderLayout());
    JPanel setupCard = new JPanel(new GridBagLayout());
    JLabel step1Label = createHeaderLabel(Messages.getString("dialog.print.label.step1"));
    Font defaultFont = step1Label.getFont();
    QuoteOnFocusLostListener quoteListener = new QuoteOnFocusLostListener(this);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 
        5, 0);
    setupCard.add(step1Label, constraints);
    this.sizeGroup = new ButtonGroup();
    JRadioButton standardSizeRadio = new JRadioButton(Messages.getString("dialog.print.radio.standard"));
    standardSizeRadio
      .setActionCommand(Messages.getString("dialog.print.radio.standard"));
    this.sizeGroup.add(standardSizeRadio);
    this.sizeGroup.setSelected(standardSizeRadio.getModel(), true);
    standardSizeRadio.addActionListener(this);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 
        1, 0);
    setupCard.add(standardSizeRadio, constraints);
    // The combo starts with the full list and is then filtered for the current printable area
    // before its action is set, so filtering does not run the size action.
    this.sizeCombo = 
      (PageSizing.getOrientation() == 1) ? 
      new JComboBox(fullImageSizes) : new JComboBox(standardSizes);
    refreshStandardSizes();
    this.sizeCombo.setRenderer(new PaperSizeRenderer(this));
    this.sizeCombo.setAction(this.sizeListener);
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 5, 
        1, 120);
    setupCard.add(this.sizeCombo, constraints);
    JLabel infoLabel = new JLabel(Messages.getString("dialog.print.label.info"));
    Font infoFont = infoLabel.getFont();
    infoLabel.setFont(infoFont.deriveFont(infoFont.getSize2D() - 1.0F));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 50, 5, 0);
    setupCard.add(infoLabel, constraints);
    JRadioButton customSizeRadio = new JRadioButton(Messages.getString("dialog.print.radio.custom"));
    customSizeRadio
      .setActionCommand(Messages.getString("dialog.print.radio.custom"));
    this.sizeGroup.add(customSizeRadio);
    customSizeRadio.addActionListener(this);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 
        8, 0);
    setupCard.add(customSizeRadio, constraints);
    JPanel customSizePanel = new JPanel(new GridBagLayout());
    this.widthLabel = new JLabel(Messages.getString("dialog.print.label.width"));
    this.widthLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 0, 0, 5);
    customSizePanel.add(this.widthLabel, constraints);
    // Custom size spinners run from 0.25 to 12 inches in 0.25 steps, start at the 12-inch maximum
    // and stay disabled until the custom radio is chosen.
    Float minValue = new Float(0.25D);
    Float maxValue = new Float(size12x12
        .getX(MediaSize.INCH));
    this.widthSpinner = new JSpinner(new SpinnerNumberModel(maxValue, minValue, maxValue, quarter));
    JSpinner.NumberEditor widthEditor = new JSpinner.NumberEditor(this.widthSpinner, "#0.00#\"");
    this.widthSpinner.setEditor(widthEditor);
    this.widthSpinner.addChangeListener(this.widthChangeListener);
    this.widthSpinner.setEnabled(false);
    widthEditor.getTextField().addFocusListener(quoteListener);
    widthEditor.getTextField().addKeyListener(new LeftFieldEnterListener(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.ipadx = 10;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 
        0, 10);
    customSizePanel.add(this.widthSpinner, constraints);
    this.heightLabel = new JLabel(Messages.getString("dialog.print.label.height"));
    this.heightLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 0, 
        0, 5);
    customSizePanel.add(this.heightLabel, constraints);
    Float maxHeightValue = new Float(size12x12
        .getY(MediaSize.INCH));
    this.heightSpinner = new JSpinner(new SpinnerNumberModel(maxHeightValue, minValue, maxHeightValue, quarter));
    JSpinner.NumberEditor heightEditor = new JSpinner.NumberEditor(this.heightSpinner, "#0.00#\"");
    this.heightSpinner.setEditor(heightEditor);
    this.heightSpinner.addChangeListener(this.widthChangeListener);
    this.heightSpinner.setEnabled(false);
    heightEditor.getTextField().addFocusListener(quoteListener);
    heightEditor.getTextField().addKeyListener(new RightFieldEnterListener(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 3;
    constraints.gridy = 0;
    constraints.ipadx = 10;
    constraints.anchor = GridBagConstraints.WEST;
    customSizePanel.add(this.heightSpinner, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 3;
    constraints.insets = new Insets(0, 0, 8, 0);
    constraints.anchor = GridBagConstraints.WEST;
    setupCard.add(customSizePanel, constraints);
    // rows below the checkboxes move up by one when spanning is disabled
    int row = 4;
    this.cropCheckBox = new JCheckBox(Messages.getString("dialog.print.checkbox.crop"));
    this.cropCheckBox.addActionListener(this);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 4;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 8, 0);
    setupCard.add(this.cropCheckBox, constraints);
    // The span checkbox exists only with the feature flag, which is also why row increases here
    // before the later rows are placed.
    if (spanningEnabled) {
      this
        .spanCheckBox = new JCheckBox(Messages.getString("dialog.print.checkbox.span"));
      this.spanCheckBox.addActionListener(this);
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      row++;
      constraints.gridy = 5;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(0, 10, 20, 0);
      setupCard.add(this.spanCheckBox, constraints);
    } 
    JLabel step2Label = createHeaderLabel(Messages.getString("dialog.print.label.step2"));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 0);
    setupCard.add(step2Label, constraints);
    this.orientationGroup = new ButtonGroup();
    this.landscapeButton = new JRadioButton(Messages.getString("dialog.print.radio.landscape"));
    this.landscapeButton.addActionListener(this);
    this.orientationGroup.add(this.landscapeButton);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 20, 0);
    setupCard.add(this.landscapeButton, constraints);
    this.portraitButton = new JRadioButton(Messages.getString("dialog.print.radio.portrait"));
    this.portraitButton.addActionListener(this);
    this.orientationGroup.add(this.portraitButton);
    // Portrait is selected first and landscape replaces it when the shared format is landscape, so
    // the radios match pageFormat on opening.
    this.orientationGroup.setSelected(this.portraitButton.getModel(), true);
    if (pageFormat.getOrientation() == PageFormat.LANDSCAPE)
      this.orientationGroup.setSelected(this.landscapeButton
          .getModel(), true); 
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = row;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 
        20, 0);
    setupCard.add(this.portraitButton, constraints);
    JLabel step3Label = createHeaderLabel(Messages.getString("dialog.print.label.step3"));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 0);
    setupCard.add(step3Label, constraints);
    // The combo holds only 1 until updateImageCount refills it for the chosen size.
    this.copiesCombo = new JComboBox<Object>(new Integer[] { new Integer(1) });
    this.copiesCombo.setAction(this.copiesListener);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 1;
    constraints.ipadx = 15;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 5, 0);
    setupCard.add(this.copiesCombo, constraints);
    JButton contactSheetButton = new JButton(Messages.getString("PrintWizardDialog.ContactSheet"));
    contactSheetButton.addActionListener(new PrintContactSheetListener(this, customSizeRadio));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 10, 5, 15);
    setupCard.add(contactSheetButton, constraints);
    JPanel spacingPanel = new JPanel(new GridBagLayout());
    JLabel vSpaceLabel = new JLabel(Messages.getString("dialog.print.space.vertical"));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 0);
    spacingPanel.add(vSpaceLabel, constraints);
    // Spacing spinners run from 0 to 12 inches in eighth-inch steps.
    this
      .verticalSpaceSpinner = new JSpinner(new SpinnerNumberModel(zero, zero, maxHeightValue, eighth));
    JSpinner.NumberEditor vSpaceEditor = new JSpinner.NumberEditor(this.verticalSpaceSpinner, "#0.00#\"");
    this.verticalSpaceSpinner.setEditor(vSpaceEditor);
    this.verticalSpaceSpinner.addChangeListener(this.spaceChangeListener);
    vSpaceEditor.getTextField().addFocusListener(quoteListener);
    vSpaceEditor.getTextField().addKeyListener(new ThirdFieldEnterListener(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;
    
    constraints.insets = new Insets(0, 0, 5, 5);
    spacingPanel.add(this
        .verticalSpaceSpinner, constraints);
    JLabel hSpaceLabel = new JLabel(Messages.getString("dialog.print.space.horizontal"));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.WEST;
    spacingPanel.add(hSpaceLabel, constraints);
    this.horizontalSpaceSpinner = new JSpinner(new SpinnerNumberModel(zero, zero, maxValue, eighth));
    JSpinner.NumberEditor hSpaceEditor = new JSpinner.NumberEditor(this.horizontalSpaceSpinner, "#0.00#\"");
    this.horizontalSpaceSpinner.setEditor(hSpaceEditor);
    this.horizontalSpaceSpinner.addChangeListener(this.spaceChangeListener);
    hSpaceEditor.getTextField().addFocusListener(quoteListener);
    hSpaceEditor.getTextField().addKeyListener(new EnterKeyListenerFive(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.EAST;
    
    constraints.insets = new Insets(0, 0, 0, 5);
    spacingPanel.add(this.horizontalSpaceSpinner, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 25, 20, 0);
    setupCard.add(spacingPanel, constraints);
    JLabel step4Label = createHeaderLabel(Messages.getString("dialog.print.label.step4"));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 0);
    setupCard.add(step4Label, constraints);
    this.layoutCombo = new JComboBox<Object>(centerOptions);
    this.layoutCombo.setAction(new LayoutSelectAction(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 5, 0);
    setupCard.add(this.layoutCombo, constraints);
    JPanel marginPanel = new JPanel(new GridBagLayout());
    this.leftMarginLabel = new JLabel(Messages.getString("Item_Left"));
    this.leftMarginLabel.setFont(defaultFont);
    this.leftMarginLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(0, 0, 0, 2);
    marginPanel.add(this.leftMarginLabel, constraints);
    // Margin spinners hold integer thousandths of an inch: 0 to 12000 in steps of 10;
    // SpinnerFloatEditor is their editor, and getMargin turns values back into inches.
    Integer maxMargin = toScaledInteger(maxValue
        .floatValue());
    this.leftMarginSpinner = new JSpinner();
    SpinnerNumberModel leftMarginNum = (SpinnerNumberModel)this.leftMarginSpinner.getModel();
    leftMarginNum.setMinimum(toScaledInteger(zero.floatValue()));
    leftMarginNum.setMaximum(maxMargin);
    leftMarginNum.setValue(toScaledInteger(zero.floatValue()));
    leftMarginNum.setStepSize(toScaledInteger(hundredth.floatValue()));
    SpinnerFloatEditor sfe = new SpinnerFloatEditor(this, this.leftMarginSpinner);
    this.leftMarginSpinner.setEditor(sfe);
    this.leftMarginSpinner.addChangeListener(this.marginListener);
    this.leftMarginSpinner.setEnabled(false);
    sfe.getTextField().addFocusListener(quoteListener);
    sfe.getTextField().addKeyListener(new EnterKeyListenerFour(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    marginPanel.add(this.leftMarginSpinner, constraints);
    this.rightMarginSpinner = new JSpinner();
    SpinnerNumberModel rightMarginNum = (SpinnerNumberModel)this.rightMarginSpinner.getModel();
    rightMarginNum.setMinimum(toScaledInteger(zero.floatValue()));
    rightMarginNum.setMaximum(maxMargin);
    rightMarginNum.setValue(toScaledInteger(zero.floatValue()));
    rightMarginNum.setStepSize(toScaledInteger(hundredth.floatValue()));
    sfe = new SpinnerFloatEditor(this, this.rightMarginSpinner);
    this.rightMarginSpinner.setEditor(sfe);
    this.rightMarginSpinner.addChangeListener(this.marginListener);
    this.rightMarginSpinner.setEnabled(false);
    sfe.getTextField().addFocusListener(quoteListener);
    sfe.getTextField().addKeyListener(new EnterKeyListenerTwo(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 3;
    constraints.gridy = 0;
    marginPanel.add(this.rightMarginSpinner, constraints);
    this.rightMarginLabel = new JLabel(Messages.getString("Item_Right"));
    this.rightMarginLabel.setFont(defaultFont);
    this.rightMarginLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 4;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 4, 0, 0);
    marginPanel.add(this.rightMarginLabel, constraints);
    JPanel vMarginPanel = new JPanel(new GridBagLayout());
    this.topMarginSpinner = new JSpinner();
    SpinnerNumberModel topMarginNum = (SpinnerNumberModel)this.topMarginSpinner.getModel();
    topMarginNum.setMinimum(toScaledInteger(zero.floatValue()));
    topMarginNum.setMaximum(maxMargin);
    topMarginNum.setValue(toScaledInteger(zero.floatValue()));
    topMarginNum.setStepSize(toScaledInteger(hundredth.floatValue()));
    sfe = new SpinnerFloatEditor(this, this.topMarginSpinner);
    this.topMarginSpinner.setEditor(sfe);
    this.topMarginSpinner.addChangeListener(this.marginListener);
    this.topMarginSpinner.setEnabled(false);
    sfe.getTextField().addFocusListener(quoteListener);
    sfe.getTextField().addKeyListener(new EnterKeyListenerOne(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.insets = new Insets(0, 0, 
        5, 0);
    vMarginPanel.add(this.topMarginSpinner, constraints);
    this.topMarginLabel = new JLabel(Messages.getString("Item_Top"));
    this.topMarginLabel.setFont(defaultFont);
    this.topMarginLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(0, 0, 
        2, 0);
    vMarginPanel.add(this.topMarginLabel, constraints);
    this.bottomMarginSpinner = new JSpinner();
    SpinnerNumberModel bottomMarginNum = (SpinnerNumberModel)this.bottomMarginSpinner.getModel();
    bottomMarginNum.setMinimum(toScaledInteger(zero.floatValue()));
    bottomMarginNum.setMaximum(maxMargin);
    bottomMarginNum.setValue(toScaledInteger(zero.floatValue()));
    bottomMarginNum.setStepSize(toScaledInteger(hundredth.floatValue()));
    sfe = new SpinnerFloatEditor(this, this.bottomMarginSpinner);
    this.bottomMarginSpinner.setEditor(sfe);
    this.bottomMarginSpinner.addChangeListener(this.marginListener);
    this.bottomMarginSpinner.setEnabled(false);
    sfe.getTextField().addFocusListener(quoteListener);
    sfe.getTextField().addKeyListener(new EnterKeyListenerThree(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    vMarginPanel.add(this.bottomMarginSpinner, constraints);
    this.bottomMarginLabel = new JLabel(Messages.getString("Item_Bottom"));
    this.bottomMarginLabel.setFont(defaultFont);
    this.bottomMarginLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.insets = new Insets(2, 0, 0, 0);
    vMarginPanel.add(this.bottomMarginLabel, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.insets = new Insets(0, 5, 0, 5);
    marginPanel.add(vMarginPanel, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 30, 5, 0);
    setupCard.add(marginPanel, constraints);
    // Runs only after all four margin spinners exist, replacing the placeholder bounds with the
    // printer's limits.
    updateMarginSpinners();
    // The gutter controls are built disabled and the panel is hidden.
    JPanel gutterPanel = new JPanel(new GridBagLayout());
    JCheckBox gutterCheckBox = new JCheckBox(Messages.getString("dialog.print.checkbox.gutter"));
    gutterCheckBox.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    
    constraints.insets = new Insets(3, 0, 5, 5);
    gutterPanel.add(gutterCheckBox, constraints);
    gutterPanel.setVisible(false);
    JSpinner gutterSpinner = new JSpinner();
    gutterSpinner.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.ipadx = 20;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 5);
    gutterPanel.add(gutterSpinner, constraints);
    JLabel inchLabel = new JLabel(Messages.getString("dialog.print.label.inch"));
    inchLabel.setEnabled(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 0);
    gutterPanel.add(inchLabel, constraints);
    final JRadioButton rightFacingRadio = new JRadioButton(Messages.getString("dialog.print.radio.facing.right"));
    rightFacingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rightFacingRadio.setEnabled(false);
    rightFacingRadio.setMargin(new Insets(0, 0, 0, 0));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 3;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 5, 0);
    gutterPanel.add(rightFacingRadio, constraints);
    final JRadioButton leftFacingRadio = new JRadioButton(Messages.getString("dialog.print.radio.facing.left"));
    leftFacingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    leftFacingRadio.setEnabled(false);
    leftFacingRadio.setMargin(new Insets(0, 0, 0, 0));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 3;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 10, 0, 0);
    gutterPanel.add(leftFacingRadio, constraints);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = ++row;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 0.5D;
    constraints.weighty = 0.5D;
    constraints.insets = new Insets(0, 30, 0, 0);
    setupCard.add(gutterPanel, constraints);
    // The card layout holds "setup" and "contact"; the contact card's back button uses
    // SetupCardListener.
    this.cardPanel = new JPanel(new CardLayout());
    this.cardPanel.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(0, 0, 0, 1, UIManager
            .getColor("controlShadow")), 
          BorderFactory.createEmptyBorder(10, 15, 10, 15)));
    this.cardPanel.add(setupCard, "setup");
    JPanel sizePanel = new JPanel(new GridBagLayout());
    JLabel contactLabel = createHeaderLabel(Messages.getString("PrintWizardDialog.ThumbnailSize"));
    constraints = new GridBagConstraints();
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 5, 0);
    sizePanel.add(contactLabel, constraints);
    JLabel sizeLabel = new JLabel(Messages.getString("PrintWizardDialog.Size"));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.NORTHEAST;
    constraints.insets = new Insets(0, 10, 0, 0);
    sizePanel.add(sizeLabel, constraints);
    // The slider's label keys are integer positions at 100 per inch, as the labels show: 150 is
    // 1.5" and 400 is 4.0".
    this.thumbnailSlider = new FloatSlider(this, 1.5F, 4.0F, 1.5F);
    this.thumbnailSlider.setMajorTickSpacing(50);
    this.thumbnailSlider.setPaintTicks(true);
    this.thumbnailSlider.setSnapToTicks(true);
    Dictionary<Integer, JLabel> tickLabels = (Dictionary)new Hashtable<Object, Object>();
    tickLabels.put(new Integer(400), new JLabel("4.0\""));
    tickLabels.put(new Integer(350), new JLabel("3.5\""));
    tickLabels.put(new Integer(300), new JLabel("3.0\""));
    tickLabels.put(new Integer(250), new JLabel("2.5\""));
    tickLabels.put(new Integer(200), new JLabel("2.0\""));
    tickLabels.put(new Integer(150), new JLabel("1.5\""));
    this.thumbnailSlider.setLabelTable(tickLabels);
    this.thumbnailSlider.setPaintLabels(true);
    this.thumbnailSlider.setForeground(this.textColor);
    this.thumbnailSlider.addChangeListener(new ScaleChangeListener(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.WEST;
    
    sizePanel.add(this.thumbnailSlider, constraints);
    JButton backButton = new JButton(Messages.getString("PrintWizardDialog.Back"), new ImageIcon(getClass().getResource("/images/dlg/leftarrow.png")));
    backButton.addActionListener(new SetupCardListener(this));
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridwidth = 2;
    constraints.weightx = 0.5D;
    constraints.weighty = 0.5D;
    constraints.insets = new Insets(20, 0, 0, 0);
    sizePanel.add(backButton, constraints);
    this.cardPanel.add(sizePanel, "contact");
    newPanel.add(this.cardPanel, "West");
    JPanel rightPanel = new JPanel(new GridBagLayout());
    rightPanel.setPreferredSize(previewDimension);
    rightPanel.setMinimumSize(previewDimension);
    rightPanel.setMaximumSize(previewDimension);
    rightPanel.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(0, 1, 0, 0, Color.WHITE), 
          BorderFactory.createEmptyBorder(30, 15, 30, 15)));
    // The preview canvas sits in a drop-shadow panel; PanelResizeListener receives that panel when
    // the canvas is resized.
    this.previewCanvas = new PreviewPanel(this, null);
    
    this.previewCanvas.setBorder(BorderFactory.createLineBorder(
          UIManager.getColor("controlShadow"), 1));
    this.previewCanvas.setBackground(Color.WHITE);
    JPanel previewShadowPanel = new JPanel(new BorderLayout());
    previewShadowPanel.setBorder(new DropShadowBorder());
    previewShadowPanel.add(this.previewCanvas, "Center");
    this.previewCanvas.addComponentListener(new PanelResizeListener(this, previewShadowPanel));
    rightPanel.add(previewShadowPanel, new GridBagConstraints());
    newPanel.add(rightPanel, "Center");
    // The first preview runs only now that every control updatePreview reads exists.
    updatePreview();
    return newPanel;
  }
  
  /**
   * Bold step heading on an opaque, brightened caption-border background.
   */
  private static JLabel createHeaderLabel(String text) {
    JLabel label = new JLabel(text);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    label.setBackground(UIManager.getColor("activeCaptionBorder")
        .brighter());
    label.setOpaque(true);
    
    label.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 2));
    return label;
  }
  
  /**
   * Finds the listed size equal to the page dimensions, each divided by 300. Square pages are
   * matched against fullImageSizes on X alone; wider pages against standardSizes with the axes
   * swapped; others directly. For example 1800 by 1200 gives 6 by 4, which matches 4x6. Returns
   * null without an exact float match.
   */
  private MediaSize findMatchingMediaSize() {
    MediaSize match = null;
    Dimension pageDimension = PageSizing.getPageDimension();
    Point2D.Float pageSize = new Point2D.Float(pageDimension.width / 300.0F, pageDimension.height / 300.0F);
    log.debug(pageSize);
    if (pageSize.x == pageSize.y) {
      Object[] selectValues = fullImageSizes;
      for (Object selectValue : selectValues) {
        if (selectValue instanceof MediaSize) {
          MediaSize size = (MediaSize)selectValue;
          log.debug("Checking if " + size
                .toString(MediaSize.INCH, "in.") + 
              " equals " + pageSize.x);
          if (size.getX(MediaSize.INCH) == pageSize.x)
            return size; 
        } 
      } 
    } else if (pageSize.x > pageSize.y) {
      Object[] selectValues = standardSizes;
      for (Object selectValue : selectValues) {
        if (selectValue instanceof MediaSize) {
          MediaSize size = (MediaSize)selectValue;
          log.debug("Checking if " + size
                .toString(MediaSize.INCH, "in.") + 
              " equals " + pageSize.x);
          if (size.getX(MediaSize.INCH) == pageSize.y && size
            .getY(MediaSize.INCH) == pageSize.x)
            return size; 
        } 
      } 
    } else {
      Object[] selectValues = standardSizes;
      for (Object selectValue : selectValues) {
        if (selectValue instanceof MediaSize) {
          MediaSize size = (MediaSize)selectValue;
          log.debug("Checking if " + size
                .toString(MediaSize.INCH, "in.") + 
              " equals " + pageSize.x);
          if (size.getX(MediaSize.INCH) == pageSize.x && size.getY(MediaSize.INCH) == pageSize.y)
            return size; 
        } 
      } 
    } 
    return match;
  }
  
  /**
   * Returns one margin in inches, with sides 1 top, 2 left, 3 bottom and 4 right. An enabled
   * spinner gives its value; a disabled one gives its minimum, which updateMarginSpinners set to
   * the printer's smallest margin. Any other side returns 0.
   */
  final float getMargin(int side) {
    SpinnerNumberModel model;
    float marginValue = 0.0F;
    switch (side) {
      case 2:
        if (this.leftMarginSpinner.isEnabled()) {
          marginValue = toInchFloat((Integer)this.leftMarginSpinner.getValue()).floatValue();
        } else {
          model = (SpinnerNumberModel)this.leftMarginSpinner.getModel();
          marginValue = toInchFloat((Integer)model.getMinimum()).floatValue();
        } 
        log.debug("Left margin " + marginValue);
        break;
      case 4:
        if (this.rightMarginSpinner.isEnabled()) {
          marginValue = toInchFloat((Integer)this.rightMarginSpinner.getValue()).floatValue();
        } else {
          model = (SpinnerNumberModel)this.rightMarginSpinner.getModel();
          marginValue = toInchFloat((Integer)model.getMinimum()).floatValue();
        } 
        log.debug("Right margin " + marginValue);
        break;
      case 1:
        if (this.topMarginSpinner.isEnabled()) {
          marginValue = toInchFloat((Integer)this.topMarginSpinner.getValue()).floatValue();
        } else {
          model = (SpinnerNumberModel)this.topMarginSpinner.getModel();
          marginValue = toInchFloat((Integer)model.getMinimum()).floatValue();
        } 
        log.debug("Top margin " + marginValue);
        break;
      case 3:
        if (this.bottomMarginSpinner.isEnabled()) {
          marginValue = toInchFloat((Integer)this.bottomMarginSpinner.getValue()).floatValue();
        } else {
          model = (SpinnerNumberModel)this.bottomMarginSpinner.getModel();
          marginValue = toInchFloat((Integer)model.getMinimum()).floatValue();
        } 
        log.debug("Bottom margin " + marginValue);
        break;
    } 
    return marginValue;
  }
  
  /**
   * Size of one image in inches. With standard sizing it is the chosen MediaSize, or the full
   * printable area, or, with the custom layout, the paper minus the margin spinner values. With
   * custom sizing it is the spinner values. A CD/DVD project on a CD printer with special paper
   * forces 4.724 by 4.724.
   */
  public final float[] getImageSize() {
    float[] dims = new float[2];
    MediaPrintableArea pa = getPrintableArea();
    dims[0] = pa.getWidth(MediaPrintableArea.INCH);
    dims[1] = pa.getHeight(MediaPrintableArea.INCH);
    if (this.sizeCombo.isEnabled()) {
      Object sizeValue = this.sizeCombo.getSelectedItem();
      if (sizeValue instanceof MediaSize) {
        MediaSize mediaSize = (MediaSize)sizeValue;
        dims[0] = mediaSize.getX(MediaSize.INCH);
        dims[1] = mediaSize.getY(MediaSize.INCH);
      } else {
        // The custom layout returns early, so it skips the orientation-0 swap and the CD/DVD
        // override below.
        if (this.layoutCombo.getSelectedItem() == Messages.getString("dialog.print.center.custom")) {
          MediaSize mediaSize = currentMediaSize();
          
          float pageWidth = mediaSize.getX(MediaSize.INCH);
          float pageHeight = mediaSize.getY(MediaSize.INCH);
          if ((PageSizing.getOrientation() == 0 || PageSizing.getOrientation() == 1) && 
            pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            pageWidth = mediaSize.getY(MediaSize.INCH);
            pageHeight = mediaSize.getX(MediaSize.INCH);
          } 
          // These read the margin spinners directly, even when disabled, unlike getMargin, which
          // uses the minimum for a disabled spinner.
          float horizontalMargins = 
            toInchFloat((Integer)this.leftMarginSpinner.getValue()).floatValue() + 
            toInchFloat((Integer)this.rightMarginSpinner.getValue()).floatValue();
          float verticalMargins = 
            toInchFloat((Integer)this.topMarginSpinner.getValue()).floatValue() + 
            toInchFloat((Integer)this.bottomMarginSpinner.getValue()).floatValue();
          log.debug("h margin: " + horizontalMargins);
          log.debug("v margin: " + verticalMargins);
          dims[0] = pageWidth - horizontalMargins;
          dims[1] = pageHeight - verticalMargins;
          return dims;
        } 
        if (PageSizing.getOrientation() == 1 && 
          pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
          dims[0] = pa.getHeight(MediaPrintableArea.INCH);
          dims[1] = pa.getWidth(MediaPrintableArea.INCH);
        } 
      } 
      // Sizing orientation 0 swaps width and height for both a chosen MediaSize and the full area,
      // matching the rotated check in refreshStandardSizes.
      if (PageSizing.getOrientation() == 0) {
        float tempWidth = dims[0];
        dims[0] = dims[1];
        dims[1] = tempWidth;
      } 
    } else {
      dims[0] = ((Float)this.widthSpinner.getValue()).floatValue();
      dims[1] = ((Float)this.heightSpinner.getValue()).floatValue();
      // Custom values are truncated to thousandths; 4.1237 becomes 4.123.
      dims[0] = (int)(dims[0] * 1000.0F) / 1000.0F;
      dims[1] = (int)(dims[1] * 1000.0F) / 1000.0F;
    } 
    Project project = AppLauncher.mainWindow.getProjectManager().getProject();
    if (project
      .getProjectType() == ProductType.CDDVD && this.picWrapper
      .isCdPrinter() && this.picWrapper
      .isSpecialPaperSize())
      dims[1] = dims[0] = 4.724F; 
    log.debug("image width: " + dims[0]);
    log.debug("image height: " + dims[1]);
    return dims;
  }
  
  /**
   * Images per page from the copies combo, or 1 when nothing is selected.
   */
  public final int getImageCount() {
    int count = 1;
    Object countValue = this.copiesCombo.getSelectedItem();
    if (countValue != null)
      count = ((Integer)countValue).intValue(); 
    return count;
  }
  
  public final boolean isCropSelected() {
    return this.cropCheckBox.isSelected();
  }
  
  /**
   * False without the spanning flag, so callers need not check whether spanCheckBox exists.
   */
  public final boolean isSpanSelected() {
    if (spanningEnabled && this.spanCheckBox.isSelected())
      return true; 
    return false;
  }
  
  /**
   * Resolves the JPEG quality from the slider, saves printer settings unless customSizing is set,
   * and starts PrintWizardDialog2 with this dialog as its source of settings.
   */
  public final void finishDialog(boolean addToCatalog) {
    HashMap params = new HashMap();
    params.put("Quality", Integer.valueOf(this.qualitySlider.getValue()));
    ServiceLocator.get(JpegExportAction.class);
    this.jpegQuality = JpegExportAction.resolveQuality(params);
    if (!this.customSizing)
      savePrinterSettings(); 
    PrintWizardDialog2 printWizardDialog2 = new PrintWizardDialog2(this, AppLauncher.mainWindow.getFrame(), addToCatalog);
    printWizardDialog2.start();
  }
  
  /**
   * Lists every print service by name, sorted by the TreeMap, and keeps the map for changePrinter.
   * Services sharing a name keep only the last one found.
   */
  private String[] listPrinterNames() {
    if (this.printerMap == null) {
      this.printerMap = new TreeMap<String,PrintService>();
    } else {
      this.printerMap.clear();
    } 
    PrintService[] services = PrintServiceLookup.lookupPrintServices(null, new HashPrintRequestAttributeSet());
    for (PrintService service : services)
      this.printerMap.put(service.getName(), service); 
    // The array follows the map's key order, so indexes line up with printerCombo.
    return (String[])this.printerMap.keySet().toArray((Object[])new String[this.printerMap.size()]);
  }
  
  /**
   * Printable area in inches from the unrotated Paper; callers swap width and height for
   * landscape. With borderless it is the whole sheet at the origin, so 612 by 792 points becomes
   * 8.5 by 11.
   */
  final MediaPrintableArea getPrintableArea() {
    boolean borderless = this.picWrapper.setBorderlessLabel(null).isSelected();
    Paper paper = pageFormat.getPaper();
    MediaPrintableArea pa = null;
    if (!borderless) {
      float pax = (float)paper.getImageableX();
      pax /= 72.0F;
      float pay = (float)paper.getImageableY();
      pay /= 72.0F;
      float paw = (float)paper.getImageableWidth();
      paw /= 72.0F;
      float pah = (float)paper.getImageableHeight();
      pah /= 72.0F;
      pa = new MediaPrintableArea(pax, pay, paw, pah, MediaPrintableArea.INCH);
    } else {
      float pah = (float)paper.getWidth();
      pah /= 72.0F;
      float pay = (float)paper.getHeight();
      pay /= 72.0F;
      pa = new MediaPrintableArea(0.0F, 0.0F, pah, pay, MediaPrintableArea.INCH);
    } 
    log.debug("Printable area " + pa
        .toString(MediaPrintableArea.INCH, "in."));
    return pa;
  }
  
  /**
   * Recounts images per page and refreshes the preview; when nothing fits, fitSizeToPrintable
   * adjusts the size first. The preview updates in either case.
   */
  final void refreshCountAndPreview() {
    try {
      updateImageCount();
    } catch (IllegalArgumentException e) {
      fitSizeToPrintable();
    } 
    updatePreview();
  }
  
  /**
   * Writes the printer name, orientation, paper size and imageable area, in points, to the same
   * project attributes initPrinter reads. A save runs only when the controller's modified flag is
   * false; a project already marked modified is not saved here.
   */
  private static void savePrinterSettings() {
    ProjectController controller = AppLauncher.mainWindow.getProjectManager();
    Project project = controller.project;
    PrintService service = printerJob.getPrintService();
    if (service != null)
      project.setAttribute2("printerName", service.getName()); 
    project.setIntAttribute("printOrientation", pageFormat.getOrientation());
    Paper paper = pageFormat.getPaper();
    project.setDoubleAttribute("paperWidth", paper.getWidth());
    project.setDoubleAttribute("paperHeight", paper.getHeight());
    project.setDoubleAttribute("printableX", paper.getImageableX());
    project.setDoubleAttribute("printableY", paper.getImageableY());
    project.setDoubleAttribute("printableWidth", paper.getImageableWidth());
    project.setDoubleAttribute("printableHeight", paper.getImageableHeight());
    if (!controller.modified) {
      ServiceLocator.get(SaveAction.class).save();
    } 
  }
  
  /**
   * With the flag, turns spanning on and limits the resolutions to the first two, choosing the
   * second.
   */
  public final void enableSpanning() {
    if (spanningEnabled) {
      this.spanCheckBox.setSelected(true);
      this.resolutionCombo.removeItem(resolutionNames[2]);
      this.resolutionCombo.removeItem(resolutionNames[3]);
      this.resolutionCombo.setSelectedItem(resolutionNames[1]);
    } 
  }
  
  public final void selectCrop() {
    this.cropCheckBox.setSelected(true);
  }
  
  /**
   * Sets the orientation radios from the shared format, with this dialog's action listener removed
   * and restored around the change.
   */
  private void syncOrientationButtons() {
    this.landscapeButton.removeActionListener(this);
    this.portraitButton.removeActionListener(this);
    if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
      this.orientationGroup.setSelected(this.portraitButton.getModel(), true);
    } else {
      this.orientationGroup.setSelected(this.landscapeButton.getModel(), true);
    } 
    this.landscapeButton.addActionListener(this);
    this.portraitButton.addActionListener(this);
  }
  
  /**
   * Point and inch conversions at 72 points per inch; 144 points is 2 inches.
   */
  final float toInches(float points) {
    return points / 72.0F;
  }
  
  final float toPoints(float inches) {
    return inches * 72.0F;
  }
  
  /**
   * Thumbnail size for a cell of dims inches. Without crop or span the image fits inside the cell;
   * with either it fills the cell. For a 4 by 6 cell and aspect ratio 1.5, fit gives 4 by 2.667
   * and fill gives 9 by 6. When PageSizing.getOrientation() returns 1 the result is square, using
   * one side of the cell.
   */
  final FloatDimension computeThumbnailSize(float[] dims) {
    double ratio = dims[0] / dims[1];
    FloatDimension size = new FloatDimension();
    if (PageSizing.getOrientation() == 1) {
      if (ratio <= PageSizing.getAspectRatio()) {
        // In the square case, the comparison of ratio to the aspect ratio and the crop or span
        // state pick which cell side becomes the square's side.
        if (!this.cropCheckBox.isSelected() && !isSpanSelected()) {
          size.setSize(dims[0], dims[0]);
        } else {
          size.setSize(dims[1], dims[1]);
        } 
      } else if (!this.cropCheckBox.isSelected() && !isSpanSelected()) {
        size.setSize(dims[1], dims[1]);
      } else {
        size.setSize(dims[0], dims[0]);
      } 
    } else if (ratio <= PageSizing.getAspectRatio()) {
      if (!this.cropCheckBox.isSelected() && !isSpanSelected()) {
        size.setSize(dims[0], dims[0] / PageSizing.getAspectRatio());
      } else {
        size.setSize(dims[1] * PageSizing.getAspectRatio(), dims[1]);
      } 
    } else if (!this.cropCheckBox.isSelected() && !isSpanSelected()) {
      size.setSize(dims[1] * PageSizing.getAspectRatio(), dims[1]);
    } else {
      size.setSize(dims[0], dims[0] / PageSizing.getAspectRatio());
    } 
    return size;
  }
  
  /**
   * With crop or span, the label's bounds are centered in the preview and scaled into a
   * PageSizing.scaledDpi x 600 image space to give the crop rectangle. The smaller scale is
   * used when the aspect ratio is at least 1, the larger one otherwise.
   */
  final JLabel createImageLabel(Rectangle bounds, Dimension previewSize, int index) {
    log.debug("Creating image with bounds " + bounds);
    log.debug("Preview size: " + previewSize);
    JLabel label = new JLabel();
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBorder(new EdgeBorder(EdgeBorder.DEFAULT, 1, 
          UIManager.getColor("controlShadow")));
    label.setBounds(bounds);
    Rectangle cropBounds = null;
    // Without crop or span, cropBounds stays null and loadPageIcon gets no crop rectangle.
    if (this.cropCheckBox.isSelected() || isSpanSelected()) {
      Rectangle imageRect = new Rectangle(0, 0, PageSizing.scaledDpi, 600);
      Rectangle previewRect = new Rectangle(0, 0, previewSize.width, previewSize.height);
      // Offsets center the label's bounds in the preview; a 200 by 100 label in a 400 by 300
      // preview sits at 100, 100 before scaling.
      int offsetX = (previewSize.width - bounds.width) / 2;
      int offsetY = (previewSize.height - bounds.height) / 2;
      Rectangle centered = new Rectangle(offsetX, offsetY, bounds.width, bounds.height);
      double scaleX = imageRect.getWidth() / previewRect.getWidth();
      double scaleY = imageRect.getHeight() / previewRect.getHeight();
      double scale;
      if (PageSizing.getAspectRatio() >= 1.0D) {
        scale = Math.min(scaleX, scaleY);
      } else {
        scale = Math.max(scaleX, scaleY);
      } 
      AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
      Shape shape = transform.createTransformedShape(centered);
      cropBounds = shape.getBounds();
    } 
    // The icon is loaded at the label's own size, for the page at this index.
    label.setIcon(this.imageRenderer.loadPageIcon(index, bounds.width, bounds.height, cropBounds, true));
    return label;
  }
}
