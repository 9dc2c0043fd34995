package com.gallarel.preview;

import com.gallarel.canvas.DesktopHelper;
import com.gallarel.framework.ConfigLookup;
import com.gallarel.framework.OSXAdapter;
import com.gallarel.framework.SplashLauncher;
import com.gallarel.model.Project;
import com.gallarel.storage.StoryLoader;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.IntroDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JPanel;

/**
 This is the main book viewing panel.  This manages the 
 view to the book.
*/
public abstract class StoryPanel
    extends JPanel
    implements ViewHost, com.gallarel.framework.ApplicationHost
{
    /**
     The application frame.
    */
    private Frame frame;
    
    
    /**
     This is the story viewing panel.  User interactions are received
     through this panel.
    */
    BookViewPanel storyView;
    
    /**
     The book being viewed.
    */
    private Project storyModel;


    private BookViewPanel backView;
    
    
    private Dimension screenSize;


    public StoryPanel()
    {
        // SplashLauncher.frame must already be set. refreshViews uses it for key listening and
        // cursors.
        this.frame = SplashLauncher.frame;

        // on the Mac, register our close method with the OSX adapter
        if (UiUtils.isMac())
        {
            try
            {
               // look the method up by reflection so the adapter is only
               // touched on the Mac
               Class<?> superClass = this.getClass().getSuperclass();
               // getMethod also finds inherited public methods, so close is found even when the
               // runtime class is several levels below StoryPanel.
               Method closeMethod = superClass.getMethod(
                    "close", 
                    new Class<?>[] {OSXAdapter.OSX_REQUEST_TYPE.class, File.class});
               
               ConfigLookup.registerAppMenuHandler(this, closeMethod);
            }
            catch (Exception e)
            {   
               // On failure the panel still works, but without the Mac close handler.
               System.err.println(Messages.getString("YBIRuntime.ErrorLoadingOSXAdapter"));
               e.printStackTrace();
            }
        }
    }

    /**
     Returns the screen size.
    */
    @Override
    public Dimension getPreferredSize()
    {
        // Null until refreshViews has run.
        return screenSize;
    }
    

    public final Frame getFrame2()
    {
        return frame;
    }
    
    
    public final BookViewPanel getStoryView()
    {
        return storyView;
    }


    public final BookViewPanel getBackView()
    {
        return backView;
    }


    /**
     The viewer never shows two-page spreads.
     @return false
    */
    public final boolean isTwoPageSpread()
    {
        return false;
    }

    
    /**
     * Requires loadProject to have loaded the story first. Otherwise storyModel is null and the
     * property lookups below throw.
     */
    public final void showFullScreen()
    {        
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension size = kit.getScreenSize();

        screenSize = new Dimension(size.width, size.height);
        setSize(screenSize);
        setBackground(Color.BLACK);
        
        storyView = new BookViewPanel(false);
        // drawn as the preview dialog draws its pages: no editing marks, no locked-page mark
        storyView.pageState.exporting = true;
        // The view is centred on the screen with a fixed height of 600. For example, on a 1280 x
        // 800 screen with viewWidth 1000, it sits at (140, 100).
        storyView.setBounds(
            (screenSize.width - PageSizing.scaledDpi) / 2, 
            (screenSize.height - 600) / 2,
            PageSizing.scaledDpi, 
            600);
       
        try
        {
            setLayout(null);
            KeyReleaseHandler kl = new KeyReleaseHandler(this);
            addKeyListener(kl);
            // The same listener goes on both the panel and the frame, so key releases are caught
            // whichever of them holds focus.
            frame.addKeyListener(kl);
        
            add(storyView);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        storyView.setHost(this);
        storyView.setParentHost(this);
        storyView.hostIsFrame = true;
        storyView.ready = false;

        // Wait cursor while the control bar is built.
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        storyView.book = storyModel;
        storyView.controlBar = 
            getToolbarFactory().createToolbar(storyView);

        frame.setCursor(Cursor.getDefaultCursor());
        
        
        if (storyModel.getBooleanAttribute("firstVideo"))
        {
            // play the intro video, if the story has one.
            String fname = storyModel.getAttribute("firstPlayFilename");
            if (fname != null)
            {
                String docpath = storyModel.folders.getObjectsDir();
                File introFile = new File(docpath, fname);
                if (introFile.exists())
                {
                    // The splash is hidden before the intro video dialog opens.
                    SplashLauncher.splash.setVisible(false);
                    new IntroDialog(introFile.getAbsolutePath(), true);
                }
            }
        }

        
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A book that fails to load leaves the panel hidden.
        if (!storyView.loadBook(storyModel, null))
        {
            // refuse to show a book that failed to load.
            frame.setCursor(Cursor.getDefaultCursor());
            return;
        }
       
        // For example, with bounds (0, 22, 1280, 778) and a 1280 x 800 screen, x = max(0, 0) = 0
        // and y = max(22, 0) = 22. The max keeps the panel from starting above or left of the
        // usable area.
        Rectangle bounds = 
            GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        // center within the maximum window bounds.
        setLocation(
            java.lang.Math.max(
                bounds.x,
                (bounds.width - screenSize.width)/2),
            java.lang.Math.max(
                bounds.y,
                (bounds.y + bounds.height - screenSize.height)/2));
        setVisible(true);

        storyView.refreshNavigator();

        frame.setCursor(Cursor.getDefaultCursor());
    }
    

    /**
     Closes the player as if the user had quit.
    */
    public final void closeViewer()
    {
        // Never returns, because close ends the JVM.
        close(OSXAdapter.OSX_REQUEST_TYPE.QUIT, null);
    }
    
    
    /**
     Stops playback, restores the display resolution, hides the window
     and exits.
    */
    public void close(
        com.gallarel.framework.OSXAdapter.OSX_REQUEST_TYPE osxReq, File openFile)
    {
        // Stop the book from animating turning.
        if (storyView != null)
        {
            // Autoplay is stopped before the display resolution is restored and the process exits.
            storyView.stopAutoPlay();
        }
        
        // restore display resolution, if any.
        DesktopHelper.restoreResolution();
        
        setVisible(false);
        // Requires the panel to have been added to a container.
        getParent().setVisible(false);
        System.exit(0);

    }

    /**
     Loads the story at the given path and sets the page size from it.
    */
    public final boolean loadProject(String s)
    {
        // loaded turns true as soon as the project is read. A later failure reading the size
        // properties is reported, but the method still returns true.
        boolean loaded = false;
        try
        {
            storyModel = StoryLoader.loadProject(new File(s));
            
            loaded = true;
            // The default is a 3300 x 2550 landscape page. An explicit maxOutputWidth wins over
            // everything. Otherwise "square" gives 3600 x 3600, and "portrait" swaps the defaults.
            int pageHeight = 2550;
            int pageWidth = 3300;
            
            if (storyModel.getAttribute("maxOutputWidth") != null)
            {
                // When maxOutputWidth is present, maxOutputHeight is read as well.
                pageWidth = storyModel.getIntAttribute("maxOutputWidth");
                pageHeight = storyModel.getIntAttribute("maxOutputHeight");
            }
            else if (storyModel.getBooleanAttribute("square"))
            {
                pageWidth = pageHeight = 3600;
            }
            else if (storyModel.getBooleanAttribute("portrait"))
            {
                pageWidth = 2550;
                pageHeight = 3300;
            }
            
            PageSizing.setPageSize(pageWidth, pageHeight);
        }
        catch (Exception exep)
        {
            ErrorReporter.showError(exep.toString());
        }
        return loaded;
    }
    
    
    public final Project getDocument()
    {
        return storyModel;
    }
    

    public final BookViewPanel getBookView()
    {
        return storyView;
    }
    

    /**
     The factory of the control bar, supplied by the reader.
    */
    public abstract ToolbarFactory getToolbarFactory();


    public final ViewHost getViewHost()
    {
        return viewHost;
    }
    

    /**
     * Initialised to this panel itself, so getViewHost returns this panel.
     */
    private ViewHost viewHost = this;
}
