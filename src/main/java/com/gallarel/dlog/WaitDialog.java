package com.gallarel.dlog;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.Task;

// This class displays a modal dialog while a particular
// Task executes.  The task is run in a separate thread.
//
// The dialog shows the hourglass cursor for the duration
// of the task.
public final class WaitDialog extends JDialog implements Runnable {

	private Task task;
	
	public WaitDialog(Task t, String message, String title) {
		super(AppLauncher.mainWindow.getFrame());
		this.task = t;
		
		try {
			setTitle(title);
			setSize(400, 80);
			setResizable(false);
			// Modal, so setVisible(true) in display() blocks its caller until run() hides the
			// dialog.
			setModal(true);
			// The user cannot close the dialog; only run() hides it.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
			JLabel messageLabel = new JLabel();
			messageLabel.setBounds(10, 10, 380, 40);
			messageLabel.setText(message);
		
			JLabel label2 = new JLabel();
			label2.setBounds(10, 55, 380, 20);
			label2.setText(""); // $NON-NLS-1$
		
			// With no layout manager, the labels' fixed bounds must fit the 400 by 80 size.
			getContentPane().setLayout(null);
			getContentPane().add(messageLabel);
			getContentPane().add(label2);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Shows the dialog with an hourglass cursor until
	// the Task.perform() method finishes.
	public final void display() {
		setLocationRelativeTo(getParent());
		// The task thread must start before setVisible(true) blocks; started afterwards, nothing
		// would ever hide the dialog.
		Thread t = new Thread(this);
		t.start();
		setVisible(true);	// This is a modal dialog so it blocks
							// until the Runnable completes.
	}
	
    public final void run() {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		task.perform();
			
		// Brief pause before the cursor is restored and the dialog hidden.
		try { Thread.sleep(100); } catch (Exception e) {}
	    setCursor(Cursor.getDefaultCursor());
	    // Hiding lets the blocked setVisible(true) in display() return.
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		setVisible(false);
	    	}
	    });
    }
}
