package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.blogofbug.swing.components.effects.EffectsPanel;
import com.gallarel.framework.AppLauncher;

/**
 * Base of the product's "About" dialog. Resources are injected (also into the subclass) before
 * buildContent runs, and an effects panel is ready for use as the glass pane.
 */
public abstract class BaseAboutDialog extends AboutBox {

    /** Transparent panel that plays effects over the dialog, one after another. */
    public final EffectsPanel effectsPanel;

    /** Image that an effect may show, such as the rendered credits. */
    public BufferedImage backgroundImage;

    protected JLabel titleLabel;

    protected JButton closeButton;

    /** Color of the text drawn over the about screen. */
    @InjectedResource(key = "about.textColor")
    protected Color textColor;

    protected BaseAboutDialog() {
        super(AppLauncher.mainWindow.getFrame());
        ResourceInjector.get().inject(true, new Object[] {this});
        effectsPanel = new EffectsPanel();
        buildContent();
    }
}
