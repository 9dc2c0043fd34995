/*
 * Builds a white wizard page offering two mutually exclusive choices, each radio button followed
 * by a wrapped explanation. The no-flow option starts selected. The flow option is followed by an
 * indented box holding its explanation and a fill-in checkbox that stays hidden until
 * showFillInCheck is called. Any exception while building the page is passed to
 * ErrorReporter.showException instead of being thrown to the caller.
 */
package com.gallarel.dlog.photos;

import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXLabel;

public final class FlowOptionsPanel extends TransparentWizardPage {
	private JRadioButton noFlowRadio;
	JRadioButton flowRadio = new JRadioButton();
	JCheckBox fillInCheck = new JCheckBox();

	private JXLabel flowExplainLabel;

	public FlowOptionsPanel() {
		super();
		try {
			setPageBackground(Color.WHITE);
			this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

			noFlowRadio = new JRadioButton();
			noFlowRadio.setAlignmentX(LEFT_ALIGNMENT);
			noFlowRadio.setName("noPhotosRadio");
			noFlowRadio.setText(Messages.getString("Mix_NoFlowOption"));
			noFlowRadio.setRequestFocusEnabled(false);
			noFlowRadio.setFocusable(false);
			// Starting with this one selected gives the group a choice before the user acts.
			noFlowRadio.setSelected(true);
			noFlowRadio.addActionListener(new SelectionToggleListener(this));
			JXLabel noFlowExplainLabel = new JXLabel(Messages.getString("Mix_NoFlowExplain"));
			noFlowRadio.setAlignmentX(LEFT_ALIGNMENT);
			noFlowExplainLabel.setLineWrap(true);
			noFlowExplainLabel.setForegroundPainter(null);
			noFlowExplainLabel.setFont(headerFont);
			noFlowExplainLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

			flowRadio.setText(Messages.getString("Mix_FlowOption"));
			flowRadio.setAlignmentX(LEFT_ALIGNMENT);
			flowRadio.setName("flowPictures");
			flowRadio.setRequestFocusEnabled(false);
			flowRadio.setFocusable(false);
			flowRadio.addActionListener(new EnableWhenSelectedListener(this));
			flowExplainLabel = new JXLabel(Messages.getString("Mix_FlowExplain"));
			flowExplainLabel.setAlignmentX(LEFT_ALIGNMENT);
			flowExplainLabel.setLineWrap(true);
			flowExplainLabel.setForegroundPainter(null);
			flowExplainLabel.setFont(headerFont);
			// Caps the wrapped text at 525 pixels per line so the longer explanation wraps inside
			// the page.
			flowExplainLabel.setMaxLineSpan(525);

			fillInCheck.setText(Messages.getString("Mix_FillInBlueBoxes"));
			fillInCheck.setAlignmentX(LEFT_ALIGNMENT);
			fillInCheck.setName("fillInFromStart");
			fillInCheck.setFocusable(false);
			// Hidden and disabled at first; showFillInCheck only changes visibility, so the
			// enabled state is left to other code.
			fillInCheck.setVisible(false);
			fillInCheck.setEnabled(false);

			Box flowBox = Box.createVerticalBox();
			// The 20-pixel left inset matches the no-flow label's border, so both explanations
			// line up under their buttons.
			flowBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			flowBox.add(flowExplainLabel);
			flowBox.add(Box.createVerticalStrut(10));
			flowBox.add(fillInCheck);

			// The group lets only one of the two radio buttons be selected at a time.
			ButtonGroup group = new ButtonGroup();
			group.add(flowRadio);
			group.add(noFlowRadio);

			add(Box.createVerticalStrut(20));
			add(noFlowRadio);
			add(Box.createVerticalStrut(5));
			add(noFlowExplainLabel);
			add(Box.createVerticalStrut(20));
			add(flowRadio);
			add(Box.createVerticalStrut(5));
			add(flowBox);
			// Glue takes up the leftover height, keeping the controls at the top.
			add(Box.createVerticalGlue());
		} catch (Exception e) {
			ErrorReporter.showException(e);
		}

	}

	public final void showFillInCheck() {
		fillInCheck.setVisible(true);
	}

	/**
	 * Static, so the text can be read without creating a panel.
	 */
	public static String getDescription() {
		return Messages.getString("Mix_Images");
	}

}
