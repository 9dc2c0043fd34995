/*
 * Builds the final page of a project wizard, which shows a read-only text summary of the choices
 * made on earlier pages before the project is purchased, exported or burned. The constructor picks
 * a header sentence from the project type. It also decides whether an approval checkbox is shown.
 * Each time the page is rendered, renderingPage reads wizard data by string key and writes the
 * type-specific lines, then the output folder, page count and page order, into the text pane.
 * validateContents then lets the wizard go on only when the approval box is ticked, so print-type
 * projects need fresh approval on every visit.
 */
package com.gallarel.dlog.wizard;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.gallarel.canvas.CardType;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.BurnerDevice;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.OpticalDrives;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jdesktop.swingx.JXLabel;

/**
 * A wizard page whose layout is built once in the constructor, while its summary text is rebuilt
 * on every render from the shared wizard data.
 */
public final class SummaryPage extends TransparentWizardPage {
   /**
    * Set once at construction. It selects the header sentence, whether the approval box appears,
    * and which summary sections renderingPage writes.
    */
   private CardType projectType;
   private JTextPane summaryText;
   /**
    * Starts ticked and hidden. Only the print-type cases in the constructor show it. Its ticked
    * state alone decides what validateContents returns.
    */
   private JCheckBox approveBox = new JCheckBox();

   /**
    * With no type given, the page behaves as a calendar summary.
    */
   public SummaryPage() {
      this(CardType.CALENDAR);
   }

   public SummaryPage(CardType projectType) {
      super(true, true);
      this.projectType = projectType;

      try {
         this.setPageBackground(Color.WHITE);
         this.setLayout(new BorderLayout());
         this.approveBox.setText("I have reviewed and approved my project and am ready to purchase.");
         this.approveBox.setFocusable(false);
         this.approveBox.setSelected(true);
         this.approveBox.setVisible(false);
         // Kept only if the type matches no case. A null type makes the switch throw, and the
         // catch below absorbs it, so the page is left without its label, text pane and box.
         String text = "Please review your Photo Album settings for accuracy.";
         // The print types (greeting, trifold, trading card, calendar, photo book, postcard,
         // journal, print service) show the box unticked, so the user must tick it. The export
         // types leave it ticked and hidden, so their validation always passes.
         switch(this.projectType) {
         case GREETINGCARD:
            text = "Please review your greeting card settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case TRIFOLDCARD:
            text = "Please review your trifold card settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case TRADINGCARD:
            text = "Please review your trading card settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case CALENDAR:
            text = "Please review your calendar settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case PHOTOBOOK:
            text = "Please review your Photo Album settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case POSTCARD:
            text = "Please review your postcard settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case JOURNAL:
            text = "Please review your Journal settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case PRINTSERVICE:
            text = "Please review your individual page settings for accuracy.";
            this.approveBox.setSelected(false);
            this.approveBox.setVisible(true);
            break;
         case JPEG:
            text = "Please review your export settings for accuracy.";
            break;
         case ISO:
            text = "Please review your DVD ISO export settings for accuracy.";
            break;
         case DVD:
            text = "Please review your DVD Video export settings for accuracy.";
            break;
         case MOVIE:
            text = "Please review your Movie export settings for accuracy.";
            break;
         case INTERACTIVE:
            // The header comes from the message bundle, with the localized word for "project"
            // filled into the pattern.
            text = Messages.getFormattedString("BookSummary.ReviewProjectExport", Messages.getString("BookSummary.Project"));
            break;
         case INTERACTIVE_ISO:
            text = Messages.getFormattedString("BookSummary.ReviewProjectISO", Messages.getString("BookSummary.Project"));
         }
         JXLabel label = new JXLabel(text);
         label.setFont(this.headerFont);
         label.setLineWrap(true);
         label.setForegroundPainter(null);
         // The string "North" is the value of BorderLayout.NORTH, so the header sits above the
         // summary and stretches across the full width.
         this.add(label, "North");
         this.summaryText = new JTextPane();
         // The user cannot edit the summary. Its content comes only from renderingPage.
         this.summaryText.setEditable(false);
         this.summaryText.setMargin(new Insets(10, 10, 10, 10));
         JScrollPane pane = new JScrollPane(this.summaryText);
         // With no horizontal scroll bar, long lines wrap instead of scrolling sideways.
         pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
         pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         // The scroll pane is wrapped in a GridBagLayout panel and given the centre area, which
         // leaves the south slot free for the approval box.
         JPanel panel = new JPanel(new GridBagLayout());
         GridBagConstraints constraints = new GridBagConstraints();
         // With both weights at 1, the scroll pane fills the whole centre area.
         constraints.anchor = GridBagConstraints.NORTHWEST;
         constraints.fill = GridBagConstraints.BOTH;
         constraints.weightx = 1.0D;
         constraints.weighty = 1.0D;
         panel.add(pane, constraints);
         this.add(panel, "Center");
         this.add(this.approveBox, "South");
      } catch (Exception e) {
         // Any failure while building the layout is only printed, so construction still completes
         // with whatever components were already added.
         e.printStackTrace();
      }

   }

