/*
 * Base popup: a rounded panel with a title and description at the top, content in the middle, and
 * a checkbox, an optional second button and an OK button at the bottom. Two 500 ms
 * timing-framework animators open and close it. The show animator drives a SizeAnimationListener
 * built with the target size, and the hide animator runs a PaneResizeAnimation backwards from
 * fraction 1. Popups are cached per preference key in a static map that OnlineStorePopup shares,
 * and whether showing proceeds depends on the text stored under that key.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

public class PopupPanel
{
    static Logger log = Logger.getLogger(PopupPanel.class);
    protected Animator showAnimator;
    protected Animator hideAnimator;
    protected SizeAnimationListener sizeTarget;
    protected PaneResizeAnimation hideTarget;
    protected Point location;    
    protected JXPanel panel;    
    private String title;
    protected JButton okButton;
    protected JButton secondButton;
    private ShadowLabel titleLabel;
    private JLabel descriptionLabel;
    /**
     * Set true by the open target when its animation ends; read through isShown.
     */
    protected boolean shown = false;
    protected JPanel contentPanel;

    /**
     * Preference key whose stored text setShown compares with "false"; a missing value counts as
     * unset.
     */
    protected String settingKey;
    protected JCheckBox dontShowCheckBox;
    
    /**
     * Raw map from setting key to popup, shared with OnlineStorePopup.getInstance, so whichever
     * creates a key first fixes the type that later calls get.
     */
    protected static HashMap instances = new HashMap();
    
    @InjectedResource(key="GalleryPanel.popupRoundness")
    protected int roundness;
    
    @InjectedResource(key="GalleryPanel.popupBackground")
    protected GradientPaint background;
    
    @InjectedResource(key="GalleryPanel.popupBorderColor")
    protected Color borderColor;
    
    @InjectedResource(key="GalleryPanel.popupRounded")
    protected boolean rounded;
    
    @InjectedResource(key="GalleryPanel.popupBorderWidth")
    protected float borderWidth;
    
    @InjectedResource(key="GalleryPanel.popupTitleTextColor")
    protected Color titleTextColor;
    
    @InjectedResource(key="GalleryPanel.popupTitleTextHighlight")
    protected Color titleTextHighlight;
    
    @InjectedResource(key="GalleryPanel.popupTitleFont")
    protected Font titleFont;

    @InjectedResource(key="GalleryPanel.popupTextColor")
    protected Color textColor;

    @InjectedResource(key="HeaderPanel.descriptionFont")
    private Font descriptionFont;
    
    /**
     * Creates at most one popup per key and returns the cached one afterwards.
     */
    public static PopupPanel getInstance(String settingKey)
    {
        if(!instances.containsKey(settingKey))
        {
            PopupPanel p = new PopupPanel(settingKey);
            instances.put(settingKey, p);
        }
        
        return (PopupPanel)instances.get(settingKey);
    }
    
    private PopupPanel(String settingKey)
    {
        this("", new SpacerComponent(), new Point(0,0), new Dimension(0,0), settingKey);
    }
        
    protected PopupPanel(String t, JComponent c, Point l, Dimension s, String settingKey)
    {        
        title = t;
        location = l;
        this.settingKey = settingKey;
        
        sizeTarget = new SizeAnimationListener(this, s);
        // An acceleration of 0.2 and a deceleration of 0.4 spend the first 100 ms of 500 speeding
        // up and the last 200 ms slowing down.
        showAnimator = new Animator(500, sizeTarget);
        showAnimator.setAcceleration(0.2f);
        showAnimator.setDeceleration(0.4f);
        
        hideTarget = new PaneResizeAnimation(this);
        hideAnimator = new Animator(500, hideTarget);
        // Starting at fraction 1 and running backward feeds the hide target fractions from 1 down
        // to 0; 0.2 and 0.3 give 100 ms speeding up and 150 ms slowing down.
        hideAnimator.setStartFraction(1.0f);
        hideAnimator.setStartDirection(Animator.Direction.BACKWARD);
        hideAnimator.setAcceleration(0.2f);
        hideAnimator.setDeceleration(0.3f);
        
        JComponent content = c;
        
        final PopupPanel me = this;
        // Injection must come before the panel and labels are built, since they read the injected
        // look fields; without it those fields keep their defaults, such as 0, null and false.
        ResourceInjector.get().inject(true, new Object[] {me});
        Insets panelInsets = new Insets(0,6,20,20);
        ComponentFactory cf = AppLauncher.mainWindow.getComponentFactory();
        panel = cf.createPanelWithInsets(rounded, roundness, background, borderColor, borderWidth, panelInsets);
        panel.setLayout(new BorderLayout());
        
        panel.addMouseListener(new NoOpMouseListener(me));
        panel.addKeyListener(new NoOpKeyListener(me));
        
        titleLabel = new ShadowLabel(title);
        titleLabel.setTextColor(titleTextColor);
        titleLabel.setShadowColor(titleTextHighlight);
        titleLabel.setFont(titleFont);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 0));
        
        descriptionLabel = new JLabel();
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(1,20,0,10));
        descriptionLabel.setFont(descriptionFont);
        
        JPanel titlePanel = new JPanel();
        titlePanel.setOpaque(false);
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(titleLabel, BorderLayout.NORTH);
        titlePanel.add(descriptionLabel, BorderLayout.CENTER);
        
        panel.add(titlePanel, BorderLayout.NORTH);
        
        ComponentFactory buttonFactory = AppLauncher.mainWindow.getComponentFactory();
        okButton = buttonFactory.createButton(Messages.getString("OK"));
        okButton.addActionListener(new PopupHideListener(me));
        
        // Hidden and unlabelled until a subclass sets it up, as OnlineStorePopup.setContent does.
        secondButton = cf.createButton("");
        secondButton.setVisible(false);
        
        dontShowCheckBox = new JCheckBox();
        dontShowCheckBox.setOpaque(false);
        dontShowCheckBox.setText(Messages.getString("MsgDontShow"));
        dontShowCheckBox.setFocusable(false);
        dontShowCheckBox.setForeground(textColor);
                
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(dontShowCheckBox);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(secondButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(okButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // North keeps the content at its preferred height; OnlineStorePopup.setContent puts its
        // content in the center instead.
        contentPanel.add(content, BorderLayout.NORTH);
        
        panel.add(contentPanel, BorderLayout.CENTER);
        
    }
    
    public final void setTitle(String newTitle)
    {
        title = newTitle;
        titleLabel.setText(title);
    }
    
    public final void setDescription(String newDesc)
    {
        descriptionLabel.setText(newDesc);
    }
    
    /**
     * Changes the size held by the current show target, which OnlineStorePopup replaces in its
     * constructor.
     */
    public final void setPopupSize(Dimension size)
    {
        sizeTarget.targetSize = size;
    }
    
    public final void setLocation(Point loc)
    {
        location = loc;
    }
    
    public void setContent(JComponent content)
    {
        contentPanel.removeAll();
        
        // force an immediate paint of the panel
        panel.paintImmediately(panel.getBounds());
        
        contentPanel.add(content, BorderLayout.NORTH);
    }
    
    /**
     * Wraps the message in a line-wrapping label coloured with the injected text colour and makes
     * it the content.
     */
    public final void setMessage(String message)
    {
        JXLabel textArea = new JXLabel(message);
        textArea.setLineWrap(true);
        textArea.setForegroundPainter(null);
        textArea.setForeground(textColor);

        setContent(textArea);
    }
    
    /**
     * Opening starts only when nothing is stored under the key or the stored text is "false"; any
     * other text keeps it closed. Hiding always starts.
     */
    public void setShown(boolean showIt)
    {
        if(showIt)
        {            
            String setting = AppPreferences.save().getValue2(settingKey);
            if(setting == null || setting.equals(Boolean.FALSE.toString()))
                showAnimator.start();
        }
        else
        {
            hideAnimator.start();
        }
        
    }
    
    public final boolean isShown()
    {
        return shown;
    }
    
    /**
     * Toggles each direct child of the panel; the open target hides them in begin and shows them
     * again in end.
     */
    protected final void setChildrenVisible(boolean showIt)
    {
        Component [] components = panel.getComponents();
        for(Component comp: components)
        {
            comp.setVisible(showIt);
        }
    }

}
