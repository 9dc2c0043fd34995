/*
 * Builds the wizard page where the user picks the spine color, spine text, text color and spine
 * font of a book cover, with the spine preview placed between back and front cover thumbnails.
 * Colors come either from swatch buttons parsed out of an injected resource string or from a paint
 * chooser dialog, and both paths store the result under "SpineColor" in the wizard data. Each time
 * the page renders, refreshFromWizardData reads earlier wizard choices to load cover images from
 * the selected project and to enable color controls only in photo mode. validateContents holds the
 * page until spine text is entered or explicitly waived.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.UiUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXLabel;

public final class SpineOptionsPage extends TransparentWizardPage implements FocusListener
{
    private JLabel backCoverLabel;
    private JLabel frontCoverLabel;
    /**
     * Package-private, like the other non-private controls, so listeners in this package such as
     * SpineColorSwatchListener can read and change them.
     */
    JPanel spinePanel;
    private JLabel backCoverCaption;
    private JLabel frontCoverCaption;
    private JLabel spineTextLabel;
    JTextField spineTextField;
    JCheckBox noSpineTextBox;
    private JLabel spineColorLabel;
    JPanel colorSwatchPanel;
    private JButton moreColorsButton;
    private JLabel spineTextColorLabel;
    private ButtonGroup textColorGroup;
    JRadioButton blackTextButton;
    JRadioButton whiteTextButton;
    JComboBox spineFontCombo;
    JComboBox spineFontSizeCombo;
    Color spineColor;
    /**
     * Filled by ResourceInjector at the start of layoutComponents; a null or empty value leaves
     * the swatch grid with no buttons.
     */
    @InjectedResource(key = "CustomColorPanel.customColors")
    private String customColors;

    public SpineOptionsPage()
    {
	    this.backCoverLabel = new JLabel();
	    this.frontCoverLabel = new JLabel();
	    this.backCoverCaption = new JLabel();
	    this.frontCoverCaption = new JLabel();
	    this.spineTextLabel = new JLabel();
	    this.spineTextField = new JTextField();
	    this.noSpineTextBox = new JCheckBox();
	    this.spineColorLabel = new JLabel();
	    this.moreColorsButton = new JButton();
	    this.spineTextColorLabel = new JLabel();
	    this.textColorGroup = new ButtonGroup();
	    this.blackTextButton = new JRadioButton();
	    this.whiteTextButton = new JRadioButton();
	    this.spineColor = Color.BLACK;
        // Any exception from layout, such as a malformed swatch entry, is only printed, and the
        // page keeps whatever components were added before the failure.
        try {
            this.setPageBackground(Color.WHITE);
            this.layoutComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // Queued on the event thread, so it runs only after the constructor has returned.
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    private void layoutComponents() {
        // Injection must happen before customColors is read further down in this method.
        ResourceInjector.get().inject(this);
        // With a null layout, every component below is placed only by its own setBounds call.
        this.setLayout(null);
        final JXLabel jxLabel = new JXLabel();
        jxLabel.setFont(this.headerFont);
        jxLabel.setLineWrap(true);
        jxLabel.setForegroundPainter(null);
        jxLabel.setBounds(15, -1, 550, 45);
        jxLabel.setVerticalAlignment(SwingConstants.TOP);
        jxLabel.setText("<html><font size=\"-1\">Choose the color and text for the spine of your cover.  A maximum of 70 characters (including blank spaces) is available.  Book binding options will be determined online. <br><b>Note:</b> Spine and spine text are not proportionate to actual book size.</html>");
        this.spinePanel = new SpinePreviewPanel(this);
        this.spinePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        // The covers are placed relative to this panel. With an aspect ratio of 0.75, the front
        // cover is 123 px wide at x = 276 (256 + 19 + 1), and the back cover sits at x = 132 (256
        // - 123 - 1), leaving a 1 px gap on each side of the spine.
        this.spinePanel.setBounds(256, 50, 19, 173);
        this.spinePanel.setOpaque(true);
        this.spinePanel.setBackground(Color.WHITE);
        exemptFromTransparency(this.spinePanel);
        this.frontCoverLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        this.frontCoverLabel.setBounds(this.spinePanel.getX() + this.spinePanel.getWidth() + 1, 54, (int)(164.0 * PageSizing.getAspectRatio()), 164);
        this.frontCoverLabel.setOpaque(true);
        this.backCoverLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        this.backCoverLabel.setBounds(this.spinePanel.getX() - this.frontCoverLabel.getWidth() - 1, 54, this.frontCoverLabel.getWidth(), 164);
        this.backCoverLabel.setOpaque(true);
        this.backCoverCaption.setHorizontalAlignment(SwingConstants.CENTER);
        this.backCoverCaption.setText("Back Cover");
        // Captions sit at y = 219, just below the covers, which end at 54 + 164 = 218.
        this.backCoverCaption.setBounds(this.backCoverLabel.getX(), 219, this.backCoverLabel.getWidth(), 18);
        this.frontCoverCaption.setHorizontalAlignment(SwingConstants.CENTER);
        this.frontCoverCaption.setText("Front Cover");
        this.frontCoverCaption.setBounds(this.frontCoverLabel.getX(), 219, this.frontCoverLabel.getWidth(), 18);
        this.spineTextLabel.setText("Spine Text:");
        this.spineTextLabel.setBounds(10, 301, 89, 18);
        this.spineTextField.setBounds(100, 298, 265, 28);
        this.spineTextField.setName("SpineText");
        // This listener is attached to the field itself, so it keeps working after setDocument
        // replaces the text model at the end of this method.
        this.spineTextField.addKeyListener(new RepaintKeyListener(this));
        this.noSpineTextBox.setText("No spine text");
        this.noSpineTextBox.setBounds(380, 301, 160, 20);
        this.noSpineTextBox.setName("NoSpineText");
        // The other controls are also made non-focusable, which keeps keyboard focus in the spine
        // text field.
        this.noSpineTextBox.setFocusable(false);
        this.noSpineTextBox.addChangeListener(new ControlsEnabledListener(this));
        this.spineColorLabel.setText("Spine Color:");
        this.spineColorLabel.setBounds(10, 256, 89, 18);
        final SpineColorSwatchListener proto = new SpineColorSwatchListener(this);
        this.colorSwatchPanel = new JPanel();
        // Zero rows with 24 columns lets GridLayout add as many rows as the swatch count needs.
        this.colorSwatchPanel.setLayout(new GridLayout(0, 24, 0, 0));
        if (this.customColors != null && this.customColors.length() > 0) {
            final Border lineBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
            final Dimension preferredSize = new Dimension(10, 10);
            // The border, size and UI object are created once and shared by all swatch buttons.
            final BasicButtonUI ui = new BasicButtonUI();
            if (this.customColors != null && this.customColors.length() > 0) {
                // entries are "r,g,b[,tooltip]" separated by '|'; "BLANK" entries are skipped
                final StringTokenizer stringTokenizer = new StringTokenizer(this.customColors, "|");
                while (stringTokenizer.hasMoreTokens()) {
                    final String nextToken = stringTokenizer.nextToken();
                    if (!"BLANK".contentEquals(nextToken)) {
                        final String[] splitList = UiUtils.splitList(nextToken);
                        // Integer.parseInt throws on a non-numeric field, and Color throws on a
                        // component outside 0 to 255. Either exception leaves this method and is
                        // caught in the constructor.
                        final Color color = new Color(Integer.parseInt(splitList[0]), Integer.parseInt(splitList[1]), Integer.parseInt(splitList[2]));
                        final JButton button = new JButton();
                        button.setUI(ui);
                        button.setBorder(lineBorder);
                        button.setBackground(color);
                        button.setForeground(color);
                        button.setPreferredSize(preferredSize);
                        button.setContentAreaFilled(false);
                        button.setFocusable(false);
                        button.setOpaque(true);
                        button.setMargin(new Insets(0, 0, 0, 0));
                        button.addActionListener(proto);
                        // An optional fourth field becomes the button's tooltip.
                        if (splitList.length > 3) {
                            button.setToolTipText(splitList[3]);
                        }
                        exemptFromTransparency(button);
                        this.colorSwatchPanel.add(button);
                    }
                }
            }
        }
        // 24 swatches per row, 12 pixels per row
        final int n = (int)Math.ceil(this.colorSwatchPanel.getComponentCount() / 24.0) * 12;
        // For example, 30 swatches give ceil(30 / 24) = 2 rows, so the panel is 24 px high; with
        // no swatches it has zero height.
        this.colorSwatchPanel.setBounds(100, 250, 265, n);
        this.moreColorsButton.setBounds(371, 251, 127, 28);
        this.moreColorsButton.setText("More Colors");
        this.moreColorsButton.setFocusable(false);
        this.moreColorsButton.addActionListener(new SpineMoreColorsListener(this));
        this.spineTextColorLabel.setText("Spine Text Color:");
        this.spineTextColorLabel.setBounds(10, 345, 115, 18);
        this.blackTextButton.setText("Black");
        this.blackTextButton.setBounds(134, 343, 87, 22);
        this.blackTextButton.setName("SpineBlackText");
        this.blackTextButton.setFocusable(false);
        this.blackTextButton.addChangeListener(new ColorToggleListener(this));
        // Selected before joining the group below; the group keeps this selection, so black is the
        // starting text color.
        this.blackTextButton.setSelected(true);
        this.whiteTextButton.setText("White");
        this.whiteTextButton.setBounds(237, 343, 87, 22);
        this.whiteTextButton.setName("SpineWhiteText");
        this.whiteTextButton.setFocusable(false);
        final JLabel spineFontLabel = new JLabel("Spine Font:");
        spineFontLabel.setBounds(10, 382, 80, 18);
        this.spineFontCombo = new JComboBox(new String[] { "Arial", "Arial Black", "Comic Sans MS", "Courier New", "Georgia", "Impact", "Times New Roman", "Verdana" });
        this.spineFontCombo.setBounds(100, 382, 170, 24);
        this.spineFontCombo.setName("SpineFont");
        this.spineFontCombo.setFocusable(false);
        // Arial and size 11 are the initial selections of the two font combos.
        this.spineFontCombo.setSelectedItem("Arial");
        final JLabel spineSizeLabel = new JLabel("Size:");
        spineSizeLabel.setBounds(290, 382, 30, 18);
        this.spineFontSizeCombo = new JComboBox(new String[] { "6", "7", "8", "9", "10", "11" });
        this.spineFontSizeCombo.setBounds(330, 382, 70, 24);
        this.spineFontSizeCombo.setName("SpineFontSize");
        this.spineFontSizeCombo.setFocusable(false);
        this.spineFontSizeCombo.setSelectedItem("11");
        this.add(jxLabel);
        this.add(this.backCoverLabel);
        this.add(this.frontCoverLabel);
        this.add(this.spinePanel);
        this.add(this.frontCoverCaption);
        this.add(this.spineTextLabel);
        this.add(this.spineTextField);
        this.add(this.noSpineTextBox);
        this.add(this.moreColorsButton);
        this.add(this.spineColorLabel);
        this.add(this.spineTextColorLabel);
        this.add(this.colorSwatchPanel);
        this.add(this.blackTextButton);
        this.add(this.whiteTextButton);
        this.add(this.backCoverCaption);
        // When the flag is set, the font controls are still built and configured but never added,
        // so their fields are never null.
        if (!FeatureFlags.getInstance().get("DisableSpineFontOptions")) {
            this.add(spineFontLabel);
            this.add(this.spineFontCombo);
            this.add(spineSizeLabel);
            this.add(this.spineFontSizeCombo);
        }
        // The group makes the black and white choices mutually exclusive.
        this.textColorGroup.add(this.blackTextButton);
        this.textColorGroup.add(this.whiteTextButton);
        this.addFocusListener(this);
        // Installed last, replacing the field's text model.
        this.spineTextField.setDocument(new LengthLimitedDocument(this));
    }

    @Override
    protected final void renderingPage() {
        super.renderingPage();
        this.refreshFromWizardData();
    }

    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        this.spineTextField.requestFocus();
        this.spineTextField.selectAll();
    }

    @Override
    public final void focusLost(final FocusEvent focusEvent) {
    }

    final void refreshFromWizardData() {
        final Object wizardData = this.getWizardData("PhotoRadioButton");
        // Anything other than Boolean.TRUE, including a missing key, counts as false; the same
        // holds for the journal option.
        final boolean photoMode = wizardData != null && wizardData.equals(Boolean.TRUE);
        final Object journalCoverOption;
        final boolean journalCover = (journalCoverOption = this.getWizardData("JournalCoverOption")) != null && journalCoverOption.equals(Boolean.TRUE);
        if (photoMode) {
            if (journalCover) {
                // Clearing both icons is needed because the loop fills the front cover only while
                // its icon is still null.
                this.frontCoverLabel.setIcon(null);
                this.backCoverLabel.setIcon(null);
                int n = 0;
                // Scans Page:1, Page:2 and so on until a key is missing. The first selected page
                // that loads becomes the front cover, and each later one overwrites the back. With
                // pages 1, 3 and 4 selected, the front shows index 0 and the back shows index 3.
                // Pages whose image is null are skipped.
                for (Object wizardData3 = this.getWizardData("Page:" + ++n); wizardData3 != null; wizardData3 = this.getWizardData("Page:" + ++n)) {
                    if (wizardData3.equals(Boolean.TRUE)) {
                        final ImageIcon pageImage;
                        if ((pageImage = this.loadPageImage(n - 1)) != null) {
                            if (this.frontCoverLabel.getIcon() == null) {
                                this.frontCoverLabel.setIcon(pageImage);
                            }
                            else {
                                this.backCoverLabel.setIcon(pageImage);
                            }
                        }
                    }
                }
            }
            else {
                // Order values are strings that hold page indices. A missing Order:0 makes
                // Integer.valueOf throw NumberFormatException, and a negative index gets a white
                // placeholder from loadPageImage.
                this.frontCoverLabel.setIcon(this.loadPageImage(Integer.valueOf((String)this.getWizardData("Order:0"))));
                // find the last "Order:" entry; its page becomes the back cover
                int n2 = 1;
                // With Order:0 to Order:3 present, the loop stops at n2 = 4 and the back uses
                // Order:3. If only Order:0 exists, n2 drops back to 0 and the back repeats the
                // front.
                for (String s = "Order:1"; this.getWizardData(s) != null; s = "Order:" + ++n2) {}
                this.backCoverLabel.setIcon(this.loadPageImage(Integer.valueOf((String)this.getWizardData("Order:" + --n2))));
            }
            final Object storedSpineColor;
            // With no stored color the spine shows white; a stored value is the RGB int written by
            // the swatch listener or by chooseSpineColor.
            if ((storedSpineColor = this.getWizardData("SpineColor")) == null) {
                this.spinePanel.setBackground(Color.WHITE);
            }
            else {
                this.spinePanel.setBackground(new Color((Integer)storedSpineColor));
            }
        }
        else {
            this.frontCoverLabel.setIcon(null);
            this.backCoverLabel.setIcon(null);
            // Outside photo mode no images are shown, and covers and spine all take this one fixed
            // color.
            final Color background = new Color(191, 175, 124);
            this.backCoverLabel.setBackground(background);
            this.frontCoverLabel.setBackground(background);
            this.spinePanel.setBackground(background);
        }
        // Color choice is offered only in photo mode.
        this.moreColorsButton.setEnabled(photoMode);
        this.colorSwatchPanel.setEnabled(photoMode);
    }

    private ImageIcon loadPageImage(final int n) {
        // a negative index yields a plain white image of the cover size
        if (n < 0) {
            final BufferedImage bufferedImage = new BufferedImage(this.frontCoverLabel.getWidth(), this.frontCoverLabel.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            final Graphics graphics = bufferedImage.getGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
            return new ImageIcon(bufferedImage);
        }
        StoryItem parent;
        // Page indices refer to children of the story item selected in the side panel; when a page
        // itself is selected, its parent is used instead.
        if ((parent = AppContext.current().getSidePanel().getSelectedNode().getNode()) instanceof Page) {
            parent = parent.getParent();
        }
        final String rootPath = ProjectFileManager.getProject(parent).folders.getObjectsDir();
        // Index n picks the nth child, whose pageimage attribute names a file inside the project's
        // objects folder.
        final String attribute = ((Page)parent.children.get(n)).getAttribute("pageimage");
        ImageIcon imageIcon = null;
        try {
            final Image image = Toolkit.getDefaultToolkit().createImage(rootPath + File.separator + attribute);
            // The image is scaled to the front cover label's current size with the fast scaling
            // hint, so the labels must already have their bounds.
            final Image scaledInstance = image.getScaledInstance(this.frontCoverLabel.getWidth(), this.frontCoverLabel.getHeight(), Image.SCALE_FAST);
            Image displayImage = image;
            if (scaledInstance != null) {
                displayImage = scaledInstance;
            }
            imageIcon = new ImageIcon(displayImage);
        }
        catch (Exception ex) {
            // On failure the error is reported and null is returned; the journal loop skips null,
            // and the other callers pass it to setIcon.
            ErrorReporter.showException(ex);
        }
        return imageIcon;
    }

    @Override
    protected final String validateContents(final Component component, final Object o) {
        // Text of zero or one character counts as missing unless the No spine text box is checked.
        // A non-null return is the validation message, and null lets the page pass.
        if (!this.noSpineTextBox.isSelected() && this.spineTextField.getText().length() <= 1) {
            return "You must either enter spine text or check the \"No spine text\" box.";
        }
        return null;
    }

    public static String getDescription() {
        return "Book Spine Options";
    }

    public final void chooseSpineColor() {
        // The paint chooser starts from the current spine color, and its result is read once
        // setVisible returns.
        final PaintChooserDialog paintChooserDialog = new PaintChooserDialog(this, Messages.getString("Choose_Text_Color"), this.spinePanel.getBackground(), null);
        paintChooserDialog.setVisible(true);
        // A null color leaves both the spine and the wizard data unchanged.
        if (paintChooserDialog.getColor() != null) {
            final Color color = paintChooserDialog.getColor();
            this.spinePanel.setBackground(color);
            this.colorSwatchPanel.repaint();
            final Map<String, Object> wizardDataMap = this.getWizardDataMap();
            // Stored the same way as in SpineColorSwatchListener, so refreshFromWizardData
            // restores either kind of choice.
            wizardDataMap.remove("SpineColor");
            wizardDataMap.put("SpineColor", color.getRGB());
        }
    }
}
