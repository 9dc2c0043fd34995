/*
 * Base panel for the share and export buttons, whose enabled state onModelChanged works out from
 * the project's type and page size. Subclasses build the layout in initComponents, which runs
 * after resources are injected. onModelChanged is final, so the enabling rules live in one place.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public abstract class SharePanel extends JPanel implements ModelCallback
{
    protected JButton exportButton = new JButton();

    protected JButton printButton = new JButton();

    private JButton emailButton = new JButton();

    protected JButton previewButton = new JButton();

    protected JButton saveButton = new JButton();

    private JButton twitterButton = new JButton();

    private JButton facebookButton = new JButton();

    private JButton pinterestButton = new JButton();

    private JButton googleButton = new JButton();

    protected JButton downloadButton = new JButton();

    private JButton mailButton = new JButton();

    @InjectedResource(key="CCShare.panelTextColor")
    protected Color panelTextColor;
    @InjectedResource(key="CCShare.labelFont")
    protected Font labelFont;

    public SharePanel()
    {
        // Injection precedes initComponents so the colour and font fields are set before controls
        // are built.
        ResourceInjector.get().inject(true, new Object[] {this});
        try
        {
            initComponents();
        }
        catch(Exception ex)
        {
            ErrorReporter.showException(ex);
        }
    }

    protected abstract void initComponents();

    @Override
    public final void onModelChanged(StoryItem model)
    {
        // Every option except mail starts on; a null model turns off every button.
        boolean enabled = true;
        boolean preview = true, save = true, download = true, email = true, share = true, mail = false;

        if(model == null)
            enabled = false;
        else
        {
            Project p = ProjectFileManager.getProject(model);
            // A project with no projectType attribute keeps these defaults.
            String value = p.getAttribute("projectType");
            if(value != null)
            {
                // valueOf throws IllegalArgumentException if the stored name matches no
                // ProductType constant.
                ProductType type = ProductType.valueOf(value);
                switch(type)
                {
                    case CARD:
                    case POSTCARD:
                        preview = false;
                        download = false;
                        email = false;
                        break;
                    case BOOK:
                        save = false;
                        download = false;
                        Dimension d = PageSizing.getPageDimension();
                        // Mail is only offered for a 1875x2475 page, which also turns off preview
                        // and sharing. Email needs both sides to be at least 2550. For example,
                        // 1875x2475 gives mail on and email off, while 2550x2550 gives email on.
                        mail = d.width == 1875 && d.height == 2475;
                        if (mail) {
                            preview = false;
                            share = false;
                        }
                        email = (d.width >= 2550 && d.height >= 2550);
                        break;
                    case SIGN:
                    case BANNER:
                    case CDDVD:
                        preview = false;
                        download = false;
                        save = false;
                        break;
                    // Last case, so no break is needed.
                    case CALENDAR:
                        preview = false;
                        save = false;
                        email = false;
                }
            }
        }

        // Export and print depend only on whether a model is present.
        exportButton.setEnabled(enabled);
        printButton.setEnabled(enabled);
        twitterButton.setEnabled(enabled && share);
        emailButton.setEnabled(enabled && email);
        previewButton.setEnabled(enabled && preview);
        facebookButton.setEnabled(enabled && share);
        googleButton.setEnabled(enabled && share);
        saveButton.setEnabled(enabled && save);
        downloadButton.setEnabled(enabled && download);
        pinterestButton.setEnabled(enabled && share);
        mailButton.setEnabled(enabled && mail);
    }
}
