/*
 * Builds a page for choosing JPEG quality from 0 to 100: a wrapped header above a row holding a
 * label, a slider and a spinner. Both controls start at the project's jpegQuality attribute, or at
 * 80 when the project has none. Each control gets a change listener constructed with this page,
 * SliderToSpinnerSync on the slider and SpinnerToSliderSync on the spinner. These reach the
 * controls through the protected fields qualitySlider and qualitySpinner.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.swingx.JXLabel;

/*
 * Gathers parameters for JPEG encoding
 */
public final class JpegQualityPage 
									extends TransparentWizardPage {
	protected JSpinner qualitySpinner;
	protected JSlider qualitySlider;

	public JpegQualityPage() {
		try {
			setPageBackground(Color.WHITE);

			setLayout(new BorderLayout());

			JXLabel headerLabel =
				new JXLabel
					(Messages.getString
							("wizard.jpeg.quality.header"));
			headerLabel.setFont(headerFont);
			headerLabel.setForegroundPainter(null);
			headerLabel.setLineWrap(true);
			headerLabel.setBorder
					(BorderFactory.
					createEmptyBorder(0, 20, 0, 0));
			add(headerLabel, BorderLayout.NORTH);
			add(createQualityPanel(), BorderLayout.CENTER);
		} catch (Exception err) {
			// Errors while building go to ErrorReporter, and the page keeps whatever was added
			// before the failure.
			ErrorReporter.showException(err);
		}
	}

	private JPanel createQualityPanel() {
		JPanel qualityPanel;
		JLabel qualityLabel;
		GridBagConstraints constraints;
		
		// One grid row: the label first, the slider in column 1 taking all the spare width through
		// weightx 1, and the spinner in column 2.
		qualityPanel = new JPanel(new GridBagLayout());
		qualityPanel.setBorder
					(BorderFactory.
							createEmptyBorder(20, 0, 0, 0));

		qualityLabel = new JLabel();
		qualityLabel.setText("Quality Level:");
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weighty = 1;
		constraints.insets = new Insets(5, 20, 0, 5);
		qualityPanel.add(qualityLabel, constraints);

		// Reads the current project from the main window, so a project must be loaded when this
		// page is built.
		Project project = AppLauncher.mainWindow.getProjectManager().project;
		int jpegQuality = 80;
		// Presence is checked first, so a project without the attribute keeps the default of 80.
		if (project.getAttribute("jpegQuality") != null) {
			jpegQuality = project.getIntAttribute("jpegQuality");
		}
	    qualitySlider = new JSlider();
	    qualitySlider.setName("Quality");
	    // A default JSlider spans 0 to 100, the same range as the spinner model below.
	    qualitySlider.setValue(jpegQuality);
	    qualitySlider.setMajorTickSpacing(10);
	    qualitySlider.setMinorTickSpacing(5);
	    qualitySlider.setPaintLabels(true);
	    qualitySlider.setPaintTicks(true);
	    qualitySlider.setFocusable(false);

	    // Standard labels fall at 0, 20, ..., 100, so that they do not run into each other. Each
	    // gets a percent sign; 80 and 100 are marked, with Recommended under 90 between them.
	    Hashtable labels = qualitySlider.createStandardLabels(20);
	    for (Iterator it = labels.values().iterator(); it.hasNext();) {
	    	JLabel label = (JLabel) it.next();
	    	if (label.getText().contentEquals("80")) {
	  	    	label.setText("<html><p align=\"center\">80%" + 
	  	    							"<br>|</p></html>");
	  	    } else if (label.getText().contentEquals("100")) {
		    	label.setText("<html><p align=\"center\">100%" + 
 		    							"<br>|</p></html>");	    		
	    	} else {
	    		label.setText(label.getText() + "%");
	    	}
	    }
	    JLabel recommended = new JLabel("<html><p align=\"center\"><br><br>Recommended</p></html>");
	    JLabel high = (JLabel) labels.get(Integer.valueOf(100));
	    recommended.setFont(high.getFont());
	    // The two leading line breaks push this label's text down two lines, below the bar marks
	    // drawn under 80% and 100%.
	    labels.put(Integer.valueOf(90), recommended);
	    // The slider leaves room at its ends for half its end labels, so the 100% label is made as
	    // wide as Recommended, which then fits inside the slider.
	    high.setPreferredSize(new Dimension(recommended.getPreferredSize().width, high.getPreferredSize().height));
	    // The edited table replaces the slider's own labels, and setPaintLabels above makes it
	    // visible.
	    qualitySlider.setLabelTable(labels);
	    
	    // Registered after the slider's value is set, so no sync runs before qualitySpinner
	    // exists.
	    qualitySlider.addChangeListener
	    						(new SliderToSpinnerSync(this));
	    constraints = new GridBagConstraints();
	    constraints.gridx = 1;
	    constraints.gridy = 0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.anchor = GridBagConstraints.NORTHWEST;
	    constraints.weightx = 1;
	    constraints.weighty = 1;
	    qualityPanel.add(qualitySlider, constraints);
		
	    qualitySpinner = new JSpinner();
	    // The model allows 0 to 100 in steps of 1 and starts at 0, then is set to the stored
	    // quality.
	    qualitySpinner.setModel
	    					(new SpinnerNumberModel(0, 0, 100, 1));
	    qualitySpinner.setValue(jpegQuality);
	    // Added after setValue, so setting the initial value does not trigger a sync back to the
	    // slider.
	    qualitySpinner.addChangeListener
	    						(new SpinnerToSliderSync(this));
	    constraints = new GridBagConstraints();
	    constraints.gridx = 2;
	    constraints.gridy = 0;
	    constraints.anchor = GridBagConstraints.NORTHWEST;
	    constraints.weighty = 1;
	    constraints.insets = new Insets(0, 5, 0, 20);
	    qualityPanel.add(qualitySpinner, constraints);
	    
		return qualityPanel;
	}

	public static String getDescription() {
		return Messages.getString
									("wizard.jpeg.quality.title");
	}
}
