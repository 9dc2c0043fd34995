/*
 * Modal progress dialog with a caller-supplied top panel, a current and an overall progress bar, a
 * hidden log area, and Details and Cancel buttons. Every synchronized setter posts a small
 * Runnable to the event thread through SwingUtilities.invokeLater, while the getters read the bars
 * directly. Cancel, once confirmed, sets the canceled flag, notifies each registered Cancellable
 * with a CookieEvent and hides the dialog. Details toggles the log and grows or shrinks the dialog
 * by the log's height.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.upload.CookieEvent;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

/**
 * 
 * Dialog for showing progress
 */
@SuppressWarnings("serial")
public final class ProgressDialog extends OverlayDialog implements ProcessDialogView, ActionListener
{

	/**
	 * Read-only log shown inside the details panel; showMessage feeds it through a runnable posted
	 * to the event thread.
	 */
	JTextArea logArea;

	/**
	 * Starts with a range of 0-100; getStep and getMaximum read this bar.
	 */
	JProgressBar currentProgressBar;

	/**
	 * Starts with a range of 0-200; getOverallProgress and getOverallMaximum read this bar.
	 */
	JProgressBar overallProgressBar;

	JLabel currentLabel;

	JLabel overallLabel;

	private JPanel topPanel;

	//listeners for cancel messages
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Only stored and returned through attachProcess and getProcess; nothing else in the dialog
	 * uses it.
	 */
	private Process process;

	/**
	 * Set when the user confirms Cancel and never reset afterwards.
	 */
	private boolean canceled = false;

	private JPanel detailsPanel;

	/**
	 * Preferred size of the content pane, at least 500 wide. Its height grows and shrinks as the
	 * details panel is shown or hidden.
	 */
	private Dimension expandedSize;


	private JButton cancelButton;

	
	/**
	 * Construct dialog with some custom panel
	 * 
	 * @param topPanel top custom panel
	 */
	public ProgressDialog(Frame f, String title, JPanel topPanel, boolean downButton)
	{
		super(f, title, true);
		this.topPanel = topPanel;
		// The window close control does nothing, leaving the Cancel button as the dialog's own way
		// to close.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		// Any failure while building the layout is reported, and the dialog keeps whatever was
		// added before it.
		try
		{
			// add topPanel
			getContentPane().add(topPanel, BorderLayout.NORTH);

			////////////////
			//progress panel
			JPanel progressPanel = new JPanel(new GridBagLayout());
			
			//current progress label
			currentLabel = new JLabel(Messages.getString("dialog.progress.label.current"));
			Insets insets = new Insets(10, 11, 2, 0);
			GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.SOUTHWEST;
			gc.insets = insets;
			progressPanel.add(currentLabel, gc);

			//current progress bar
			currentProgressBar = new JProgressBar(0, 100);
			insets = new Insets(0, 10, 10, 10);
			gc  = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.weightx = 0.5;
			gc.insets = insets;
			progressPanel.add(currentProgressBar, gc);
			
			//overall progress label
			overallLabel = new JLabel(Messages.getString("dialog.progress.label.overall"));
			insets = new Insets(0, 11, 2, 0);
			gc  = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 2;
			gc.anchor = GridBagConstraints.SOUTHWEST;
			gc.insets = insets;
			progressPanel.add(overallLabel, gc);

			//overall progress bar
			overallProgressBar = new JProgressBar(0, 200);
			insets = new Insets(0, 10, 10, 10);
			gc  = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 3;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.weightx = 0.5;
			gc.insets = insets;
			progressPanel.add(overallProgressBar, gc);

			//////////
			//log panel
			logArea = new JTextArea();
			logArea.setBackground(UIManager.getColor("control"));
			logArea.setMargin(new Insets(3, 3, 3, 3));
			logArea.setEditable(false);

			JScrollPane logScroller = new JScrollPane(logArea);
			logScroller.getViewport().setPreferredSize(new Dimension(450, 100));
			
			JLabel label = new JLabel(Messages.getString("dialog.progress.label.status"));
			Box box = Box.createHorizontalBox();
			box.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
			box.add(label);
			box.add(Box.createHorizontalGlue());

			detailsPanel = new JPanel(new BorderLayout());
			detailsPanel.add(logScroller, BorderLayout.CENTER);
			detailsPanel.add(box, BorderLayout.NORTH);			
			// Hidden at start, so the size measured below is the collapsed size.
			detailsPanel.setVisible(false);
			
			insets = new Insets(0, 10, 10, 10);
			gc  = new GridBagConstraints();
			gc.gridx = 0;
			// Row 4 stays empty. Only this cell has weighty, so any extra height goes to the log.
			gc.gridy = 5;
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.weighty = 0.5;
			gc.insets = insets;
			progressPanel.add(detailsPanel, gc);
			
			getContentPane().add(progressPanel, BorderLayout.CENTER);
			
			////////////
			//button box
			Box buttonsPanel = Box.createHorizontalBox();
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			JButton detailsButton = new JButton(Messages.getString("dialog.progress.show"));
			detailsButton.addActionListener(this);
			buttonsPanel.add(Box.createHorizontalStrut(10));
			buttonsPanel.add(detailsButton);
			buttonsPanel.add(Box.createHorizontalGlue());
			cancelButton = new JButton(Messages.getString("Cancel"));
			cancelButton.addActionListener(this);
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(Box.createHorizontalStrut(10));
			getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

			//pack
			expandedSize = getContentPane().getPreferredSize();
			// Pinning the content pane's preferred size to this object makes each later pack use
			// expandedSize, which actionPerformed then adjusts in place.
			expandedSize.width = Math.max(500, expandedSize.width);
			getContentPane().setPreferredSize(expandedSize);
			pack();

			setLocationRelativeTo(getOwner());
			
		} catch (Throwable e)
		{
			ErrorReporter.showException(e);
		}		
	}

