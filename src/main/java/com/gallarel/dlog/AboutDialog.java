/*
 * Builds the About dialog as two tabs of equal size. The first tab shows the about image, with the
 * build version and a credits button laid over it. The second tab is a read-only table that lists
 * the OS, Java, QuickTime, application, framework and product key values, plus any disc names
 * stored in system preferences. The OS, Java, QuickTime and product key labels are created here,
 * but only their text is used, as values in the table rows. The inherited effectsPanel becomes the
 * glass pane, and a separate thread started with CreditsRenderTask animates the credits on it.
 */
package com.gallarel.dlog;

import com.gallarel.util.InitQuicktime;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.fuse.InjectedResource;

import quicktime.QTSession;

/**
 * Represents the application's "About" dialog.
 */
public final class AboutDialog extends com.gallarel.framework.ui.BaseAboutDialog
{
    /**
     * Resource path of the "About" dialog screen graphic.
     */
    @InjectedResource(key = "about.aboutScreen")
    protected String aboutImagePath;
    /**
     * Specifies the bounds where the Builder version is drawn on the
     * "About" dialog screen graphic.
     */
    @InjectedResource(key = "about.versionBounds")
    protected Rectangle versionBounds;
    /**
     * Specified as the location of the credits buttons on the "About"
     * dialog screen graphic.
     */
    @InjectedResource(key = "about.creditsLocation")
    protected Point creditsLocation;

