/*
 * Shows an undecorated, null-layout frame holding a splash image, a progress bar inside a painted
 * panel and, later, a feedback label, with colours and bounds taken from injected resources.
 * showSplash builds the screen and queues a ShowRunnable on the event thread. setFeedback may be
 * called from any thread and reaches advanceProgress on the event thread, which raises the bar by
 * one and shows the message. The constructor overwrites the global ProgressBar selection colours,
 * and finalize puts back the values captured at field initialisation.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ProgressBarUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

public final class SplashScreen {
	
    private JLabel imageLabel;
    JFrame frame;
    private JProgressBar progressBar;
    private JLabel feedbackLabel;
    /**
     * The bar's maximum starts at this value, 0, so the bar's model clamps every setValue to 0
     * until setMaximum raises the limit.
     */
    private int unitCount = 0;
    private int progressValue = 0;
    /**
     * These two fields are initialised before the constructor body runs, so they capture the
     * look-and-feel values before they are replaced with white.
     */
    private ColorUIResource defaultSelectionBackground =
    	(ColorUIResource)UIManager.getColor("ProgressBar.selectionBackground");
    private ColorUIResource defaultSelectionForeground =
    	(ColorUIResource)UIManager.getColor("ProgressBar.selectionForeground");
    
    @InjectedResource(key="splash.feedbackColor")
    private Color feedbackColor;
    
    @InjectedResource(key="splash.progressForeground")
    private Color progressForeground;
    
    @InjectedResource(key="splash.progressBackground")
    private Color progressBackground;
    
    @InjectedResource(key="splash.progressBounds")
    private Rectangle progressBounds;    
    
    @InjectedResource(key="splash.feedbackBounds")
    private Rectangle feedbackBounds;
    
    /**
     * Show a splash screen.
     * @param img the image to show
     * @return the splash screen
     */
    public static SplashScreen showSplash(Image img) {
        SplashScreen splash = new SplashScreen(img);
        ShowRunnable runna = new ShowRunnable(splash);
        SwingUtilities.invokeLater(runna);
        return splash;
    }
    
    /**
     * Creates no frame or bar, so only the image constructor yields an instance that the other
     * methods can use.
     */
    public SplashScreen() {
    	
    }
        
    private SplashScreen(Image splashImage) {
	// Injection comes first, because the colour and bounds fields are read further down in this
	// constructor.
	ResourceInjector.get().inject(this);
        frame = new JFrame();
        // With a null layout every child is placed by its own bounds, and the child at the lowest
        // index paints on top; the progress panel, added before the image label, therefore sits
        // above it.
        frame.getContentPane().setLayout(null);
        frame.setUndecorated(true);
        frame.addNotify();
        frame.addComponentListener(new WindowShapeAdapter(this));
        
        // These UIManager entries are global and affect progress bars created from now on,
        // including this one, until finalize restores them.
        UIManager.put("ProgressBar.selectionBackground", Color.WHITE);
        UIManager.put("ProgressBar.selectionForeground", Color.WHITE);
	progressBar = new JProgressBar();
	progressBar.setOpaque(false);
	progressBar.setUI((ProgressBarUI)BasicProgressBarUI.createUI(progressBar));
	progressBar.setBorderPainted(false);
	progressBar.setBorder(BorderFactory.createEmptyBorder());
	progressBar.setForeground(progressForeground);
	progressBar.setMaximum(unitCount);
	progressBar.setStringPainted(true);
	progressBar.setString("");
	JXPanel background = new JXPanel(new BorderLayout());
	background.setOpaque(false);
	background.setBackgroundPainter(new MattePainter(progressBackground));
	background.setBounds(progressBounds);
	background.add(progressBar, BorderLayout.CENTER);
	frame.getContentPane().add(background);	

	imageLabel = new JLabel(new ImageIcon(splashImage));
	imageLabel.setOpaque(true);
	// getWidth(null) and getHeight(null) return -1 if the image is not loaded yet, so the label
	// and the frame take the image's size only for a loaded image.
	imageLabel.setBounds(0, 0, splashImage.getWidth(null), splashImage.getHeight(null));
	frame.getContentPane().add(imageLabel);	
        frame.setSize(new Dimension(splashImage.getWidth(null), splashImage.getHeight(null)));
    }
    
    public final void setLocation(int locX, int locY) {    	
    	frame.setLocation(locX, locY);
    }
        
    public final void setVisible(boolean flag) {
	if (flag) {
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // Centres the frame on screen; for example, a 1920x1080 screen and a 600x400 frame give
	    // (660, 340).
	    int locX = (screenSize.width - frame.getWidth()) / 2;
	    int locY = (screenSize.height - frame.getHeight()) / 2;
	    frame.setLocation(locX, locY);
	}
	frame.setVisible(flag);
    }
        
    public final void bringToFront() {
    	frame.toFront();
    }
        
    public final void drawFeedback(String feedback, int x, int y) {
    	if (feedback != null) {
    		// Draws straight onto the label's current graphics, so the text is not kept and the
    		// next repaint of the label paints over it.
    		Graphics g = imageLabel.getGraphics();
    		g.setColor(feedbackColor);
    		g.drawString(feedback, x, y);
    		g.dispose();
    	}
    }
    
    final void advanceProgress(String message) {
    	// Each call adds one to a counter that is never reset, so the number of calls decides how
    	// far the bar moves.
    	progressBar.setValue(++progressValue);
    	if (feedbackLabel == null) {
    		feedbackLabel = new JLabel(message);
    		feedbackLabel.setForeground(feedbackColor);
    		feedbackLabel.setBounds(feedbackBounds);
    		// Created on the first message and inserted at index 0, which puts it above the image;
    		// later messages only change its text.
    		frame.add(feedbackLabel, 0);
    	} else {
    		feedbackLabel.setText(message);
    	}
    }
    
    public final void setFeedback(String feedback) {
    	// Calls from other threads are wrapped in a LoadRunnable and queued, so the Swing changes
    	// in advanceProgress happen on the event thread.
    	if (!SwingUtilities.isEventDispatchThread()) {
    		LoadRunnable runna = new LoadRunnable(this, feedback);
    		SwingUtilities.invokeLater(runna);
    	} else {
    		advanceProgress(feedback);
    	}
    }
    
    public final Frame getFrame() {
    	return frame;
    }
    
    @Override
    public final void finalize() {
    	// Runs only when the garbage collector finalises the object, so the colours are restored
    	// at no fixed time.
    	UIManager.put("ProgressBar.selectionBackground", defaultSelectionBackground);
        UIManager.put("ProgressBar.selectionForeground", defaultSelectionForeground);
        frame.removeNotify();
        frame.dispose();
        frame = null;
        imageLabel = null;
    }
    
    public final void setMaximum(int max) {
    	progressBar.setMaximum(max);
    }
    
    public final void setProgressBounds(Rectangle bounds) {
    	// The bar's parent is the painted background panel, so the whole panel moves and is
    	// validated against the new bounds.
    	progressBar.getParent().setBounds(bounds);
    	progressBar.getParent().validate();
    }
}
