/*
 * Shows a header above a PageSelectionPanel and checks how many pages are selected against a rule
 * that depends on the target CardType. Photobook and calendar limits are read from message keys
 * when the panel is built; the other types use fixed counts. validateContents returns a message
 * for an invalid count and null when the selection is acceptable.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.canvas.CardType;
import com.gallarel.dlog.PageSelectionPanel;
import com.gallarel.imagemeta.PageImageButtons;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;

/**
 * Panel for selecting which pages are to be exported.
 * The number of pages allowed may be limited depending on the CardType.
 */
public class ExportPagesPanel extends TransparentWizardPage {

	protected PageSelectionPanel pageSelector;
	protected CardType outputType;
	private JXLabel headerLabel;
	/**
	 * Limit flags and bounds stay false or 0 when their message key returns null.
	 */
	private boolean photobookHasLimit;
	protected int photobookUpperLimit;
	private boolean calendarHasLimit;
	private int calendarUpperLimit;
	private int calendarLowerLimit;

	public static String getDescription() {
		return Messages.getString("dialog.export.title.pages");
	}

	/**
	 * Default constructor: uses CardType.CALENDAR as the target.
	 */
	public ExportPagesPanel() {
		// Calendar is the target when none is given.
		this(CardType.CALENDAR);
	}

	public ExportPagesPanel(CardType targetType) {
		super();
		setPageBackground(Color.WHITE);
		String calendarHasLimitStr;
		
		// Boolean.parseBoolean yields true only for "true", ignoring case; a non-numeric limit
		// below makes Integer.parseInt throw out of the constructor.
		if( (calendarHasLimitStr = Messages.getString("Photobook.hasLimit")) != null)
			photobookHasLimit = Boolean.parseBoolean(calendarHasLimitStr);
			
		String limitStr;
		if( (limitStr = Messages.getString("Photobook.UpperLimit")) != null)
			photobookUpperLimit = Integer.parseInt(limitStr);
		
		if( (calendarHasLimitStr = Messages.getString("Calendar.hasLimit")) != null)
			calendarHasLimit = Boolean.parseBoolean(calendarHasLimitStr);
			
		if( (limitStr = Messages.getString("Calendar.UpperLimit")) != null)
			calendarUpperLimit = Integer.parseInt(limitStr);
			
		if( (limitStr = Messages.getString("Calendar.LowerLimit")) != null)
			calendarLowerLimit = Integer.parseInt(limitStr);
		
		setLayout(new GridBagLayout());
		outputType = targetType;
		// The selector gets its button bar built around a new, unconfigured button.
		PageImageButtons buttonBar = new PageImageButtons(new JButton());

		final JPanel contentPanel = new JPanel(new BorderLayout());
		headerLabel = new JXLabel(Messages.getString("dialog.export.header.pages"));
		headerLabel.setFont(headerFont);
		headerLabel.setForegroundPainter(null);
		headerLabel.setLineWrap(true);
		headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		contentPanel.add(headerLabel, BorderLayout.NORTH);

		pageSelector = new PageSelectionPanel(buttonBar);
		contentPanel.add(pageSelector, BorderLayout.CENTER);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(contentPanel, gbc);
	}

	/**
	 * Make sure the user selected the correct number of pages for the output type
	 */
	@Override
	protected String validateContents(final Component comp, final Object event) {
		// this is fired on any component validation, but we want the selected items
		int checkedItems = pageSelector.countSelected();

		// Photobook with a limit accepts 1 to the upper limit; with an upper limit of 20, a count
		// of 21 gives the max message and 0 gives the generic one. Without a limit, any non-zero
		// count passes.
		if (outputType == CardType.PHOTOBOOK) {
			if( photobookHasLimit ){

				if( checkedItems > 0 && checkedItems <= photobookUpperLimit){
					return null;
				} else if( checkedItems > photobookUpperLimit ) {
					return UiUtils.formatKey("dialog.export.pages.book.max", photobookUpperLimit);
				} else {
					return Messages.getString("dialog.export.pages.book");                    
				}
			} else {
				if( checkedItems > 0 ){
					return null;
				} else{
					return Messages.getString("dialog.export.pages.book");
				}
			}
		} else if (outputType == CardType.JPEG) {
			// JPEG, trading card and print service only require at least one page and fall through
			// to the final null.
			if (checkedItems == 0) {
				return Messages.getString("dialog.export.pages.jpeg");
			}
		} else if (outputType == CardType.CALENDAR) {
			// Calendar with a limit accepts lower to upper inclusive; with bounds 12 and 13, a
			// count of 11 gets the max message built from 13, and 0 gets the generic message.
			if(calendarHasLimit){
				if( checkedItems >= calendarLowerLimit && checkedItems <= calendarUpperLimit ){
					return null;
				} else if(checkedItems > 0 && (checkedItems < calendarLowerLimit || checkedItems > calendarUpperLimit) ){
					return UiUtils.formatKey("dialog.export.pages.calendar.max", calendarUpperLimit);
				} else{
					return Messages.getString("dialog.export.pages.calendar");
				}
			} else {
				if( checkedItems > 0 )
					return null;
				else
					return Messages.getString("dialog.export.pages.calendar");				
			}
			
		} else if (outputType == CardType.GREETINGCARD) {
			// Greeting cards allow 1 to 3 pages, postcards and journals 1 to 2, and trifold cards
			// exactly 1.
			if (checkedItems > 0 && checkedItems <= 3) {
				return null;
			} else if (checkedItems > 3) {
				return Messages.getString("dialog.export.pages.card.max");
			}
			return Messages.getString("dialog.export.pages.card");
		} else if (outputType == CardType.POSTCARD) {
			if (checkedItems > 0 && checkedItems <= 2) {
				return null;
			} else if (checkedItems > 2) {
				return Messages.getString("dialog.export.pages.postcard.max");
			}
			return Messages.getString("dialog.export.pages.postcard");
		} else if (outputType == CardType.TRIFOLDCARD) {
			if (checkedItems > 0 && checkedItems <= 1) {
				return null;
			} else if (checkedItems > 1) {
				return Messages.getString("dialog.export.pages.trifold.max");
			}
			return Messages.getString("dialog.export.pages.trifold");
		} else if (outputType == CardType.TRADINGCARD) {
			if (checkedItems == 0) {
				return Messages.getString("dialog.export.pages.tradingcard");
			}
		} else if (outputType == CardType.PRINTSERVICE) {
			if (checkedItems == 0) {
				return Messages.getString("dialog.export.pages.printservice");
			}
		} else if (outputType == CardType.JOURNAL) {
			if (checkedItems > 0 && checkedItems <= 2) {
				return null;
			} else if (checkedItems > 2) {
				return Messages.getString("dialog.export.pages.journal.max");
			}
			return Messages.getString("dialog.export.pages.journal");
		} else {
			// no rules
			return null;
		}
		// Reached by the types whose only rule is a non-zero count, once that rule is met.
		return null;
	}
	
}
