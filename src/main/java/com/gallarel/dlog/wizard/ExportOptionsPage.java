/*
 * Builds an export wizard step with four mutually exclusive resolution choices whose labels show
 * the pixel size each would produce, computed from the current page dimensions. Each button's
 * action command holds its resolution value: 300, 200, 100 or 50. When the user moves on,
 * allowNext parses the selected command and stores it as an Integer under "Resolution" in the
 * wizard data. Banner pages may only use the two smallest choices.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.util.UiUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXLabel;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public final class ExportOptionsPage extends TransparentWizardPage
{

    /**
     * Keeps exactly one button selected; allowNext reads the choice from here.
     */
    private ButtonGroup formatGroup;
    private JRadioButton largeSizeButton;
    private JRadioButton mediumSizeButton;
    private JRadioButton smallSizeButton;
    private JRadioButton webSizeButton;




    private JXLabel headerLabel;

    public ExportOptionsPage()
    {
        try
        {

            setPageBackground(Color.WHITE);
            this.setLayout(new BorderLayout());
            headerLabel = new JXLabel(Messages.getString("dialog.export.header.options"));
            headerLabel.setFont(headerFont);
            headerLabel.setForegroundPainter(null);
            headerLabel.setLineWrap(true);
            headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            headerLabel.setMaxLineSpan(550);
            this.add(headerLabel, BorderLayout.NORTH);



            JPanel panel = new JPanel(new GridBagLayout());


            // Formats sizes as plain integers with no grouping, rounding fractions half-even.
            DecimalFormat format = new DecimalFormat("####");
            formatGroup = new ButtonGroup();



            JLabel saveLabel = new JLabel(Messages.getString("dialog.export.options.label"));
            saveLabel.setFont(headerFont);
            // Derives a bold variant of the header font set just above.
            saveLabel.setFont(saveLabel.getFont().deriveFont(Font.BOLD));
            final GridBagConstraints setPathLabelConstraints = new GridBagConstraints();
            setPathLabelConstraints.anchor = GridBagConstraints.WEST;
            setPathLabelConstraints.weightx = 1.0;
            setPathLabelConstraints.insets = new Insets(10, 50, 10, 0);
            panel.add(saveLabel, setPathLabelConstraints);



            Dimension d = PageSizing.getPageDimension();
            // Treats the page dimension as pixels at 300 and scales by each choice's value. A 3600
            // x 2775 page gives scaleX 12 and scaleY 9.25, so Medium reads 2400 x 1850 and Web /
            // Email reads 600 x 462, since 462.5 rounds half-even.
            float scaleX = d.width/300f;
            float scaleY = d.height/300f;
            final String[] largeTokens =
                    {"Large", format.format(300*scaleX), format.format(300*scaleY)};
            final String[] mediumTokens =
                    {"Medium", format.format(200*scaleX), format.format(200*scaleY)};
            final String[] smallTokens =
                    {"Small", format.format(100*scaleX), format.format(100*scaleY)};
            final String[] webTokens =
                    {"Web / Email", format.format(50*scaleX), format.format(50*scaleY)};

            // The placeholders take the choice name, the width and the height.
            final String pattern = "{0} - {1} x {2}";
            final String suffix = " (" + Messages.getString("Pixels") + ")";

            largeSizeButton = new JRadioButton(UiUtils.format(pattern, (Object[]) largeTokens) + suffix);
            largeSizeButton.setFont(headerFont);
            // The action command carries the value that allowNext later parses; the other three
            // buttons follow the same rule.
            largeSizeButton.setActionCommand(String.valueOf(300));
            largeSizeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            largeSizeButton.setMargin(new Insets(0, 0, 0, 0));


            formatGroup.add(largeSizeButton);
            GridBagConstraints testConstraints = new GridBagConstraints();
            testConstraints.gridx = 0;
            testConstraints.gridy = 1;
            testConstraints.anchor = GridBagConstraints.WEST;
            testConstraints.insets = new Insets(0, 60, 10, 0);
            panel.add(largeSizeButton, testConstraints);


            mediumSizeButton = new JRadioButton(UiUtils.format(pattern, (Object[]) mediumTokens) + suffix);
            mediumSizeButton.setFont(headerFont);
            mediumSizeButton.setActionCommand(String.valueOf(200));
            formatGroup.add(mediumSizeButton);
            mediumSizeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            mediumSizeButton.setMargin(new Insets(0, 0, 0, 0));
            GridBagConstraints tt = new GridBagConstraints();
            tt.gridx = 0;
            tt.gridy = 2;
            tt.anchor = GridBagConstraints.WEST;
            tt.insets = new Insets(0, 60, 10, 0);
            panel.add(mediumSizeButton, tt);


            smallSizeButton = new JRadioButton(UiUtils.format(pattern, (Object[]) smallTokens) + suffix);
            smallSizeButton.setFont(headerFont);
            smallSizeButton.setActionCommand(String.valueOf(100));
            formatGroup.add(smallSizeButton);
            smallSizeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            smallSizeButton.setMargin(new Insets(0, 0, 0, 0));
            tt = new GridBagConstraints();
            tt.gridx = 0;
            tt.gridy = 3;
            tt.anchor = GridBagConstraints.WEST;
            tt.insets = new Insets(0, 60, 10, 0);
            panel.add(smallSizeButton, tt);


            webSizeButton = new JRadioButton(UiUtils.format(pattern, (Object[]) webTokens) + suffix);
            webSizeButton.setFont(headerFont);
            webSizeButton.setActionCommand(String.valueOf(50));
            formatGroup.add(webSizeButton);
            webSizeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            webSizeButton.setMargin(new Insets(0, 0, 0, 0));
            tt = new GridBagConstraints();
            tt.gridx = 0;
            tt.gridy = 4;
            // Only this last row has vertical weight, so extra height goes below it, and NORTHWEST
            // keeps the buttons packed at the top.
            tt.weighty = 0.5;
            tt.anchor = GridBagConstraints.NORTHWEST;
            tt.insets = new Insets(0, 60, 0, 0);
            panel.add(webSizeButton, tt);


            // Banner pages disable Large and Medium and preselect Small; otherwise Large is
            // preselected, so the group starts with a selection.
            if (PageSizing.isBannerType())
            {
                largeSizeButton.setEnabled(false);
                mediumSizeButton.setEnabled(false);
                formatGroup.setSelected(smallSizeButton.getModel(), true);
            }
            else
            {
                formatGroup.setSelected(largeSizeButton.getModel(), true);
            }

            this.add(panel, BorderLayout.CENTER);
        }
        catch (Exception ex)
        {
            ErrorReporter.showException(ex);
        }
    }

    /**
     * Stores the chosen value as an Integer under "Resolution" and always lets the wizard proceed;
     * a non-numeric action command would throw NumberFormatException.
     */
    @Override
    public final WizardPanelNavResult allowNext(String s,
                                                Map map,
                                                Wizard wizard)
    {
        putWizardData("Resolution", Integer.parseInt(formatGroup.getSelection().getActionCommand()));
        return WizardPanelNavResult.PROCEED;
    }




    /**
     * The title is looked up from the message bundle.
     */
    public static String getDescription()
    {
        return Messages.getString("dialog.export.title.options");
    }

}
