/*
 * Builds a wizard page that offers two outputs: burning to an optical disc, with drive,
 * write-speed and verify controls, or saving an ISO image. Each time the page is rendered, a
 * background DeviceLoadTask fills the drive list under a wait spinner, unless recycle asked to
 * skip that scan once. Write speeds come from two places: on Windows the JStarBurn grabber
 * supplies Integer speeds, and on other platforms the selected BurnerDevice supplies string lists.
 * validateContents and allowNext read those combo items back. When the burn option is chosen,
 * allowNext checks the inserted disc, asks whether to erase rewritable media and records the
 * answer under OpticalDrives.eraseKey, or ejects the disc and keeps the user on the page.
 */
package com.gallarel.dlog.wizard;

import com.rocketdivision.jstarburn.DiscInfo;
import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.gallarel.canvas.DeviceListCellRenderer;
import com.gallarel.canvas.WriteSpeedCellRenderer;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.framework.ui.WrappingLabel;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.BurnerDevice;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.OpticalDrives;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXLabel;
import org.jdom.Element;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Panel which lets the user either burn the export to a disc or save it as an ISO image.
 */
public final class BurnOutputOptionsPanel extends TransparentWizardPage {

    /**
     * Set when allowNext finds non-blank media; the next allowNext call then reloads the speed
     * list before checking the disc again, since the user may have swapped it.
     */
    private boolean speedListStale;
    /**
     * Set by recycle and cleared by the next renderingPage, so exactly one render skips the device
     * scan.
     */
    private boolean skipDeviceScan = false;
    /**
     * Makes the burn and ISO choices mutually exclusive.
     */
    private ButtonGroup burnOptionGroup;

    public static String getDescription() {
		return "Output Options";
    }
    
    protected JButton refreshButton;
    /**
     * Used only by the Windows branches for disc information, speeds and eject; it is not assigned
     * in this class, so it must be set before those branches run.
     */
    protected JStarBurnBurnerGrabber burnerGrabber;
    protected JCheckBox verifyCheckBox;
    /**
     * On non-Windows platforms each item is a BurnerDevice, which populateSpeedChoices and
     * allowNext cast to.
     */
    protected JComboBox deviceCombo;
    WriteSpeedCellRenderer speedRenderer;
    /**
     * Items are Integer speeds on Windows and ArrayList<String> entries elsewhere;
     * validateContents casts the selection to match the platform.
     */
    protected JComboBox speedCombo;
    
