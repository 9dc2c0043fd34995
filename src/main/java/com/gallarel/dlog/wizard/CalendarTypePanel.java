/*
 * Wizard step that asks whether the calendar has two pages or one page per month. The constructor
 * places a title, two radio buttons in one ButtonGroup, and an image and a wrapped description for
 * each, all at fixed positions on a white page. validateContents only checks that one of the two
 * buttons is selected. The one-page button's name, Calendar_1PageOption, is the wizard data key
 * that PageOrderPanel reads to tell the layouts apart.
 */
package com.gallarel.dlog.wizard;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXLabel;

public final class CalendarTypePanel extends TransparentWizardPage
  {
    private JRadioButton twoPageOption = new JRadioButton();
    private JRadioButton onePageOption = new JRadioButton();
    
    public CalendarTypePanel()
      {
        super();  
        try
          {
            setPageBackground(Color.WHITE);
            // With a null layout every child needs explicit bounds from setBounds, otherwise it
            // has zero size and does not show.
            this.setLayout(null);
            JLabel title = new JLabel();
            title.setFont(headerFont);
            title.setText("Choose your calendar type:");
            title.setBounds(10, 10, 355+10, 22);
            twoPageOption.setFont(headerFont);
            twoPageOption.setText("Two Pages Per Month");
            twoPageOption.setBounds(10, 59, 200+16, 22);
            twoPageOption.setName("Calendar_2PageOption");
            twoPageOption.setFocusable(false);
            // Because this option starts selected, validateContents accepts the step as soon as it
            // is shown.
            twoPageOption.setSelected(true);
            // getResource returns null for a missing image, and ImageIcon then throws. The catch
            // below prints the error, and none of the components after that point are added.
            ImageIcon twoPageIcon = new ImageIcon(getClass().getResource("/images/dlg/calendar2page.png"));
            JLabel twoPageImage = new JLabel(twoPageIcon);
            twoPageImage.setBounds(341, 45, 66, 128);
            JXLabel twoPageDescription = new JXLabel();
            twoPageDescription.setText("These calendars typically have two pages for each " +
            		"month: a page of designs and photos and a calendar grid for that " +
            		"month. When displayed, the binding is between the two pages for that month.");
            twoPageDescription.setLineWrap(true);
            twoPageDescription.setForegroundPainter(null);
            twoPageDescription.setFont(headerFont);
            // Each description sits 30 pixels right of its button and 28 pixels below it: 40,87
            // for this one and 40,237 for the one-page text.
            twoPageDescription.setBounds(10+30, 28 + 59, 240+60, 90);
            twoPageDescription.setVerticalAlignment(SwingConstants.TOP);
            onePageOption.setFont(headerFont);
            onePageOption.setText("One Page Per Month");
            onePageOption.setBounds(10, 209, 173+16, 22);
            onePageOption.setName("Calendar_1PageOption");
            onePageOption.setFocusable(false);
            ImageIcon onePageIcon = new ImageIcon(getClass().getResource("/images/dlg/calendar1page.png"));
            JLabel onePageImage = new JLabel(onePageIcon);
            onePageImage.setBounds(341, 209, 66, 70);
            
            JXLabel onePageDescription = new JXLabel();
            onePageDescription.setText("These calendars typically have one page for each month. " +
            		"The page consists of designs, photos, and a calendar grid for that " +
            		"month. When displayed, the binding is at the top of the page " +
            		"for that month.");
            onePageDescription.setLineWrap(true);
            onePageDescription.setForegroundPainter(null);
            onePageDescription.setFont(headerFont);
            onePageDescription.setBounds(10+30, 28 + 209, 240+60, 90);
            onePageDescription.setVerticalAlignment(SwingConstants.TOP);
            
            // The group keeps at most one option selected, so choosing one option clears the
            // other.
            ButtonGroup bgroup = new ButtonGroup();
            bgroup.add(twoPageOption);
            bgroup.add(onePageOption);
            
            
            this.add(title);
            this.add(twoPageOption);
            this.add(onePageOption);
            this.add(twoPageDescription);
            this.add(onePageDescription);
            this.add(twoPageImage);
            this.add(onePageImage);
          }
        catch(Exception e)
          {
            e.printStackTrace();
          }
      }
    
    

    
    /**
     * A null result accepts the step; any other value is the message shown for it.
     */
    protected final String validateContents(Component component, Object event)
      {
        
        if(twoPageOption.isSelected() || onePageOption.isSelected())
          {
            return null;
          }
        else
          {
            return "Choose one of the calendar types above.";
          }
        
        
      }
     
    /**
     * Static step title, so it can be read without building the panel.
     */
    public static String getDescription()
      {
        return "Calendar Type";
      }

  }
