/*
 * Modal start-up dialog offering three task buttons (theme wizard, new project from scratch, shop
 * web page), a 3D strip of recent projects and a Browse button that runs OpenProjectAction. The
 * constructor injects theme resources, builds the layout and fills the strip from the "Recent"
 * preference chain, adding the recent section only when at least one project was counted.
 * setVisible refuses to show the dialog once a project has been loaded, keeps the modal overlay in
 * step with the dialog and starts a RefreshTask thread on each showing. Resource injection has to
 * happen before the layout code reads the injected sizes, fonts and icons.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdom.JDOMException;

import com.gallarel.ui.ThemePainters;
import com.gallarel.action.BuilderAction;
import com.gallarel.action.NewProjectAction;
import com.gallarel.action.ThemeWizardAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.OpenProjectAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AlbumSelector3D;
import com.gallarel.framework.ui.BackgroundTitle;
import com.gallarel.framework.ui.ModalOverlay;
import com.gallarel.framework.ui.TaskButton;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;
import com.gallarel.canvas.UrlLauncher;

public class DiscChooser extends javax.swing.JDialog implements ActionListener {
    
    /**
     * Upper bound on counted recent projects; slots left unfilled are padded with blank images.
     */
    private static final int RECENT_LIST_SIZE = 5;
    private JButton templateButton = new JButton();
    private JButton scratchButton = new JButton();
    private JButton shopButton = new JButton();
    private JXButton browseButton;
	AlbumSelector3D albumSelector;
	private ModalOverlay modalOverlay;
    
    @InjectedResource(key = "StartingPoint.moreIcon")
    private ImageIcon moreIcon;
    
    @InjectedResource(key = "StartingPoint.recentTitleFont")
    private Font recentTitleFont;
    
    @InjectedResource(key = "StartingPoint.recentTitleHeight")
    private int recentTitleHeight;
    
    @InjectedResource(key = "StartingPoint.newThemeIcon")
    private BufferedImage newThemeIcon;
    
    @InjectedResource(key = "StartingPoint.fromScratchIcon")
    private BufferedImage fromScratchIcon;
    
    @InjectedResource(key = "StartingPoint.shopIcon")
    private BufferedImage shopIcon;
    
    @InjectedResource(key = "StartingPoint.width")
    private int width;
    
    /**
     * Set once a project has been opened or created. The chooser is only offered at start-up while
     * no project is open, so it is not shown any more after that.
     */
    private static boolean projectLoaded = false;

    static {
        Logger.getLogger(DiscChooser.class);
    }

    /**
     * Static, so it affects every DiscChooser; setVisible reads it each time the dialog is asked
     * to show.
     */
    public static void setProjectLoaded(boolean loaded) {
        projectLoaded = loaded;
    }

    /** Creates a new instance of DiscChooser */
    public DiscChooser(Frame parent) {
        // Modal, so a setVisible(true) call blocks its caller until the dialog is hidden.
        super(parent, Messages.getString("AppName"), true);
        try {
            setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            // Fills the InjectedResource fields; width, the icons and the recent title font and
            // height are all read further down, so this must come first.
            ResourceInjector.get().inject(this);
            setResizable(false);
                     
            JXPanel bg = new JXPanel(new BorderLayout());
            Dimension d;
            
            BackgroundTitle titleBar = new BackgroundTitle(Messages.getString("dialog.startingPoints.task.title"));
            d = titleBar.getPreferredSize();
            // The title bar is stretched to the injected width while its preferred height is kept.
            titleBar.setPreferredSize(new Dimension(width, d.height));
            bg.add(titleBar, BorderLayout.NORTH);
            
            final JPanel taskPanel = new JPanel();
            taskPanel.setOpaque(false);
            taskPanel.setLayout(new GridBagLayout());
            
            String title = Messages.getString("dialog.startingPoints.task.template");
            // createTaskButton returns TaskButton instances, which is what the instanceof test in
            // actionPerformed relies on.
            templateButton = createTaskButton(title, Messages.getString("NewQuickMixInfo"), newThemeIcon);
            templateButton.addActionListener(this);
            // Grid rows 0, 1 and 2 stack the three task buttons vertically, each filling the row
            // horizontally.
            taskPanel.add(templateButton, new GridBagConstraints(0, 0, 1, 1, .5, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            
            title = Messages.getString("dialog.startingPoints.task.scratch");
            scratchButton = createTaskButton(title, Messages.getString("NewScratchMixInfo"), fromScratchIcon);
            scratchButton.addActionListener(this);
            taskPanel.add(scratchButton, new GridBagConstraints(0, 1, 1, 1, .5, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            
            title = Messages.getString("dialog.startingPoints.task.shop");
            shopButton = createTaskButton(title, Messages.getString("NewShopOnlineInfo"), shopIcon);
            shopButton.addActionListener(this);
            taskPanel.add(shopButton, new GridBagConstraints(0,2, 1, 1, .5, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            
            bg.add(taskPanel, BorderLayout.CENTER);
	        
	        // Fixed 70-pixel struts pad the task column on both sides.
	        bg.add(Box.createHorizontalStrut(70), BorderLayout.WEST);
	        bg.add(Box.createHorizontalStrut(70), BorderLayout.EAST);
            
	        JPanel bottomPanel = new JPanel(new BorderLayout());
	        bottomPanel.setOpaque(false);
	        
            albumSelector = new AlbumSelector3D();
            SelectionActionListener listener = new SelectionActionListener(this);
            albumSelector.addSelectionListener(listener);
            
            browseButton = ThemePainters.getInstance().createButton(Messages.getString("Browse"));
            // The extra icon is put on the Browse button only on Windows.
            if (UiUtils.isWindows()) {
            	browseButton.setIcon(moreIcon);
            }
            browseButton.addActionListener(this);
            
            Box box = Box.createHorizontalBox();
            box.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 20));
            box.add(Box.createHorizontalGlue());
            box.add(browseButton);
            bottomPanel.add(box, BorderLayout.SOUTH);
        	
            // The strip is filled first so its count decides whether the recent title and strip
            // are added; with a count of zero only the Browse box goes into the bottom panel.
            int count = populateRecentProjects(albumSelector);
            boolean hasRecent = count > 0;
            if (hasRecent) {
            	BackgroundTitle tl = new BackgroundTitle(Messages.getString("dialog.startingPoints.recent.title"), recentTitleFont);
            	tl.setPreferredHeight(recentTitleHeight);
            	bottomPanel.add(BorderLayout.NORTH, tl);
            	
            	JPanel castPanel = new JPanel(new BorderLayout());
            	castPanel.setOpaque(false);
            	castPanel.add(albumSelector, BorderLayout.CENTER);
            	bottomPanel.add(castPanel, BorderLayout.CENTER);
            }
            bg.add(bottomPanel, BorderLayout.SOUTH);
            
            addWindowListener(new WindowCloseListener(this));
            bg.setBackgroundPainter(AppContext.getComponentFactory().createBackgroundPainter());
            getContentPane().add(bg, BorderLayout.CENTER);
            
            // setVisible calls modalOverlay, so it has to be created here before the dialog is
            // first shown.
            modalOverlay = new ModalOverlay();
            modalOverlay.addComponentListener(new ComponentHiddenListener(this));
            
            pack();
            setLocationRelativeTo(getOwner());
        } catch (Exception ex) {
            ErrorReporter.showException(ex);
        }
    }
    
    /**
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
    	Object src = evt.getSource();
    	// Task buttons are matched by identity; any other source, here only browseButton, runs
    	// OpenProjectAction.
    	if (src instanceof TaskButton) {
    		TaskButton b = (TaskButton)src;
        	if (b == templateButton) {
        		// Hidden before the action runs, so the wizard opens with the modal chooser
        		// already gone and its blocked caller released.
        		setVisible(false);
        		HashMap map = new HashMap();
        		map.put("projectType", ProductType.CUSTOM);
        		BuilderAction a = ServiceLocator.getService(ThemeWizardAction.class);
        		// The map reaches the action through putValue under "themeSettings"; the
        		// scratch path below uses "projectSettings".
        		a.putValue("themeSettings", map);
    			a.actionPerformed(evt);
            } else if (b == scratchButton) {
            	setVisible(false);
            	HashMap map = new HashMap();
        		map.put("projectType", ProductType.CUSTOM);
        		BuilderAction a = ServiceLocator.getService(NewProjectAction.class);
        		a.putValue("projectSettings", map);
    			a.actionPerformed(evt);
            } else if (b == shopButton) {
	        	// The shop task only opens a web address taken from the messages and leaves the
	        	// chooser open.
	        	UrlLauncher.openUrl(Messages.getString("MemoryMixerDotcom"));
            }
    	} else {
    		ServiceLocator.getService(OpenProjectAction.class).actionPerformed(evt);
    	}
    }
    
    private static TaskButton createTaskButton(String title, String subTitle, BufferedImage icon) {
    	return new TaskButton(title, subTitle, icon);
    }
    
    /**
     * Walks the "Recent" preference chain, getValue2 for the first entry and getNextValue for each
     * following one, until an entry is null or empty or five projects are counted. Files that do
     * not exist are skipped without being counted. Each existing project adds its first-page image
     * to the strip, and the method returns the count.
     */
    private int populateRecentProjects(AlbumSelector3D castFlow) {
    	String recent = AppPreferences.getInstance().getValue2("Recent");
    	int i = 0;
    	while (recent != null && recent.length() > 0) {
    		if (i >= RECENT_LIST_SIZE) {
    			break;
    		}
    		File prj = new File(recent);
    		if (prj != null && prj.exists()) {
    			File srcImg = null;
    			try {
					srcImg = ProjectFileManager.getFirstPageImage(prj);
					if (srcImg == null) {
						System.err.println("Project titlePage was null!");
						// fall back to the image of the first element on the first page
						Project project = ProjectFileManager.loadProject(prj);
						if (project != null) {
							ProjectFileManager manager = new ProjectFileManager(project);
							// The fallback assumes the project's first child is a StoryItem whose
							// first child is a Page; a different structure throws, is caught by
							// the generic handler below and leaves no image.
							Page page = (Page) ((StoryItem) project.children.get(0)).children.get(0);
							if (page.objects.size() > 0) {
								PageObject element = (PageObject) page.objects.get(0);
								String imageName = element.getProperty("pageimage");
								srcImg = new File(manager.getProjectDir(), imageName);
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JDOMException e) {
					e.printStackTrace();
				} catch (Exception e3) {
					// Combined with the increment below, an entry that fails this way leaves the
					// count unchanged, so a later recent entry can take its slot.
					i--; // make sure we fill all cast slots!
					e3.printStackTrace();
				}
				try {
					if (srcImg != null) {
						castFlow.addAlbum(recent, srcImg.toURI().toURL());
					}
	    		} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
    			i++;
    		}
    		recent = AppPreferences.getInstance().getNextValue("Recent", recent);
    	}
    	// Pads the strip up to five slots: with two counted, k runs 2, 3 and 4, adding three blank
    	// transparent 75-by-75 images.
    	if (i < RECENT_LIST_SIZE) {
    		int ds = 75;
    		for (int k=i; k<RECENT_LIST_SIZE; k++) {
    			castFlow.addAlbum(" ", new BufferedImage(ds, ds, BufferedImage.TYPE_INT_ARGB));
    		}
    	}
    	return i;
    }
    
    @Override
    public void setVisible(boolean vis) {
    	if (vis && projectLoaded) {
    		// A project was opened while the chooser was being built (command line, file drop).
    		vis = false;
    	}
    	// The overlay's visibility follows the dialog's, so hiding the chooser also hides the
    	// overlay and can notify the ComponentHiddenListener added in the constructor.
    	modalOverlay.setVisible(vis);
    	if (vis) {
    		// Started before super.setVisible because, for this modal dialog, that call blocks
    		// until the dialog is hidden; a new thread is started on every showing.
    		new Thread(new RefreshTask(this)).start();
    	}
    	super.setVisible(vis);
    }
    
}