	//////////
	//methods
	/////////
	
	/**
	 * Sets the value of the progress bar
	 */
	public final synchronized void setProgress(int progress)
	{

		// synchronized only covers the posting. The bar changes later on the event thread, so a
		// getStep made right after may still return the old value.
		SwingUtilities.invokeLater(new SetProgressRunnable(this, progress));
	}
	
	/**
	 * Sets status text
	 * @param status
	 */
	public final synchronized void setStatus(String status)
	{
		// Passes the default current-progress label text as the second argument.
		setStatus(status, Messages.getString("dialog.progress.label.current"));
	}

	/**
	 * Sets status text
	 * @param status
	 */
	public final synchronized void setStatus(final String status, String old)
	{
		SwingUtilities.invokeLater(new SetStatusRunnable(this, old, status));
	}


	/**
	 * Sets overall status text
	 * @param status
	 */
	public final synchronized void setOverallStatus(final String status, String old)
	{
		SwingUtilities.invokeLater(new SetOverallStatusRunnable(this, old, status));
	}

	/**
	 * Sets the maximum for progress bar
	 * 
	 * @param max
	 */
	public final synchronized void setMaximum(final int max)
	{
		SwingUtilities.invokeLater(new SetMaximumRunnable(this,max));
	}

	/**
	 * Gets the current step of progress bar
	 */
	public final synchronized int getStep()
	{
		return currentProgressBar.getValue();
	}

	/**
	 * Gets the value of the overall progress bar
	 */
	public final synchronized int getOverallProgress()
	{
		return overallProgressBar.getValue();
	}

	/**
	 * Gets current maximum for progress bar
	 */
	public final synchronized int getMaximum()
	{
		return currentProgressBar.getMaximum();
	}

	/**
	 * Sets the value of the overall progress bar
	 */
	public final synchronized void setOverallProgress(int progress)
	{
		SwingUtilities.invokeLater(new SetOverallProgressRunnable(this, progress));
	}

	public final int getOverallMaximum()
	{
		return overallProgressBar.getMaximum();
	}

	public final void setOverallMaximum(int i)
	{
		SwingUtilities.invokeLater(new SetOverallMaximumRunnable(this,i));
	}

	/** Shows some message
	 * 
	 * @param message
	 */
	public final synchronized void showMessage(final String message)
	{
		SwingUtilities.invokeLater(new AppendLogRunnable(this, message));
	}

	
	/** Returns this dialog
	 * 
	 * @return
	 */
	public final JDialog getDialog()
	{
		return this;
	}


	public final void setBusy(final boolean busy)
	{
		SwingUtilities.invokeLater(new SetIndeterminateRunnable(this, busy));
	}
	
	/**
	 * An EventListenerList does not reject duplicates, so a listener added twice is notified twice
	 * on cancel.
	 */
	public final void addListener(Cancellable cookieListener)
	{
		listenerList.add(Cancellable.class, cookieListener);
	}

	public final void removeListener(Cancellable cookieListener)
	{
		listenerList.remove(Cancellable.class, cookieListener);
	}

	public final void attachProcess(Process process)
	{
		this.process = process;		
	}

	public final Process getProcess()
	{
		return process;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The action command defaults to the button's label, so a command equal to the Cancel
		// string means the Cancel button and anything else is treated as the Details button.
		if (e.getActionCommand().contentEquals(Messages.getString("Cancel")))
		{
			if (JOptionPane.showConfirmDialog(this, Messages.getString("ProgressDialog.AreYouSure"), 
					Messages.getString("ProgressDialog.ConfirmCancel"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// The flag is set and the listeners are notified before the dialog hides; each
				// listener gets its own CookieEvent whose source is this dialog.
				canceled = true;
				currentLabel.setText(Messages.getString("dialog.progress.label.current") + " "  + Messages.getString("ProgressDialog.CancelingMayTakeMoment"));
				Cancellable[] listeners = listenerList.getListeners(Cancellable.class);
				for (int i = 0; i < listeners.length; i++)
				{
					listeners[i].onCancel(new CookieEvent(this));
				}
				setVisible(false);
			}
		}
		else
		{// set to contrary
			detailsPanel.setVisible(!detailsPanel.isVisible());
			((JButton) e.getSource()).setText(detailsPanel.isVisible() ?
					Messages.getString("dialog.progress.hide") : Messages.getString("dialog.progress.show"));
			// Visibility is flipped first, and delta is the panel's preferred height either way.
			// For example, a 120-pixel log adds 120 when shown and takes the same 120 back when
			// hidden.
			int delta = detailsPanel.getPreferredSize().height;
			expandedSize.height = detailsPanel.isVisible() ?  expandedSize.height + delta :  expandedSize.height - delta;
			getContentPane().setPreferredSize(expandedSize);
			pack();
		}
	}

	/**
	 * True only after the user has confirmed Cancel.
	 */
	public final boolean isCancelled()
	{
		return canceled;
	}
	
}