   @Override
   protected final void renderingPage() {
      // The parent's rendering runs first. The text below is then rebuilt from an empty string, so
      // values from a previous visit never linger.
      super.renderingPage();
      String text = "";
      // The summary begins with the project file's name, passed through FileUtil.removeExtension,
      // taken from the project manager of the application's main window.
      String filename = FileUtil.removeExtension(AppLauncher.mainWindow.getProjectManager().projectFile.getName());
      text = text + "Project Name: " + filename + "\n\n";
      String label;
      Object value;
      Object data;
      String spineSummary;
      // Each case appends "label: value" lines, each followed by a blank line. Keys that are
      // absent are skipped, so earlier pages that never set a value produce no line.
      switch(this.projectType) {
      case GREETINGCARD:
      case POSTCARD:
      case TRADINGCARD:
      case TRIFOLDCARD:
         value = this.getWizardData("Quality");
         if (value != null) {
            text = text + "Image Quality: " + value + "%\n\n";
         }

         // Clearing the box on every render makes the user re-approve each time the page is shown,
         // even after going back and returning.
         this.approveBox.setSelected(false);
         break;

      case CALENDAR:
         // Two pages per month is reported unless the one-page option is explicitly Boolean.TRUE.
         // A missing key also counts as two pages.
         label = "Two Pages Per Month";
         value = this.getWizardData("Calendar_1PageOption");
         if (value != null && value.equals(Boolean.TRUE)) {
            label = "One Page Per Month";
         }

         text = text + "Calendar Type: " + label + "\n\n";
         value = this.getWizardData("Quality");
         if (value != null) {
            text = text + "Image Quality: " + value + "%\n\n";
         }

         this.approveBox.setSelected(false);
         break;

      case PHOTOBOOK:
         String coverType = "Cloth or Leather Cover";
         // The cover is reported as a photo cover only for Boolean.TRUE. The same value also gates
         // the spine section below and the page-count note further down.
         Object photoCover = this.getWizardData("PhotoRadioButton");
         if (photoCover != null && photoCover.equals(Boolean.TRUE)) {
            coverType = "Photo Cover";
         }

         text = text + "Cover Type: " + coverType + "\n\n";
         if (photoCover != null && photoCover.equals(Boolean.TRUE)) {
            // spineSummary starts as a copy of everything written so far. Once the spine lines are
            // added, it replaces text, so the spine lines follow the cover type.
            spineSummary = text + "Spine Text: ";
            value = this.getWizardData("NoSpineText");
            // Spine text is listed unless NoSpineText is TRUE. A missing key counts as having
            // spine text, so the text itself is printed as-is, even if it is null.
            if (value == null || !value.equals(Boolean.TRUE)) {
               data = this.getWizardData("SpineText");
               spineSummary = spineSummary + data + "\n";
               value = this.getWizardData("SpineBlackText");
               if (value != null && value.equals(Boolean.TRUE)) {
                  spineSummary = spineSummary + "Spine Text Color: Black\n";
               } else {
                  spineSummary = spineSummary + "Spine Text Color: White\n";
               }

               // When the DisableSpineFontOptions feature flag is on, the font and size lines are
               // left out entirely.
               if (!FeatureFlags.getInstance().get("DisableSpineFontOptions")) {
                  Object spineFont = this.getWizardData("SpineFont");
                  spineSummary = spineSummary + "Spine Text Font: " + spineFont + "\n";
                  Object spineFontSize = this.getWizardData("SpineFontSize");
                  spineSummary = spineSummary + "Spine Text Size: " + spineFontSize + "\n";
               }
            } else {
               spineSummary = spineSummary + "None\n";
            }

            value = this.getWizardData("SpineColor");
            if (value != null) {
               // The integer packs red in bits 16 to 23, green in bits 8 to 15 and blue in bits 0
               // to 7. For example, 0x336699 prints as red 51, green 102 and blue 153.
               Color color = new Color((Integer)value);
               spineSummary = spineSummary + "Spine Color (RGB value): red - " + color.getRed() + ", green - " + color.getGreen() + ", blue - " + color.getBlue() + "\n";
            } else {
               spineSummary = spineSummary + "Spine Color: White\n";
            }

            text = spineSummary + "\n";
         }

         // Image quality is appended after the cover and spine lines, shown as the stored value
         // followed by a percent sign.
         value = this.getWizardData("Quality");
         if (value != null) {
            text = text + "Image Quality: " + value + "%\n\n";
         }

         this.approveBox.setSelected(false);
         break;

      case PRINTSERVICE:
         value = this.getWizardData("Quality");
         if (value != null) {
            text = text + "Image Quality: " + value + "%\n\n";
         }

         this.approveBox.setSelected(false);
         break;
      case JPEG:
         value = this.getWizardData("Quality");
         if (value != null) {
            text = text + "Image Quality: " + value + "%\n\n";
         }
         break;

      // This case has no break, so it runs on into the DVD case. An ISO summary can therefore show
      // the ISO line and also any burn, play-sequence and duration values stored under the DVD
      // keys.
      case ISO:
         label = "DVD Output: ";
         value = this.getWizardData("dvdIsoRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            text = text + label + "Create DVD iso image\n\n";
         }
      case DVD:
      {
         label = "DVD Output: ";
         // Drive, speed, verify and erase lines appear only when burning to disc was chosen.
         value = this.getWizardData("dvdBurnRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            text = text + label + "Burn DVD directly to disc\n\n";
            BurnerDevice deviceObj;
            int write_speed_selected;
            // On Windows, the wizard stores a DeviceInfo and an Integer speed. Elsewhere, it
            // stores a BurnerDevice and a list of strings, so each branch checks for its own
            // types.
            if (UiUtils.isWindows()) {
               DeviceInfo dev = null;
               JStarBurnBurnerGrabber grabber = null;
               data = this.getWizardData("deviceInfo");
               if (data != null && data instanceof DeviceInfo) {
                  dev = (DeviceInfo)data;

                  try {
                     // The grabber is opened only to turn the speed into a multiple. If opening
                     // fails, the error is shown to the user and grabber stays null.
                     grabber = OpticalDrives.openGrabber(dev);
                  } catch (JStarBurnException e) {
                     ErrorReporter.showException(e);
                  }

                  // The drive is shown as its product id, followed by its device name in
                  // parentheses with the first four characters dropped.
                  String driveName = dev.getProductId() + " (" + dev.getDeviceName().substring(4) + ")";
                  text = text + "DVD Drive: " + driveName + "\n\n";
               }

               data = this.getWizardData("speedInKbps");
               if (data != null && data instanceof Integer) {
                  try {
                     // The stored speed is a figure in Kb/s. toSpeedMultiple converts it into the
                     // drive's "X" rating for display next to the raw figure.
                     write_speed_selected = OpticalDrives.toSpeedMultiple(grabber, (Integer)data);
                     text = text + "Write Speed: " + write_speed_selected + "X (" + data + " Kb/s)\n\n";
                  } catch (JStarBurnException e) {
                     ErrorReporter.showException(e);
                  }
               }
            } else {
               data = this.getWizardData("deviceInfo");
               if (data != null && data instanceof BurnerDevice) {
                  deviceObj = (BurnerDevice)data;
                  text = text + "DVD Drive: " + deviceObj.getDeviceName() + "\n\n";
               }

               data = this.getWizardData("speedInKbps");
               if (data != null && data instanceof ArrayList) {
                  // The list holds the Kb/s figure at index 0 and the display speed at index 1, so
                  // it must have at least two entries.
                  ArrayList<String> speedList = (ArrayList)data;
                  text = text + "Write Speed: " + speedList.get(1) + " (" + speedList.get(0) + " Kb/s)\n\n";
               }
            }

            // The verify line appears only if the key exists. Its answer is the localized "Yes"
            // for TRUE and the localized "No" for any other value.
            data = this.getWizardData("verifyCheck");
            if (data != null) {
               String verifyAnswer;
               if (data.equals(Boolean.TRUE)) {
                  verifyAnswer = Messages.getString("Yes");
               } else {
                  verifyAnswer = Messages.getString("No");
               }

               text = text + "Verify Disc: " + verifyAnswer + "\n\n";
            }

            // Any non-null value under the erase key is reported as "Yes". No "No" line is ever
            // written.
            data = this.getWizardData(OpticalDrives.eraseKey);
            if (data != null) {
               text = text + "Erase ReWritable Disc: Yes\n\n";
            }
         }

         // The play-sequence and still-duration lines are outside the burn check, so they appear
         // for both DVD and ISO output.
         label = "DVD Play Sequence: ";
         value = this.getWizardData("loopDVDRB");
         if (value != null && value instanceof Boolean) {
            if (value.equals(Boolean.TRUE)) {
               text = text + label + "Loop DVD continuously\n\n";
            } else {
               text = text + label + "Play DVD through once\n\n";
            }
         }

         value = this.getWizardData("waitDVDCombo");
         if (value != null && value instanceof String) {
            text = text + "Still Page Duration: " + value + "\n\n";
         }
         break;
      }

      case INTERACTIVE:
      {
         // This opens with a localized "burn project" line. The burn details that follow mirror
         // the DVD case but label the drive "Optical Drive".
         text = text + Messages.getFormattedString("BookSummary.BurnProject", Messages.getString("BookSummary.Project"));
         value = this.getWizardData("cdBurnRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            BurnerDevice deviceObj;
            int kbytes_per_second;
            int write_speed_selected;
            if (UiUtils.isWindows()) {
               DeviceInfo dev = null;
               JStarBurnBurnerGrabber grabber = null;
               data = this.getWizardData("deviceInfo");
               if (data != null && data instanceof DeviceInfo) {
                  dev = (DeviceInfo)data;

                  try {
                     grabber = OpticalDrives.openGrabber(dev);
                  } catch (JStarBurnException e) {
                     ErrorReporter.showException(e);
                  }

                  String driveName = dev.getProductId() + " (" + dev.getDeviceName().substring(4) + ")";
                  text = text + "Optical Drive: " + driveName + "\n\n";
               }

               data = this.getWizardData("speedInKbps");
               if (data != null && data instanceof Integer) {
                  try {
                     kbytes_per_second = ((Integer)data).intValue();
                     write_speed_selected = OpticalDrives.toSpeedMultiple(grabber, kbytes_per_second);
                     text = text + "Write Speed: " + write_speed_selected + "X (" + data + " Kb/s)\n\n";
                  } catch (JStarBurnException e) {
                     ErrorReporter.showException(e);
                  }
               }
            } else {
               data = this.getWizardData("deviceInfo");
               if (data != null && data instanceof BurnerDevice) {
                  deviceObj = (BurnerDevice)data;
                  text = text + "Optical Drive: " + deviceObj.getDeviceName() + "\n\n";
               }

               data = this.getWizardData("speedInKbps");
               if (data != null && data instanceof ArrayList) {
                  ArrayList<String> speedList = (ArrayList)data;
                  text = text + "Write Speed: " + speedList.get(1) + " (" + speedList.get(0) + " Kb/s)\n\n";
               }
            }

            data = this.getWizardData("verifyCheck");
            if (data != null) {
               String verifyAnswer;
               if (data.equals(Boolean.TRUE)) {
                  verifyAnswer = Messages.getString("Yes");
               } else {
                  verifyAnswer = Messages.getString("No");
               }

               text = text + "Verify Disc: " + verifyAnswer + "\n\n";
            }

            data = this.getWizardData(OpticalDrives.eraseKey);
            if (data != null) {
               text = text + "Erase ReWritable Disc: Yes\n\n";
            }
         }
         break;
      }

      case INTERACTIVE_ISO:
         // An interactive ISO export adds only a localized sentence, with no further settings.
         text = text + Messages.getFormattedString("BookSummary.CreateISO", Messages.getString("BookSummary.Project"));
         break;
      case MOVIE:
         // Each movie radio is checked on its own. If more than one is TRUE, their labels join on
         // one line. The trailing blank line is added even when none is set.
         label = "Movie Type: ";
         value = this.getWizardData("movieHighRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            text = text + label + Messages.getString("dialog.share.option.movie.high");
         }

         value = this.getWizardData("movieMediumRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            text = text + label + Messages.getString("dialog.share.option.movie.medium");
         }

         value = this.getWizardData("movieWebRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            text = text + label + Messages.getString("dialog.share.option.movie.web");
         }

         value = this.getWizardData("movieiPodRadio");
         if (value != null && value.equals(Boolean.TRUE)) {
            text = text + label + Messages.getString("dialog.share.option.movie.iPod");
         }

         text = text + "\n\n";
         value = this.getWizardData("waitMovieCombo");
         if (value != null && value instanceof String) {
            text = text + "Still Page Duration: " + value + "\n\n";
         }
         break;

      case JOURNAL:
         // The spine section is built as for a photo book but without the photo-cover condition.
         // This is the last case, so no break is needed.
         spineSummary = text + "Spine Text: ";
         value = this.getWizardData("NoSpineText");
         if (value != null && value.equals(Boolean.TRUE)) {
            spineSummary = spineSummary + "None\n";
         } else {
            data = this.getWizardData("SpineText");
            spineSummary = spineSummary + data + "\n";
            value = this.getWizardData("SpineBlackText");
            if (value != null && value.equals(Boolean.TRUE)) {
               spineSummary = spineSummary + "Spine Text Color: Black\n";
            } else {
               spineSummary = spineSummary + "Spine Text Color: White\n";
            }

            if (!FeatureFlags.getInstance().get("DisableSpineFontOptions")) {
               Object spineFont = this.getWizardData("SpineFont");
               spineSummary = spineSummary + "Spine Text Font: " + spineFont + "\n";
               Object spineFontSize = this.getWizardData("SpineFontSize");
               spineSummary = spineSummary + "Spine Text Size: " + spineFontSize + "\n";
            }
         }

         value = this.getWizardData("SpineColor");
         if (value != null) {
            Color color = new Color((Integer)value);
            spineSummary = spineSummary + "Spine Color (RGB value): red - " + color.getRed() + ", green - " + color.getGreen() + ", blue - " + color.getBlue() + "\n";
         } else {
            spineSummary = spineSummary + "Spine Color: White\n";
         }

         text = spineSummary + "\n";
         value = this.getWizardData("Quality");
         if (value != null) {
            text = text + "Image Quality: " + value + "%\n\n";
         }

         this.approveBox.setSelected(false);
      }

      // The output folder is added for any project type that stored one, under a localized
      // heading.
      Object outputDir = this.getWizardData("OutputDir");
      if (outputDir != null) {
         text = text + Messages.getString("dialog.export.title.location") + ": " + outputDir + "\n\n";
      }

      // Pages are stored under consecutive keys "Order:0", "Order:1", and so on. The loop stops at
      // the first missing key, and i ends as the number of pages found.
      int i = 0;
      Object order = this.getWizardData("Order:" + i);
      String pageOrder = "";

      while (order != null) {
         // Each value must be a String holding an integer. For example, "-1" is written as a blank
         // page, while "3" is formatted with 4, because indices are zero-based.
         int pageIndex = Integer.valueOf((String)order);
         if (pageIndex == -1) {
            pageOrder = pageOrder + "Blank Page";
         } else {
            pageOrder = pageOrder + MessageFormat.format(Messages.getString("PageSelectionPanel.Page"), pageIndex + 1);
         }

         ++i;
         order = this.getWizardData("Order:" + i);
         // A comma is added only when another entry follows, so the list never ends with a
         // separator.
         if (order != null) {
            pageOrder = pageOrder + ", ";
         }
      }

      // The page count is written only when at least one order key exists.
      if (i > 0) {
         String coverNote = "";
         // Only photo books with a photo cover get the note that the count includes the cover
         // pages.
         if (this.projectType == CardType.PHOTOBOOK) {
            value = this.getWizardData("PhotoRadioButton");
            if (value != null && value.equals(Boolean.TRUE)) {
               coverNote = " (includes Photo Cover pages)";
            }
         }

         text = text + "Number of Pages: " + i + coverNote + "\n\n";
      }

      if (pageOrder.length() > 0) {
         text = text + "Page Order: " + pageOrder;
      }

      // Setting the text replaces the pane's previous content completely.
      this.summaryText.setText(text);
   }

   /**
    * The arguments are ignored. This returns null when the box is ticked and a two-space string
    * otherwise. Types that keep the box hidden and ticked therefore always return null.
    */
   protected final String validateContents(Component component, Object object) {
      return this.approveBox.isSelected()?null:"  ";
   }

   /**
    * A static label for this page, returned without needing an instance.
    */
   public static String getDescription() {
      return "Summary";
   }
}
