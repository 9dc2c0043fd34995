/*
 * Modal dialog that collects a new album's name, parent folder and page shape, creates the album
 * folder on disk and reports the result through a caller-supplied map. initComponents builds the
 * form. The OK and Cancel buttons both reach actionPerformed, which hides the dialog on Cancel and
 * runs submit on OK. submit validates the input and creates the folder; on success it fills the
 * map with the name, location and page size, sets confirmed and hides the dialog. The user cannot
 * type in the location field; browseForLocation replaces its text with a folder picked in a
 * chooser.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.RestrictedTextDocument;
import com.gallarel.util.UiUtils;

public class NewAlbumDialog extends OverlayDialog implements ActionListener {
    protected JTextField nameField = new JTextField();
    protected JTextField locationField = new JTextField();
    private JRadioButton squareRadio = new JRadioButton();
    private JRadioButton landscapeRadio = new JRadioButton();
    private JRadioButton portraitRadio = new JRadioButton();
    protected JButton cancelButton = new JButton();
    protected JButton okButton = new JButton();
    /**
     * Caller-owned map that submit writes its results into; code in this class only writes to it.
     */
    protected Map properties;
    /**
     * Becomes true only through a successful submit. It stays false after Cancel or after the
     * window is closed.
     */
    public boolean confirmed = false;
    
    /**
     * Keeps the caller's map, makes closing the window dispose the dialog, builds and packs the
     * form, then seeds the location with the preferences' current directory. Exceptions during
     * setup are printed, and the dialog is still returned.
     */
    public NewAlbumDialog(Frame frame, Map properties) {
        super(frame);
        
        this.properties = properties;
        try {
        	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            initComponents();
            pack();
            this.locationField.setText(AppPreferences.getInstance().currentDir);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the header, the name and location rows, the three shape choices and the button row,
     * and wires each control's listeners. It is protected and called from the constructor, so a
     * subclass override runs before that subclass's own field initialisers.
     */
    protected void initComponents() {
        this.setTitle(Messages.getString("AppName"));
        this.setModal(true);
        this.setResizable(false);
        this.setSize(475, 495);
        
        HeaderPanel contentPanel = new HeaderPanel(Messages.getString("NewAlbumDlgTitle"), Messages.getString("NewAlbumHeader"), new ImageIcon(this.getClass().getResource("/images/dlg/album.png")));
        JPanel centerPanel = new JPanel();
        JPanel namePanel = new JPanel();
        JLabel locationLabel = new JLabel(Messages.getString("ProjLoc"));
        JPanel locationPanel = new JPanel();
        JLabel nameLabel = new JLabel();
        JPanel shapePanelContainer = new JPanel();
        JPanel squarePanel = new JPanel();
        JPanel portraitPanel = new JPanel();
        JPanel landscapePanel = new JPanel();
        JPanel squareInfoPanel = new JPanel();
        JPanel landscapeInfoPanel = new JPanel();
        JPanel portraitInfoPanel = new JPanel();
        JTextArea squareInfoArea = new JTextArea();
        JTextArea landscapeInfoArea = new JTextArea();
        JTextArea portraitInfoArea = new JTextArea();

        this.getContentPane().add(contentPanel, BorderLayout.NORTH);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        
        // The radio button's current font is the base for the bold shape captions and for the
        // description text, which is one point smaller.
        Font baseFont = this.landscapeRadio.getFont();

        centerPanel.setLayout(new GridBagLayout());
        nameLabel.setText(Messages.getString("ProjName"));
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
        locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.X_AXIS));
        shapePanelContainer.setLayout(new GridLayout(3, 1, 0, 2));
        shapePanelContainer.setBorder(BorderFactory.createTitledBorder(Messages.getString("AlbumShapeLbl")));
        squareRadio.setText(Messages.getString("Dir_Square"));
        squareRadio.setFont(new Font(baseFont.getName(), Font.BOLD, baseFont.getSize()));
        // The shape radios, like the location field and folder button, take no keyboard focus, so
        // Tab moves only among the remaining controls.
        squareRadio.setFocusable(false);
        squareInfoArea.setOpaque(false);
        squareInfoArea.setEditable(false);
        squareInfoArea.setText(Messages.getString("Scratch_SquareExp"));
        squareInfoArea.setLineWrap(true);
        squareInfoArea.setWrapStyleWord(true);
        squareInfoArea.setFont(new Font(baseFont.getName(), Font.PLAIN, baseFont.getSize() - 1));
        squareInfoArea.setFocusable(false);
        squareInfoPanel.setBackground(new Color(145, 176, 213));
        squareInfoPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        squarePanel.setLayout(new GridBagLayout());
        landscapeRadio.setText(Messages.getString("Dir_Landscape"));
        landscapeRadio.setFont(new Font(baseFont.getName(), Font.BOLD, baseFont.getSize()));
        landscapeRadio.setFocusable(false);
        landscapeInfoArea.setOpaque(false);
        landscapeInfoArea.setEditable(false);
        landscapeInfoArea.setText(Messages.getString("Scratch_LandscapeExp"));
        landscapeInfoArea.setLineWrap(true);
        landscapeInfoArea.setWrapStyleWord(true);
        landscapeInfoArea.setFont(new Font(baseFont.getName(), Font.PLAIN, baseFont.getSize() - 1));
        landscapeInfoArea.setFocusable(false);
        landscapeInfoPanel.setBackground(new Color(212, 219, 144));
        landscapeInfoPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        landscapePanel.setLayout(new GridBagLayout());
        portraitRadio.setText(Messages.getString("Dir_Portrait"));
        portraitRadio.setFont(new Font(baseFont.getName(), Font.BOLD, baseFont.getSize()));
        portraitRadio.setFocusable(false);
        portraitInfoArea.setOpaque(false);
        portraitInfoArea.setEditable(false);
        portraitInfoArea.setText(Messages.getString("Scratch_PortraitExp"));
        portraitInfoArea.setLineWrap(true);
        portraitInfoArea.setWrapStyleWord(true);
        portraitInfoArea.setFont(new Font(baseFont.getName(), Font.PLAIN, baseFont.getSize() - 1));
        portraitInfoArea.setFocusable(false);
        portraitInfoPanel.setBackground(new Color(219, 144, 212));
        portraitInfoPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        portraitPanel.setLayout(new GridBagLayout());
        // Grouping makes the three radios mutually exclusive, and preselecting square means a
        // shape is selected from the start.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(squareRadio);
        buttonGroup.add(landscapeRadio);
        buttonGroup.add(portraitRadio);
        squareRadio.setSelected(true);
        
        // Both buttons report to this dialog's actionPerformed, which tells them apart by event
        // source.
        this.cancelButton.addActionListener(this);
        this.okButton.addActionListener(this);
        
        this.cancelButton.setText(Messages.getString("Cancel"));
        this.okButton.setText(Messages.getString("OK"));
        
        this.okButton.setEnabled(false);
        // Equal preferred sizes give Cancel and OK the same width in the button row.
        JButton[] bb = new JButton[] { this.cancelButton, this.okButton };
        UiUtils.equalizePreferredSize(bb);
        new DialogCloseAction(this, okButton);
        namePanel.add(nameLabel);
        namePanel.add(Box.createHorizontalStrut(5));
        namePanel.add(this.nameField);
        
        this.nameField.setDocument(new RestrictedTextDocument());
        this.nameField.setPreferredSize(new Dimension(170, 28));
        namePanel.add(Box.createHorizontalStrut(150));
        this.nameField.addFocusListener(new SelectAllOnFocusListener(this));
        this.nameField.addActionListener(new DelegatingActionListener(this));
        this.nameField.addKeyListener(new ButtonEnablingKeyAdapter(this));

        // The location is display-only: it cannot be edited or focused, shows no selection
        // highlight, and is painted in the control colour.
        this.locationField.setEditable(false);
        this.locationField.setHighlighter(null);
        this.locationField.setFocusable(false);
        this.locationField.setBackground(UIManager.getColor("control"));
    	this.locationField.setFont(new Font("SansSerif", Font.PLAIN, 11));
    	locationPanel.add(locationLabel);
        locationPanel.add(Box.createHorizontalStrut(5));
        locationPanel.add(this.locationField);

        
        // The size is fixed at 22x20 for preferred, minimum and maximum alike, so the box layout
        // cannot stretch the icon button.
        JButton folderButton = new JButton(); 
        folderButton.setIcon(new ImageIcon(this.getClass().getResource("/images/open.gif")));
        folderButton.setPreferredSize(new Dimension(22, 20));
        folderButton.setMinimumSize(new Dimension(22, 20));
        folderButton.setMaximumSize(new Dimension(22, 20));
        folderButton.setFocusable(false);
        folderButton.addActionListener(new ForwardingActionListener(this));
        locationPanel.add(Box.createHorizontalGlue());
        locationPanel.add(folderButton);
        
        Box buttonHB = Box.createHorizontalBox();
        buttonHB.add(Box.createGlue());
        buttonHB.add(cancelButton);
        buttonHB.add(Box.createHorizontalStrut(5));
        buttonHB.add(okButton);

        // The 3x1 grid shows square, portrait and landscape, one per row, in that order.
        shapePanelContainer.add(squarePanel);
        shapePanelContainer.add(portraitPanel);
        shapePanelContainer.add(landscapePanel);

        // Each shape row puts the radio at the top left, the description below it indented 28
        // pixels, and a swatch spanning both rows on the right. The swatch's internal padding sets
        // its size: 60x45 here, 60x60 for square and 46x60 for portrait.
        landscapePanel.add(this.landscapeRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 0), 0, 0));
        landscapePanel.add(landscapeInfoArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
        landscapePanel.add(landscapeInfoPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 10, 1, 10), 60, 45));
        squarePanel.add(this.squareRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 0), 0, 0));
        squarePanel.add(squareInfoArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
        squarePanel.add(squareInfoPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(1, 10, 1, 10), 60, 60));
        portraitPanel.add(this.portraitRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 113), 0, 0));
        portraitPanel.add(portraitInfoArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
        portraitPanel.add(portraitInfoPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 10, 1, 24), 46, 60));

        centerPanel.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(15, 15, 10, 10), 0, 0));
        centerPanel.add(locationPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 10, 10), 0, 0));
        centerPanel.add(shapePanelContainer, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        // The button row goes in grid row 4; row 3 holds nothing.
        centerPanel.add(buttonHB, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }

    /**
     * Dispatches by event source: Cancel only hides the dialog, leaving confirmed false, and OK
     * runs submit. Events from any other source do nothing.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == cancelButton) {
        	this.setVisible(false);
        } else if (evt.getSource() == okButton) {
        	this.submit(evt);
        } 
    }
    
    /**
     * Opens a single-selection chooser that shows directories only and starts at the parent of the
     * current location; a location with no parent starts it at the chooser's default directory.
     * Approving replaces the location text with the chosen folder's absolute path; cancelling
     * changes nothing.
     */
    protected final void browseForLocation() {
        JFileChooser fileChooser = 
        	new JFileChooser(new File(this.locationField.getText()).getParentFile());
 	   
 	   fileChooser.setFileHidingEnabled(true);
 	   fileChooser.setMultiSelectionEnabled(false);
 	   fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
 	   fileChooser.setApproveButtonText(Messages.getString("SelectFolder"));
 	   if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	      this.locationField.setText(fileChooser.getSelectedFile()
	         .getAbsolutePath());
 	   }
    }
    
    /**
     * Checks in order and stops at the first failure, showing one warning: a blank trimmed name, a
     * name of 28 or more characters, a location that is not an existing directory, then a folder
     * that could not be newly created. After every outcome, success included, focus goes back to
     * the name field.
     */
    protected void submit(ActionEvent e) {
        if (nameField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, Messages.getString("New_MustHaveNameMsg"), "", JOptionPane.WARNING_MESSAGE);
        } else if (nameField.getText().length() >= 28) {
            JOptionPane.showMessageDialog(this, Messages.getString("New_NameTooLongMsg"), "", JOptionPane.WARNING_MESSAGE);
        } else {
            boolean goodLocation = false;
            File location = new File(this.locationField.getText());
            if (location.isDirectory() && location.exists()) {
                goodLocation = true;
            }

            if (goodLocation) {
                // The new folder is the location plus the trimmed name; mkdirs also creates any
                // missing parent folders.
                File file = new File(this.locationField.getText(), this.nameField.getText().trim());
                boolean created = false;

                // created stays false when the path already exists, so an existing folder gets the
                // same name-exists warning as a failed mkdirs.
                if (!file.exists()) {
                    created = file.mkdirs();
                }

                if (created) {
                    // The name is stored trimmed, with the project extension appended unless it
                    // already ends with that extension, compared case-insensitively. For example,
                    // "Trip" is stored as "Trip" plus the extension, and a name already carrying
                    // the extension is stored as it is. The map key itself comes from the message
                    // bundle.
                    this.properties.put(Messages.getString("dialog.instaMix.field.name.projectName"), FileUtil.getExtensionWithDot(this.nameField.getText().trim()).equalsIgnoreCase(Messages.getString("project_ext")) ? this.nameField.getText().trim() : this.nameField.getText().trim() + Messages.getString("project_ext"));
                    // The location is stored as entered, not as the path of the new folder.
                    this.properties.put("projectLocation", this.locationField.getText());

                    // Every branch below overwrites these defaults, and landscape is the fallback
                    // when neither square nor portrait is selected. A portrait choice, for
                    // example, stores Dimension(2550, 3300).
                    int w = 3300;
                    int h = 2550;

                    if (this.squareRadio.isSelected()) {
                        w = 3600;
                        h = 3600;
                    } else if (this.portraitRadio.isSelected()) {
                        w = 2550;
                        h = 3300;
                    } else {
                        w = 3300;
                        h = 2550;
                    }

                    this.properties.put("projectSize", new Dimension(w, h));
                    // confirmed is set before the dialog is hidden, so a caller blocked on the
                    // modal dialog sees it true as soon as setVisible(true) returns.
                    this.confirmed = true;

                    this.setVisible(false);
                } else {
                    JOptionPane.showMessageDialog(this, UiUtils.formatWithArg(Messages.getString("New_NameExistsMsg"), this.nameField.getText()), "", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, Messages.getString("New_BadLocationMsg"), "", JOptionPane.WARNING_MESSAGE);
            }
        }

        this.nameField.requestFocus();
    }

}