    public BurnOutputOptionsPanel() {
        super();
        // Any failure while building the page is shown through ErrorReporter instead of escaping
        // the constructor, which can leave the page partly built.
        try {
            setPageBackground(Color.WHITE);
            setLayout(new GridBagLayout());
            
            final JPanel contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setBackground(Color.WHITE);
            // The description labels use this width (570) as their wrap limit, so it has to be set
            // before they are created.
            contentPanel.setPreferredSize(new Dimension(570, 415));
            Font radioButtonFont = UIManager.getFont("RadioButton.font").deriveFont(Font.BOLD, 14f);

            burnOptionGroup = new ButtonGroup();
            // 1st option
            JRadioButton burnRadio = new JRadioButton(Messages.getString("dialog.share.option.cd.burn"));
            burnRadio.setName("cdBurnRadio");
            burnRadio.setFont(radioButtonFont);
            burnRadio.setOpaque(false);
            // Only the burn radio needs a listener: selecting the ISO radio deselects it, and that
            // also fires an item event.
            burnRadio.addItemListener(new ControlStateListener(this));
            burnOptionGroup.add(burnRadio);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 10, 0, 0);
            gbc.gridwidth = 2;
            contentPanel.add(burnRadio, gbc);

            JXLabel burnDescription = new JXLabel(UiUtils.formatKeys("dialog.share.option.cd.burn.description", new String[]{"dialog.share.option.cd.url.info"}));
            burnDescription.setLineWrap(true);
            burnDescription.setForegroundPainter(null);
            // Wraps the description at the content panel's preferred width of 570 pixels.
            burnDescription.setMaxLineSpan(contentPanel.getPreferredSize().width);
            burnDescription.setFont(headerFont);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.gridwidth = 2;
            gbc.insets = new Insets(0, 35, 5, 0);
            contentPanel.add(burnDescription, gbc);
            
            deviceCombo = new JComboBox();
            deviceCombo.setName("deviceInfo");
            deviceCombo.setRenderer(new DeviceListCellRenderer());
            deviceCombo.addActionListener(new DeviceSelectionListener(this));
            JPanel deviceControl = new JPanel(new BorderLayout());
            deviceControl.setOpaque(false);
            deviceControl.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(Messages.getString("Burner.drive")), 
                    BorderFactory.createEmptyBorder(3,5,10,5)
            ));
            deviceControl.add(deviceCombo, BorderLayout.CENTER);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            // Device (0.7) and speed (0.3) share row 2, so spare width is split 70/30 between
            // them.
            gbc.weightx = 0.7f;
            gbc.insets = new Insets(0, 35, 10, 0);
            contentPanel.add(deviceControl, gbc);
            
            speedRenderer = new WriteSpeedCellRenderer();
            speedCombo = new JComboBox();
            speedCombo.setName("speedInKbps");
            speedCombo.setRenderer(speedRenderer);
            // Reacts when the speed list's popup is shown or hidden.
            speedCombo.addPopupMenuListener(new PopupRefreshListener(this));
            JPanel speedControl = new JPanel();
            speedControl.setLayout(new BoxLayout(speedControl, BoxLayout.X_AXIS));
            speedControl.setOpaque(false);
            speedControl.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(Messages.getString("Burner.writeSpeed")), 
                    BorderFactory.createEmptyBorder(3,5,10,5)
            ));
            speedControl.add(speedCombo);
            speedControl.add(Box.createHorizontalStrut(2));
            refreshButton = new JButton(Messages.getString("Burner.refresh"));
            refreshButton.setToolTipText(Messages.getString("Burner.refresh.TT"));
            // Aligns the refresh button vertically within the horizontal box: 0.7 on Mac, centred
            // elsewhere.
            float alignment = UiUtils.isMac() ? .7f : .5f;
            refreshButton.setAlignmentY(alignment);
            speedControl.add(refreshButton);
            refreshButton.addActionListener(new RefreshSpeedsListener(this));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0, 10, 10, 5);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.3f;
            contentPanel.add(speedControl, gbc);

            // Verification is checked by default on every platform except Windows.
            verifyCheckBox = new JCheckBox(Messages.getString("Burner.verify"), !UiUtils.isWindows());
            verifyCheckBox.setVerticalTextPosition(SwingConstants.TOP);
            verifyCheckBox.setName("verifyCheck");
            verifyCheckBox.setFocusPainted(false);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1f;
            gbc.insets = new Insets(0, 35, 0, 0);
            contentPanel.add(verifyCheckBox, gbc);

            // 2nd option
            JRadioButton isoRadio = new JRadioButton(Messages.getString("dialog.share.option.cd.iso"));
            isoRadio.setName("cdIsoRadio");
            isoRadio.setFont(radioButtonFont);
            isoRadio.setOpaque(false);
            burnOptionGroup.add(isoRadio);
            // Burning is the initial choice.
            burnOptionGroup.setSelected(burnRadio.getModel(), true);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.gridwidth = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(20, 10, 0, 0);
            contentPanel.add(isoRadio, gbc);

            JXLabel isoDescription = new JXLabel(Messages.getString("dialog.share.option.cd.iso.description"));
            isoDescription.setLineWrap(true);
            isoDescription.setForegroundPainter(null);
            isoDescription.setMaxLineSpan(contentPanel.getPreferredSize().width);
            isoDescription.setFont(headerFont);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 35, 0, 0);
            gbc.weightx = 1.0;
            // The ISO description takes all spare vertical space, which keeps the rows above
            // packed at the top.
            gbc.weighty = 1.0;
            gbc.gridwidth = 2;
            contentPanel.add(isoDescription, gbc);
            
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            add(contentPanel, constraints);
        } catch (final Throwable t) {
            ErrorReporter.showException(t);
        }
    }    
    
	/**
	 * Re-queries the drive properties to update the speed control component,
	 * showing a wait cursor meanwhile.
	 */
	protected final void reloadSpeedChoices() {
		// populateSpeedChoices runs on the calling thread, so the wait cursor covers the whole
		// drive query; the combo must already be inside a window for getTopLevelAncestor to return
		// one.
		speedCombo.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		populateSpeedChoices();
		speedCombo.getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
	}

    /**
     * Runs a background task to load the device list while a wait spinner covers the page,
     * unless the scan is to be skipped this time.
     */
    @Override
    protected final void renderingPage() {
        super.renderingPage();
        if (!skipDeviceScan) {
            // The spinner is sized to the content pane and placed on the palette layer so it
            // covers the page while the drives load.
            WaitSpinner spinner = new WaitSpinner(Messages.getString("Burner.wait.devices"), 14, .9f);
            spinner.setSize(getRootPane().getContentPane().getSize());
            JLayeredPane layers = getRootPane().getLayeredPane();
            layers.add(spinner, JLayeredPane.PALETTE_LAYER);
            BackgroundTask t = new DeviceLoadTask(this, this, spinner);
            // The spinner is started before the task, so it is animating before any device work
            // begins.
            spinner.start();
            t.start();
        }
        // Cleared whether or not the scan was skipped, so later renders scan again.
        skipDeviceScan = false;
    }
    
    /**
     * Skips the device scan the next time the page is rendered.
     */
    @Override
    protected final void recycle(){
        skipDeviceScan = true;
        // clear the last value for erase-before-burn.
        if (getWizardData(OpticalDrives.eraseKey) != null) {
            putWizardData(OpticalDrives.eraseKey, null);
        }
    }

    /**
     * Check if a device and speed is selected.
     */
    protected final String validateContents(Component component, Object event) {
        // Only the burn option is checked; the ISO choice always validates.
        if (getWizardData("cdBurnRadio") == Boolean.TRUE) {
            if (deviceCombo.getItemCount() == 0) {
                // An empty device list means no drive was found.
                return UiUtils.formatKeys("Burner.problem.noDrive", new String[]{"Burner.cd"});
            } else {
                if (UiUtils.isWindows()) {
                    // A null selection, or the single 0 that populateSpeedChoices adds for disc
                    // type 14, is reported as no media.
                    if (speedCombo.getSelectedItem() == null || ((Integer)(speedCombo.getSelectedItem())).intValue() == 0) {
                        return Messages.getString("Burner.problem.noMedia");
                    }
                } else {
                	// other platforms
                    ArrayList<String> selectedSpeeds = 
                        (ArrayList<String>)speedCombo.getSelectedItem();
                    if (selectedSpeeds == null) {
                        return Messages.getString("Burner.problem.noMedia");
                    } else if (selectedSpeeds.isEmpty()) {
                        return Messages.getString("Burner.problem.notBlank");
                    } else if(selectedSpeeds.get(0).contentEquals("0")) {
                    	return Messages.getString("Burner.problem.noMedia");
                    }
                }
            }
        }
        // A null result means the page is valid.
        return null;
    }

    /**
     * Gets the list of available write speeds for the selected device and inserted media 
     * and puts them in the speed combobox list.
     */
    protected final void populateSpeedChoices() {
        // Clears old entries so a reload replaces the list instead of appending to it.
        speedCombo.removeAllItems();
        
        if (UiUtils.isWindows()) {
        	// WINDOWS version
            DiscInfo disc;
            List<Integer> speeds;
            try {
                disc = burnerGrabber.getDiscInformation();
                // For disc type 14 a lone 0 is added, which validateContents treats as no media.
                if (disc.getType() == 14) {
                    speedCombo.addItem(0); 
                } else {
                    speeds = OpticalDrives.getWriteSpeeds(burnerGrabber);
                    for (Integer speed : speeds) {
                        speedCombo.addItem(speed);
                    }                
                }
            } catch (JStarBurnException jsbex) {
                // If the query fails the combo stays empty, so validation reports no media.
                ErrorReporter.showException(jsbex);
            }
        } else {
            // other platforms
            // a 0 in the list means there is no media
            BurnerDevice selectedDevice = (BurnerDevice)deviceCombo.getSelectedItem();            
            // Each string list the device reports becomes one combo item, unchanged.
            ArrayList<ArrayList<String>> speeds = selectedDevice.getBurnSpeeds();
            for (ArrayList<String> speed : speeds) {
                speedCombo.addItem(speed);
            }
        }
    }

    /**
     * When burning is chosen, inspects the media in the selected drive: blank media proceeds,
     * non-erasable used media blocks with a notice, and erasable media asks whether to erase,
     * either recording the erase request or ejecting the disc and staying on the page.
     */
    @SuppressWarnings("unchecked")
	public final WizardPanelNavResult allowNext(String string, Map map, Wizard wizard) {
        if (getWizardData("cdBurnRadio") == Boolean.TRUE) {
            // The previous attempt found non-blank media, so the speeds are requeried before the
            // disc is inspected again.
            if (speedListStale) {
                reloadSpeedChoices();
                speedListStale = false;
            }
            // These defaults mean that if the Windows disc query fails, the error is shown and
            // navigation proceeds as if the disc were blank.
            boolean blank = true;
            boolean erasable = false;
            Element mediaInfo = null;
            if (UiUtils.isWindows()) {
                try {
                    DiscInfo disc = burnerGrabber.getDiscInformation();
                    blank = disc.isBlank();
                    int discType = disc.getType();
                    // The disc counts as erasable only for these seven type codes.
                    erasable = discType == 9 || 
                                discType == 3 ||  
                                discType == 12 || 
                                discType == 6 || 
                                discType == 7 || 
                                discType == 8 || 
                                discType == 19;
                } catch (JStarBurnException jsbex) {
                    ErrorReporter.showException(jsbex);
                }
            } else {
                BurnerDevice selectedDevice = (BurnerDevice)deviceCombo.getSelectedItem();
                // Elsewhere the drive's status document is parsed, and the mere presence of
                // "blank" or "erasable" child elements sets each flag.
                mediaInfo = BurnerDevice.getMediaInfo(selectedDevice.fetchStatusDocument());
                blank = mediaInfo.getChild("blank") != null;
                erasable = mediaInfo.getChild("erasable") != null;
            }
            if (!blank) {
                // Forces a speed reload on the next attempt, because the user will change or erase
                // the disc.
                speedListStale = true;
                if (!erasable) {
                    WrappingLabel msg = new WrappingLabel(Messages.getString("Burner.notBlank"));
                    msg.setWidth(300);
                    JOptionPane.showMessageDialog(getTopLevelAncestor(), msg,
                        Messages.getString("Burner.notBlank.title"), 
                        JOptionPane.INFORMATION_MESSAGE
                    );
                    // Non-erasable used media cannot be burned, so the user stays on the page.
                    return WizardPanelNavResult.REMAIN_ON_PAGE;
                } else {
                    WrappingLabel msg = new WrappingLabel(Messages.getString("Burner.erase"));
                    msg.setWidth(300);
                    int answer = JOptionPane.showConfirmDialog(getTopLevelAncestor(), msg, 
                        Messages.getString("Burner.erase.title"), 
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.QUESTION_MESSAGE
                    );
                    if (answer == JOptionPane.YES_OPTION) {
                        // The erase request is stored for later steps, and control falls through
                        // to PROCEED.
                        putWizardData(OpticalDrives.eraseKey, Boolean.TRUE);
                    } else {
                        // block the flow, set busy cursor and eject the media
                        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        if (UiUtils.isWindows()) {
                            try {
                                OpticalDrives.ejectDisc(burnerGrabber);
                            } catch (JStarBurnException jsbex) {
                                ErrorReporter.showException(jsbex);
                            }
                        } else {
                            OpticalDrives.ejectTray((BurnerDevice)deviceCombo.getSelectedItem());
                        }
                        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
                        SpeedChoicesTask t = new SpeedChoicesTask(this, this);
                        t.start();
                        return WizardPanelNavResult.REMAIN_ON_PAGE;
                    }
                }
            }
        }
        // Reached when the ISO option is chosen, the media is blank, or erasing was accepted.
        return WizardPanelNavResult.PROCEED;
    }
}
