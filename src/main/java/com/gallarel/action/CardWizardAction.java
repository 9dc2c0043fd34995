/*
 * Exports the open project as a card. perform checks fonts, commits pending page edits, asks to
 * save, and picks a card type from the project's product type and page size. It then runs a
 * six-page wizard in a dialog, where finished stores the wizard's settings map and cancelled
 * stores null, and each hides the dialog. When settings come back, perform makes sure the output
 * directory exists, adds fixed export options and starts a CardExportTask.
 */
package com.gallarel.action;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

import com.gallarel.canvas.CardExportTask;
import com.gallarel.canvas.CardType;
import com.gallarel.dlog.wizard.CardPreviewPage;
import com.gallarel.dlog.wizard.ExportPagesPanel;
import com.gallarel.dlog.wizard.JpegQualityPage;
import com.gallarel.dlog.wizard.LocationPage;
import com.gallarel.dlog.wizard.SummaryPage;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.dlog.wizard.WelcomePage2;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

public class CardWizardAction extends BuilderAction implements WizardResultReceiver {
  /**
   * Settings from the last wizard run, null after a cancel; perform reads it right after the
   * dialog's setVisible(true) returns, so the result relies on finished or cancelled having run by
   * then.
   */
  private Map               createCard;
	private JDialog           dialog;
	private ImageIcon         cardIcon;
  /**
   * Must be set before createWizard because four wizard pages are built with it; with no
   * projectType attribute it keeps its value from an earlier run, null on the first.
   */
  private CardType          cardType;
  
	public CardWizardAction() {
		this("Card Wizard");
	}

	private CardWizardAction(String name) {
		super(name);
		// A missing icon only prints a stack trace, and the action then gets a null small icon.
		try { cardIcon = UiUtils.loadIcon("MB_card"); } 
    catch (Throwable e) { e.printStackTrace(); }
		
		this.putValue(Action.SMALL_ICON, cardIcon);
	}

	@Override
	public final int perform() {
		if (JpegExportAction.confirmFonts()) {
        
      if (AppLauncher.mainWindow.getProjectManager().modified) {
        // Pending page-strip edits are committed only when the project is marked modified, and
        // this happens before the save prompt.
        AppLauncher.mainWindow.getPageStrip().commitEdits();
      }           
      
      if (JpegExportAction.confirmSaveFirst()) {             
        String projectType = AppLauncher.mainWindow.getProjectManager().project.getAttribute("projectType");
        if (projectType != null)  {
          ProductType productType = ProductType.valueOf(projectType); 
          if (productType == ProductType.POSTCARD) {
            cardType = CardType.POSTCARD;
            
            // A postcard project with the tri-fold page size is exported as a tri-fold card
            Dimension pageSize = PageSizing.getPageDimension();
            if (pageSize.width == 3600 && pageSize.height == 2775) {
              cardType = CardType.TRIFOLDCARD;
            }

          } else {
            cardType = CardType.GREETINGCARD;
          }
        }
        
        Wizard    wizard = createWizard();
        
        dialog = ShareBookActionBase.createDialog(wizard, this, null);
        dialog.setVisible(true);
        
        if (createCard != null) {
          JFrame frame                = AppLauncher.mainWindow.getFrame();
          String cardUrl              = Messages.getString("dialog.share.option.card.url.upload");      
          File outputFile             = (File) createCard.get("OutputDir");
          
          // If the card directory doesn't exist, then create it
          if (!outputFile.exists()) {
            log.debug("Creating greeting card output dir: " + outputFile.getAbsolutePath());
            // mkdirs returns false if the directory appeared in the meantime, so the isDirectory
            // check keeps that case from counting as a failure.
            if (!outputFile.mkdirs() && !outputFile.isDirectory()) {
              ErrorReporter.showError("Could not create greeting card output dir: " + outputFile.getAbsolutePath(), frame);
              dialog.dispose();
              return 0;
            }
          }
          
          // Build the card model that we can pass to the card export thread
          createCard.put("zip", false);
          createCard.put("URL", cardUrl);
          createCard.put("ExportType", cardType);
          createCard.put("Resolution", 200);
          ServiceLocator.register(JpegExportAction.class);
          // Quality and page order are computed from the map the wizard filled, after the fixed
          // keys have been added.
          createCard.put("Compression", JpegExportAction.resolveQuality(createCard));
          createCard.put("PageOrder", JpegExportAction.selectedPages(createCard));
 
          if (log.isDebugEnabled()) {
            Set keys = createCard.keySet();
            for (Iterator i=keys.iterator(); i.hasNext(); ) {
              String key    = (String) i.next();
              Object value  = createCard.get(key);
              
              log.debug("Key: " + key + " = " + value);
            }
          }
          
          // Fire up the card export service task/thread
          AppLauncher.mainWindow.getPrimaryView().selectObject((PageObject)null);
          BackgroundTask task = new CardExportTask(frame, createCard);
          task.start();
        }
        
        // Reached after both a finished and a cancelled wizard; only the directory failure
        // disposes the dialog earlier, before its own return.
        dialog.dispose();
      }
		}
		
		return 0;
	}

  @Override
  public void finished(Object map) {
    createCard = (Map) map;
		// The dialog is only hidden here; perform disposes it after reading createCard.
		dialog.setVisible(false);
  }
  
  @Override
  public void cancelled(Map settings) {
		dialog.setVisible(false);
    createCard = null;
  }
	
	private Wizard createWizard() {
     WizardPage[] pages = new TransparentWizardPage[6];

     String welcomeMessage = MessageFormat.format(Messages.getString("dialog.share.option.card.description"), Messages.getString("dialog.share.option.card.url.info"));
     
     BufferedImage welcomeImg = null;
     // A missing welcome image is ignored, and the welcome page then gets null.
     try {welcomeImg = UiUtils.loadImage("DLG_cardwelcome"); } catch (Exception e) {}
     
     WelcomePage2 w = new WelcomePage2(welcomeImg, welcomeMessage);
     ExportPagesPanel ep = new ExportPagesPanel(cardType);
     CardPreviewPage ap = new CardPreviewPage(cardType);
     JpegQualityPage jq = new JpegQualityPage(); 
     LocationPage lp = new LocationPage(cardType);
     SummaryPage sp = new SummaryPage(cardType);
     
     pages[0] = w;
     pages[1] = ep;
     pages[2] = ap;
     pages[3] = jq;
     pages[4] = lp;
     pages[5] = sp;

     // The wizard title is this action's name, which is "Card Wizard" when the public constructor
     // is used.
     Wizard wizard = WizardPage.createWizard((String) getValue(Action.NAME), pages);
       
     return wizard;
   }	   
  
}
