package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Panel from which other image galleries can be built.
 */
public class GalleryPanel extends JXPanel implements ActionListener {
	protected static Logger logger = Logger.getLogger(GalleryPanel.class);

	protected AppWindow host;

	protected Animator expandAnimator;

	protected Animator collapseAnimator;

	/** Framed panel holding the popup title and buttons. */
	protected JXPanel contentPanel;

	protected JButton cancelButton;

	private JButton openButton;

	protected JLabel titleLabel;

	protected String folder;

	/** True while the popup is open or opening. */
	boolean shown;

	private boolean hasButtons;

	protected JButton popupButton;

	private String title;

	private String tooltip;

	protected JPanel mainPanel;

	/** Action to perform after the gallery is dismissed. */
	protected Action action;

	/** Radius of the rounded corners. */
	@InjectedResource(key = "GalleryPanel.popupRoundness")
	protected int roundness;

	/** Paint to be used as the background. */
	@InjectedResource(key = "GalleryPanel.popupBackground")
	protected GradientPaint background;

	/** Color of the border. */
	@InjectedResource(key = "GalleryPanel.popupBorderColor")
	protected Color borderColor;

	/** If true, the border has rounded corners. */
	@InjectedResource(key = "GalleryPanel.popupRounded")
	protected boolean rounded;

	/** Width of the border stroke. */
	@InjectedResource(key = "GalleryPanel.popupBorderWidth")
	protected float borderWidth;

	/** Text color for the title and the popup button. */
	@InjectedResource(key = "GalleryPanel.titleColor")
	protected Color titleColor;

	/** Text color of the popup title. */
	@InjectedResource(key = "GalleryPanel.popupTitleTextColor")
	protected Color titleTextColor;

	/** Shadow color of the popup title. */
	@InjectedResource(key = "GalleryPanel.popupTitleTextHighlight")
	protected Color titleHighlight;

	/** Font of the popup title. */
	@InjectedResource(key = "GalleryPanel.popupTitleFont")
	protected Font titleFont;

	/** If true, the popup appears to the left of the button. */
	@InjectedResource(key = "GalleryPanel.popupToLeft")
	protected boolean toLeft;

	/** Color of the header separator. */
	@InjectedResource(key = "GalleryPanel.headerSeparator")
	protected Color separatorColor;

	/**
	 * init() runs inside this constructor, so subclasses' overrides run before their own
	 * constructors and field initializers.
	 */
	public GalleryPanel(AppWindow host, String folder, boolean hasButtons,
			String title, Dimension targetSize, String tooltip) {
		this.host = host;
		this.folder = folder;
		this.hasButtons = hasButtons;
		this.title = title;
		this.tooltip = tooltip;

		// hasButtons, title, folder and tooltip are read by init() and buildHeader(), so they must
		// be assigned before this call.
		init();

		// Without buttons, both animators stay null, so dismiss() must not be called.
		if (this.hasButtons) {
			/*
			 * Animation that expands the popup.
			 */
			expandAnimator = new Animator(500, new FrameResizeAnimator(this,
						targetSize));
			// The 500 ms expansion speeds up over the first 20% and slows down over the last 40%.
			expandAnimator.setAcceleration(0.2f);
			expandAnimator.setDeceleration(0.4f);

			/*
			 * Animation that undoes the work of the expansion.
			 */
			collapseAnimator = new Animator(500, new ResizeTimingTarget(this));
			// Collapse starts at full size and runs backward, shrinking the panel to nothing over
			// 500 ms.
			collapseAnimator.setStartFraction(1.0f);
			collapseAnimator.setStartDirection(Animator.Direction.BACKWARD);
			collapseAnimator.setAcceleration(0.2f);
			collapseAnimator.setDeceleration(0.3f);
		}
	}

	/**
	 * Handle the popup button on the event dispatch thread.
	 */
	public void actionPerformed(ActionEvent event) {
		ExpandPopupRunnable expandPopupRunnable = new ExpandPopupRunnable(this);
		// Deferred to a later event-dispatch pass, so opening happens after the current button
		// event finishes.
		SwingUtilities.invokeLater(expandPopupRunnable);
	}

	protected void init() {
		// Inject resources to set up initial colors, fonts, borders.
		ResourceInjector.get().inject(true, new Object[] { this });

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		setOpaque(false);

		// JPanel to contain panel items.
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		add(mainPanel, BorderLayout.CENTER);

		// Title label.
		titleLabel = new JLabel(folder);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setForeground(titleColor);

		// The popup button must exist before buildHeader(), which adds it to the header.
		this.popupButton = createPopupButton();
		popupButton.addActionListener(this);

		// Create the header.
		JComponent header = buildHeader();
		add(header, BorderLayout.NORTH);
	}

