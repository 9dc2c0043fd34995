/*
 * Renders the credits into dialog.backgroundImage: the localized pattern gets the application name
 * as argument {0}, is split at every colon into separate lines, and is drawn as white bold
 * 24-point Times New Roman with a width of the effects panel minus 40. CreditsAnimationListener
 * scrolls that image.
 */
package com.gallarel.dlog;

import com.blogofbug.utility.ImageUtilities;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;

final class CreditsRenderTask implements Runnable {
	private AboutDialog dialog;
	
    CreditsRenderTask(AboutDialog dialog) {
    	this.dialog = dialog;
    }
    
    public final void run() {
        final String creditsFormat = Messages.getString("dialog.about.credits.list");
        final String appName = Messages.getString("AppName");

        MessageFormat formatter = new MessageFormat(creditsFormat);
        final String credits = formatter.format(new Object[] {appName});
        String[] contributors = credits.split(":");

        dialog.backgroundImage = ImageUtilities.renderTextToImage(
                new Font("Times New Roman", Font.BOLD, 24), Color.WHITE,
                contributors, dialog.effectsPanel.getWidth() - 40);
    }
}
