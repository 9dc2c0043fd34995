/*
 * Adds a hardbound page limit to the export page chooser. allowNext lets the wizard move on when
 * the selected page count is within photobookUpperLimit. Otherwise it asks the user, and returns
 * PROCEED or REMAIN_ON_PAGE from the answer. For photobooks, validateContents needs at least one
 * selected page and returns a message string, or null when the selection is acceptable. Other
 * output types fall back to the parent's check.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.canvas.CardType;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXLabel;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Wizard page that selects the pages to include,
 * warning when a photobook exceeds the hardbound page limit.
 */
public final class AlbumPageLimitPage 
									extends ExportPagesPanel {
	public AlbumPageLimitPage(CardType cardtype) {
		super(cardtype);
	}

	public final WizardPanelNavResult allowNext(String s,
			Map map,
			Wizard wizard) {
		int maxPages;
		// Counts up to the limit pass with no dialog. With a limit of 100, 100 selected pages
		// proceed straight away, while 101 bring up the confirmation.
		if ((maxPages = pageSelector.countSelected()) <= photobookUpperLimit) {
			return WizardPanelNavResult.PROCEED;
		}
		
		// The limit is formatted into the localized message, and wrapping at a 400 pixel line span
		// keeps the long text from stretching the dialog wide.
		JXLabel pagesLabel = new JXLabel(MessageFormat.format
				(Messages.getString
						("AppPageChooser.hardbound.msg"), 
						Integer.valueOf(photobookUpperLimit)));
		pagesLabel.setLineWrap(true);
		pagesLabel.setMaxLineSpan(400);

		// Yes carries on past the limit. No, or closing the dialog, leaves the user on this page.
		if (JOptionPane.showConfirmDialog
				(this,	pagesLabel,
						Messages.getString
						  ("AppPageChooser.hardbound.msg.title"),
					JOptionPane.YES_NO_OPTION) 
										== JOptionPane.YES_OPTION) {
				return WizardPanelNavResult.PROCEED;
		}
		return WizardPanelNavResult.REMAIN_ON_PAGE;
	}

	@Override
	protected final String validateContents
									(Component component, Object object) {
		// Photobooks skip the parent's check and only need a non-empty selection.
		if (outputType != CardType.PHOTOBOOK) {
			return super.validateContents(component, object);
		}

		int maxPages;
		if ((maxPages = pageSelector.countSelected()) == 0) {
			return Messages.getString("dialog.export.pages.book");
		}
		return null;
	}

	public static String getDescription() {
		return Messages.getString("dialog.export.title.pages");
	}
}