	protected JComponent buildHeader() {
		Box header = Box.createVerticalBox();

		// Add the title label when it's present.
		if (folder != null && !folder.contentEquals("")) {
			// The folder is checked once at build time, so a later folder change neither adds nor
			// removes this row.
			header.add(createTitleRow());
		}

		// Buttons: make a gallery and add it to a button panel.
		if (hasButtons) {
			// This draws a 1 px separator line under the header only when buttons are shown.
			header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
					separatorColor));

			header.add(Box.createVerticalStrut(4));

			// Make a Box to hold the Expand button
			Box buttonBox = Box.createHorizontalBox();
			buttonBox.add(Box.createHorizontalGlue());
			buttonBox.add(popupButton);
			buttonBox.add(Box.createHorizontalGlue());
			header.add(buttonBox);

			// Create a panel to display once the expand button has been
			// pressed. It contains a title and a button panel: Cancel, Open.
			ComponentFactory factory = host.getComponentFactory();
			// contentPanel is created only here. setContentVisible and subclasses that use it
			// therefore require hasButtons.
			contentPanel = factory.createFramedPanel(rounded, roundness, background, borderColor,
					borderWidth);
			contentPanel.setLayout(new BorderLayout());

			ShadowLabel label = new ShadowLabel(title);
			label.setTextColor(titleTextColor);
			label.setShadowColor(titleHighlight);
			label.setFont(titleFont);
			label.setBorder(BorderFactory.createEmptyBorder(3, 20, 3, 0));
			contentPanel.add(label, BorderLayout.NORTH);

			// Create panel to hold buttons and add to content panel.
			cancelButton = factory.createButton(Messages.getString("Cancel"));
			cancelButton.addActionListener(new CollapsePopupListener(this));
			openButton = factory.createButton(Messages.getString("Open"));
			openButton.addActionListener(new ActionForwarder(this));

			JButton[] buttons = { cancelButton, openButton };
			// Cancel and Open get the same preferred size regardless of label length.
			UiUtils.equalizePreferredSize(buttons);

			Box buttonBox2 = Box.createHorizontalBox();
			// The glue pushes the buttons to the right, 25 px from the edge and 10 px above the
			// bottom.
			buttonBox2.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 25));
			buttonBox2.add(Box.createHorizontalGlue());
			buttonBox2.add(cancelButton);
			buttonBox2.add(Box.createHorizontalStrut(5));
			buttonBox2.add(openButton);
			contentPanel.add(buttonBox2, BorderLayout.SOUTH);
		}

		header.add(Box.createVerticalStrut(4));

		return header;
	}

	protected JComponent createTitleRow() {
		Box countBox = Box.createHorizontalBox();
		countBox.add(Box.createHorizontalGlue());
		countBox.add(titleLabel);
		countBox.add(Box.createHorizontalGlue());
		return countBox;
	}

	/**
	 * Create the popup button.
	 * 
	 * The button has no background. On Windows it also gets an icon.
	 */
	protected final JButton createPopupButton() {
		ComponentFactory factory = host.getComponentFactory();
		JButton popupButton = factory.createButton(Messages.getString("GalleryPanel.popup.button.label"));

		// On Windows, add the icon and align the button content to the left
		if (UiUtils.isWindows()) {
			String name = "RG_popup";
			// If the icon fails to load, the error is reported and the button is still returned
			// and usable, without the icon.
			try {
				popupButton.setIcon(UiUtils.loadIcon(name));
				popupButton.setHorizontalAlignment(JButton.LEFT);
			} catch (Exception e) {
				String format = UiUtils.formatKey("GalleryPanel.error.prefix", new Object[] { name });
				ErrorReporter.showException(e, format);
			}
			// The foreground color is set only on Windows.
			popupButton.setForeground(titleColor);
		}

		popupButton.setOpaque(false);
		popupButton.setToolTipText(tooltip);
		return popupButton;
	}

	protected final void dismiss(ActionEvent e) {
		// Animator.start() returns at once, so the action runs while the collapse is still
		// animating. A null action is allowed.
		collapseAnimator.start();
		if (action != null) { action.actionPerformed(e); }
	}

	/**
	 * Does nothing here. Subclasses override it.
	 */
	protected void chooseFolder() { }

	/**
	 * Show or hide every component of the content panel.
	 */
	static void setContentVisible(GalleryPanel panel, boolean visible) {
		// Needs contentPanel, so only panels built with buttons. Only direct children are toggled.
		Component[] components = panel.contentPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].setVisible(visible);
		}
	}

}