    /**
     * Builds every component in one pass; the fields injected from resources must already be set,
     * because the image path, version bounds and credits location are read here.
     */
    @Override
    protected final void buildContent()
    {
        // The overlays use absolute bounds on a fixed-size image, so resizing would only add empty
        // space.
        setResizable(false);
        // Item_About is a pattern whose first argument is the application name.
        setTitle(MessageFormat.format(Messages.getString("Item_About"), Messages.getString("AppName")));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // render the application version over the background image
        ImageIcon aboutIcon = new ImageIcon(getClass().getResource(aboutImagePath));
        // The icon's pixel size becomes the size of the effects panel, the image holder and the
        // support scroll pane, so both tabs match.
        int w, h;
        w = aboutIcon.getIconWidth();
        h = aboutIcon.getIconHeight();

        Dimension size = new Dimension(w, h);

        // The effects panel is sized before the credits thread starts, because that thread draws
        // on it.
        effectsPanel.setSize(size);

        // programatically start the animation
        new Thread(new CreditsRenderTask(this)).start();

        // Draw Info back to the image
        JLabel imageLabel = new JLabel(aboutIcon);
        imageLabel.setIconTextGap(0);
        // The image label fills the holder from its origin; the holder has a null layout, so it
        // needs explicit bounds.
        imageLabel.setBounds(new Rectangle(0, 0, w, h));

        // One bold monospaced font is shared by all the labels so their text lines up.
        Font f = new Font("Monospaced", Font.BOLD, 14);

        JPanel iconHolder = new JPanel();
        JLabel osLabel, osVerLabel, javaLabel, qtLabel, prodKeyLabel;
        osLabel = new JLabel(System.getProperty("os.name"));
        osLabel.setFont(f);
        osLabel.setForeground(textColor);
        // The info labels sit in a 200-pixel strip at y = 0, 17, 34 and 51, which is the 14-pixel
        // height plus a 3-pixel gap, with the product key at 90.
        osLabel.setBounds(0, 0, 200, 14);
        osLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        osVerLabel = new JLabel(System.getProperty("os.version"));
        osVerLabel.setFont(f);
        osVerLabel.setForeground(textColor);
        osVerLabel.setBounds(0, 17, 200, 14);
        osVerLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        javaLabel = new JLabel(System.getProperty("java.version"));
        javaLabel.setFont(f);
        javaLabel.setForeground(textColor);
        javaLabel.setBounds(0, 34, 200, 14);
        javaLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        qtLabel = new JLabel();
        // QTSession is queried only after QuickTime initialized; otherwise the label shows a zero
        // version and the QuickTime table row is left out.
        if (InitQuicktime.initialized)
        {
            qtLabel.setText(QTSession.getMajorVersion() + "." + QTSession.getMinorVersion() + "." + QTSession.getBugFixVersion());
        }
        else
        {
            qtLabel.setText("0.0.0");
        }
        qtLabel.setFont(f);
        qtLabel.setForeground(textColor);
        qtLabel.setBounds(0, 51, 200, 14);
        qtLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // display the build number
        titleLabel = new JLabel(MessageFormat.format("{0}.{1}",
            Messages.getString("BuilderVersion"),
            Messages.getString("build.number")));
        titleLabel.setFont(f);
        titleLabel.setForeground(textColor);
        // The injected versionBounds place this label on the image; its text joins the two message
        // values with a dot, so "3.2" and "415" give "3.2.415".
        titleLabel.setBounds(versionBounds);
        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // build & display the product key
        Preferences prefRoot = Preferences.systemRoot();
        String prodKey;
        // The relative node path resolves under the system preferences root as com/gallarel/
        // followed by the PreferencesNode message.
        Preferences pref = prefRoot.node("com/gallarel/" + Messages.getString("PreferencesNode"));
        // If the node has no Key entry, the fixed text "Not Available" is shown instead of an
        // empty value.
        prodKey = pref.get("Key", "Not Available");

        prodKeyLabel = new JLabel(prodKey);
        prodKeyLabel.setFont(f);
        prodKeyLabel.setForeground(textColor);
        prodKeyLabel.setBounds(0, 90, 200, 14);
        prodKeyLabel.setHorizontalAlignment(SwingConstants.RIGHT);


        // The credits panel is used as a transparent overlay
        @SuppressWarnings("unused")
        JPanel roller = new JPanel();
        // create the credits roller button
        closeButton = new JButton(Messages.getString("Abt_CreditsBtn"));
        // With a null layout, the button needs explicit bounds; it takes its preferred size at the
        // injected credits location.
        closeButton.setBounds(
            creditsLocation.x,
            creditsLocation.y,
            closeButton.getPreferredSize().width,
            closeButton.getPreferredSize().height);
        closeButton.setOpaque(false);

        // Create a panel to hold icon and overlays
        iconHolder.setPreferredSize(size);
        // A null layout makes each child use its own bounds. Children added earlier get lower
        // indexes and paint on top, so the title and button are added before the image label to
        // stay visible above it.
        iconHolder.setLayout(null);
        iconHolder.add(titleLabel);
        iconHolder.add(closeButton);
        iconHolder.add(imageLabel);
        // set a mouse listener that will dispose the dialog
        iconHolder.addMouseListener(new AboutDismissListener(this));

        // build table of system properties
        DefaultTableModel tblModel = new DefaultTableModel();
        String[] columnNames =
        {
            Messages.getString("dialog.about.support.header.name"),
            Messages.getString("dialog.about.support.header.value"),
        };
        // The table has two columns, a localized name and its value.
        tblModel.setColumnIdentifiers(columnNames);
        tblModel.addRow(new String[]
        {
                Messages.getString("dialog.about.support.os"), osLabel.getText(),
                });
        tblModel.addRow(new String[]
        {
                Messages.getString("dialog.about.support.os.version"), osVerLabel.getText(),
                });
        tblModel.addRow(new String[]
        {
                Messages.getString("dialog.about.support.java"), javaLabel.getText(),
                });
        if (InitQuicktime.initialized)
        {
            tblModel.addRow(new String[]
            {
                    Messages.getString("dialog.about.support.qt"), qtLabel.getText(),
                    });
        }
        // The application version row uses the same text as the version overlay on the image.
        tblModel.addRow(new String[]
        {
                java.text.MessageFormat.format(Messages.getString("dialog.about.support.app.version"),
                    Messages.getString("AppName")), titleLabel.getText(),
                });
        tblModel.addRow(new String[]
        {
                Messages.getString("framework.displayName"), Messages.getString("framework.version"),
                });
        tblModel.addRow(new String[]
        {
                Messages.getString("dialog.about.support.product.key"), prodKeyLabel.getText(),
                });
        try
        {
            // Each child node of the product preferences node is read as one content disc.
            String[] discs = pref.childrenNames();
            // The header row appears only when at least one disc node exists; its value cell is
            // left empty.
            if (discs.length > 0)
            {
                tblModel.addRow(new String[]
                {
                        Messages.getString("dialog.about.support.content.discs"), "",
                        });
                for (String discPrefKey : discs)
                {
                    Preferences discPref = pref.node(discPrefKey);
                    String discName = discPref.get("Name",
                        null);
                    // Disc nodes without a Name entry are skipped, so the header can appear with
                    // no disc rows under it.
                    if (discName != null)
                    {
                        tblModel.addRow(new String[]
                        {
                                "", discName,
                                });
                    }
                }
            }
        }
        catch (BackingStoreException bse)
        {
            // If the preferences store cannot be read, the error is logged and the table keeps the
            // rows already added.
            com.gallarel.util.ErrorReporter.logStackTrace(bse);
        }
        com.gallarel.framework.ui.ReadOnlyTable tbl = new com.gallarel.framework.ui.ReadOnlyTable(this, tblModel);
        JScrollPane jSupScrollPane = new JScrollPane(tbl);
        // The scroll pane takes the image size, so the support tab matches the about tab.
        jSupScrollPane.setPreferredSize(size);

        JPanel jSupInfo = new JPanel(new BorderLayout());
        jSupInfo.add(jSupScrollPane,
            BorderLayout.CENTER);

        // create content panel
        JTabbedPane tabs = new JTabbedPane();
        // An empty border removes the tabbed pane's default edge around the fixed-size content.
        tabs.setBorder(BorderFactory.createEmptyBorder());
        tabs.addTab(Messages.getString("dialog.about.tab.about"),
            iconHolder);
        tabs.addTab(Messages.getString("dialog.about.tab.support"),
            jSupInfo);

        getContentPane().add(tabs, BorderLayout.CENTER);

        // set a listener that will animate the credits screen
        closeButton.addActionListener(new CreditsAnimationListener(this));

        // The effects panel is installed as the glass pane and shown, so the credits animation
        // paints over the whole dialog.
        setGlassPane(effectsPanel);
        effectsPanel.setVisible(true);

        // The dialog is packed before it is positioned, because centering on the main frame
        // depends on the final size.
        pack();
        setLocationRelativeTo(com.gallarel.framework.AppLauncher.mainWindow.getFrame());
    }
}
