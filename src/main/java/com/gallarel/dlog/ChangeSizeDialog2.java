/*
 * Modal dialog for choosing a project type and a page size in inches. It starts from the open
 * project's type and page size, and writes the choice into the caller's map on OK. Choosing a
 * project type fills the size box from that type's localized preset list and adds a trailing
 * custom item. Choosing a preset loads its size into the width and height spinners, and editing a
 * spinner switches the size box to the custom item. Page sizes are read and stored at 300 units
 * per inch, and callers check confirmed after the dialog closes.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.Project;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

public final class ChangeSizeDialog2 extends OverlayDialog implements ActionListener, ChangeListener {
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private JComboBox projectTypeBox;
	private JComboBox sizeBox;
	private JSpinner widthSpinner, heightSpinner;
	private SpinnerNumberModel widthModel, heightModel;
	/**
	 * Last real preset entry of the current project type, set when the size box is refilled; it
	 * keeps its previous value when the new type has no presets.
	 */
	String lastPreset;
	
	/**
	 * Caller's map, written only on OK, under "projectType" (a ProductType) and "projectSize" (a
	 * Dimension at 300 units per inch).
	 */
	private Map options;
	/**
	 * Set only by the OK button; stays false after cancel or closing the window.
	 */
	public boolean confirmed = false;
	
	public ChangeSizeDialog2(Frame frame, Map data) {
		super(frame);
		options = data;
		
		// An exception while building the components is printed, and the dialog is still
		// constructed, possibly only partly built.
		try {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			initComponents();
			pack();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initComponents() {
		setTitle(Messages.getString("AppName"));
		setModal(true);
		setResizable(false);
		getContentPane().setPreferredSize(new Dimension(475, 245));
		
		HeaderPanel header = new HeaderPanel(Messages.getString("ChangeSizeDlgTitle"), 
					Messages.getString("ChangeSizeHeader"),
					new ImageIcon(getClass().getResource("/images/dlg/albumshape.png")));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		getContentPane().add(header, "North");
		getContentPane().add(mainPanel, "Center");
		
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.setText(Messages.getString("Cancel"));
		okButton.setText(Messages.getString("OK"));
		
		UiUtils.equalizePreferredSize(new JButton[] { cancelButton, okButton });		
		new DialogCloseAction(this, okButton);
		
		JPanel innerPanel = new JPanel();
		// Absolute positioning: each child below is placed with setBounds, so the 420x120 panel
		// must hold them all.
		innerPanel.setLayout(null);
		innerPanel.setPreferredSize(new Dimension(420, 120));
		innerPanel.setMinimumSize(new Dimension(420, 120));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,0,0);
		mainPanel.add(innerPanel,constraints);
		
		int boxX = 100;
		int boxWidth = 180;
		
		JLabel projectTypeLabel = new JLabel("Project type:");
		projectTypeLabel.setBounds(10, 4, 89, 16);
		innerPanel.add(projectTypeLabel);

		ProductType[] products = ProductType.values();
		String[] names = new String[products.length];
		for(int i = 0; i < products.length; i++) {
			names[i] = Messages.getString(products[i].toString());
		}
		
		Arrays.sort(names);
		// binarySearch needs the array sorted on the line above; a negative result means the
		// default name is not among the types, and the list stays alphabetical.
		int ix = Arrays.binarySearch(names, Messages.getString("NewProjectDefault"));
		
		// Move the default project type to the top of the sorted list
		if(ix >= 0) {
			// The blank placeholder sorts ahead of names starting with a letter or digit, so after
			// the second sort it sits at index 0 and is overwritten with the default name.
			names[ix] = "     ";
			Arrays.sort(names);
			names[0] = Messages.getString("NewProjectDefault");
		}
		
		projectTypeBox = new JComboBox(names);
		projectTypeBox.setBounds(boxX, 1, boxWidth, 22);
		projectTypeBox.setFocusable(false);
		projectTypeBox.setOpaque(false);
		projectTypeBox.addActionListener(this);
		innerPanel.add(projectTypeBox);
		
		TextFieldFocusListener listener = new TextFieldFocusListener(this);
		
		JLabel sizesLabel = new JLabel("Sizes:");
		sizesLabel.setBounds(10, 44, 89, 16);
		innerPanel.add(sizesLabel);	
		
		sizeBox = new JComboBox();
		sizeBox.setBounds(boxX, 41, boxWidth, 22);
		sizeBox.setFocusable(false);
		sizeBox.setOpaque(false);
		sizeBox.addActionListener(this);
		innerPanel.add(sizeBox);		
		sizeBox.setRenderer(new SelectedItemRenderer(this, sizeBox.getRenderer()));
		
		JLabel widthLabel = new JLabel("Width:");
		widthLabel.setBounds(10,85,89,16);
		innerPanel.add(widthLabel);		

		// Width allows 2 to 72 inches and height 2 to 36, both starting at 8 and stepping by 0.01.
		widthModel = new SpinnerNumberModel(8.0, 2.0, 72.0, 0.01);
		heightModel = new SpinnerNumberModel(8.0, 2.0, 36.0, 0.01);
		widthSpinner = new JSpinner(widthModel);
		widthSpinner.setBounds(100,81,65,24);
		widthSpinner.addChangeListener(this);
		widthLabel.setLabelFor(widthSpinner);
		innerPanel.add(widthSpinner);

		JComponent comp = widthSpinner.getEditor();
		if(comp instanceof JSpinner.DefaultEditor) {
			(((JSpinner.DefaultEditor)comp).getTextField()).addFocusListener(listener);
		}
		
		JLabel heightLabel = new JLabel("Height:");
		heightLabel.setBounds(190,85,60,16);
		innerPanel.add(heightLabel);		

		heightSpinner = new JSpinner(heightModel);
		heightSpinner.setBounds(250,81,65,24);
		heightSpinner.addChangeListener(this);
		heightLabel.setLabelFor(heightSpinner);
		innerPanel.add(heightSpinner);
		comp = heightSpinner.getEditor();
		if(comp instanceof JSpinner.DefaultEditor) {
			(((JSpinner.DefaultEditor)comp).getTextField()).addFocusListener(listener);
		}
		
		JLabel inchesLabel = new JLabel("Inches");
		inchesLabel.setBounds(330,85,60,16);
		innerPanel.add(inchesLabel);
		
		AppWindow mainWindow = AppLauncher.mainWindow;
		Project project = mainWindow.getProjectManager().project;		
		
		// A missing projectType attribute falls back to CUSTOM; a present one must name a
		// ProductType constant, or valueOf throws.
		String projectTypeStr = project.getAttribute("projectType");
		ProductType projectType = ProductType.CUSTOM;
				
		if(projectTypeStr != null) {
			projectType = ProductType.valueOf(projectTypeStr);
		}
    	String presetName = PageSizing.getPresetName(projectType);    	
		// Selecting fires this dialog's action for projectTypeBox, which refills sizeBox with the
		// presets that the search below looks through.
		projectTypeBox.setSelectedItem(presetName);
		
		Dimension d = PageSizing.getPageDimension(); 
		
		// Page dimensions are at 300 units per inch, so 2400 x 3000 gives 8.0 x 10.0 inches.
		double widthInches = d.getWidth() / 300.0;
		double heightInches = d.getHeight() / 300.0;
		
    	// Whole numbers drop their ".0" so the key matches the preset text: 8.0 x 10.0 gives
    	// "8x10", while 8.5 stays "8.5".
    	String sw = String.valueOf(widthInches);
    	if(sw.endsWith(".0")) {
        	sw = String.valueOf((int)widthInches);
    	}

    	String sh = String.valueOf(heightInches);
    	if(sh.endsWith(".0")) {
        	sh = String.valueOf((int)heightInches);
    	}

    	String key = sw + "x" + sh;
    	// Preset lists are looked up by the display name, with spaces turned into underscores,
    	// plus ".presets".
    	String compareTo = presetName.replaceAll(" ", "_");
    	String list = Messages.getString(compareTo + ".presets");
    	boolean customSize = true;
    	
    	// A value starting with "[" is treated as having no preset list. In that case no preset
    	// is selected.
    	if(list != null && !list.startsWith("[")) {
    		String[] entries = UiUtils.splitList(list);
    		
    		for(int i = 0; i < entries.length; i++) {
    			// Only the first entry whose size matches the key is selected, and selecting it fires the
    			// sizeBox action, which loads its size into the spinners.
    			if(customSize && (entries[i].equals(key) || entries[i].startsWith(key + " "))) {
    				customSize = false;
    				sizeBox.setSelectedItem(entries[i]);
    			}
    		}
    	}
    	
    	// With no matching preset, the spinners take the page size directly; that fires
    	// stateChanged, which selects the custom item when sizeBox has one.
    	if(customSize) {
    		widthModel.setValue(new Double(widthInches));
    		heightModel.setValue(new Double(heightInches));
    	}
    	

		JLabel messageLabel = new JLabel(Messages.getString("ProPrintMessage"));
		messageLabel.setFont(new Font("SanSerif", Font.PLAIN, 12));
		messageLabel.setForeground(Color.DARK_GRAY);
		
		Box row = Box.createHorizontalBox();
		row.add(Box.createHorizontalStrut(10));
		row.add(messageLabel);
		row.add(Box.createGlue());
		row.add(cancelButton);
		row.add(Box.createHorizontalStrut(5));
		row.add(okButton);
		mainPanel.add(row, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,10,0),0,0));
	}

	public final void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == cancelButton) {
			setVisible(false);
		} else if(evt.getSource() == okButton) {
			confirmed = true;
			
			String name = (String)projectTypeBox.getSelectedItem(); 
			ProductType projectType = PageSizing.findPreset(name);
			
			options.put("projectType" , projectType);
			
			float width = ((Double)widthSpinner.getValue()).floatValue();
			float height = ((Double)heightSpinner.getValue()).floatValue();
			// Converts inches back to units and rounds them, so 8.5 x 11 gives 2550 x 3300.
			Dimension size = new Dimension(Math.round(width*300),Math.round(height*300));
			options.put("projectSize",size);
			
			setVisible(false);
		} else if(evt.getSource() == projectTypeBox) {
			String name = (String)projectTypeBox.getSelectedItem();
			String preset = name.replaceAll(" ", "_");
			String list = Messages.getString(preset + ".presets");
			
			sizeBox.removeAllItems();
			
			if(list != null && !list.startsWith("[")) {
				String[] entries = UiUtils.splitList(list); 
				for(String s: entries) {
					sizeBox.addItem(s);
				}
			}
			
			// The custom item is added only when the type has presets; with none, the box stays
			// empty and disabled, and only the spinners set the size.
			int cnt = sizeBox.getItemCount();
			if(cnt > 0) {
				lastPreset = (String)sizeBox.getItemAt(cnt-1);
				sizeBox.addItem(Messages.getString("PresetsCustomItem"));
			}
			
			sizeBox.setEnabled(cnt > 0);
		} else if(evt.getSource() == sizeBox) {
			String name = (String)sizeBox.getSelectedItem();
			// A null selection, as in an emptied box, and the custom item both leave the spinners
			// as they are.
			if(name != null && ! name.equals(Messages.getString("PresetsCustomItem"))) {
				// Only the text before the first space is the size, so "5x7 Card" gives "5x7",
				// which parses to 5.0 x 7.0.
				int ix = name.indexOf(" ");
				String sizeName;
				
				if(ix >= 0) {
					sizeName = name.substring(0, ix);
				} else {
					sizeName = name;
				}
				
				double width = 0, height = 0;
				
				ix = sizeName.indexOf("x");
				if(ix >= 0) {
					String sw = sizeName.substring(0, ix);
					String sh = sizeName.substring(ix+1);
					
					width = Double.parseDouble(sw);
					height = Double.parseDouble(sh);
				} else {
					// Named sizes without an "x" map to fixed inches; any other name leaves both
					// values at 0, and the spinners stay unchanged.
					if(sizeName.equals("#10")) {
						width = 9.5;
						height = 4.125;
					} else if(sizeName.equals("A6")) {
						width = 6.5;
						height = 4.75;
					} else if(sizeName.equals("A7")) {
						width = 7.25;
						height = 5.25;
					}
				}
				
				if(width > 0 && height > 0) {
					// The listeners are detached while the preset loads, because each spinner
					// change would otherwise run stateChanged and switch sizeBox to the custom
					// item.
					widthSpinner.removeChangeListener(this);
					heightSpinner.removeChangeListener(this);
					
					widthModel.setValue(new Double(width));
					heightModel.setValue(new Double(height));
					
					widthSpinner.addChangeListener(this);
					heightSpinner.addChangeListener(this);
				}
			}
		} 
	}

	/**
	 * Any spinner edit marks the size as custom; the selection fires the sizeBox action, which
	 * ignores the custom item, so the edited values stay.
	 */
	public final void stateChanged(ChangeEvent e) {
		sizeBox.setSelectedItem(Messages.getString("PresetsCustomItem"));
	}

}
