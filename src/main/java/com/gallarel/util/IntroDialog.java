/*
 * Modal dialog that plays an intro movie with QuickTime on a black background. It is sized to the
 * whole screen and, when fullScreen is set, has no window decorations. The constructor loads the
 * movie through the overridden setTitle, places the movie component in the centre with a Skip
 * Intro button under it, and binds Escape to a close action. It then starts playback and shows the
 * dialog. Because the dialog is modal, the constructor returns only after the dialog is hidden.
 * stopMovie hides it by stopping the movie and removing its component. The skip button, Escape,
 * window closing and a time-base callback are handed to helper objects built with this dialog.
 */
package com.gallarel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import quicktime.QTException;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.app.view.QTJComponent;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;

public final class IntroDialog extends JDialog {

    private JPanel panel = new JPanel();
    private String movieName;
    private Movie movie;
    private QTJComponent movieComponent;
    boolean started = true;

    private TimeBaseCallback movieCallback;

    private JButton skipButton = new JButton();

    private Border border;
    private boolean fullScreen = true;
    
    public IntroDialog( String title, boolean fullScreen ) {
        
        this.fullScreen = fullScreen;
        // Must run before the layout code, which reads the size of movieComponent. This setTitle
        // loads the movie named by its argument rather than setting a window caption.
        this.setTitle(title);
        
        try {
            
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

            border = BorderFactory.createBevelBorder( BevelBorder.RAISED, new Color(3, 3, 3), new Color(4, 4, 4), Color.black, Color.black);
            this.setSize( dim );
            this.setModal( true );

            this.setResizable( false );

            // setUndecorated is allowed only while the dialog is not displayable, so it must come
            // before setVisible.
            if( this.fullScreen ) this.setUndecorated( true );
            
            this.getContentPane().setBackground( Color.black );

            panel.setBackground( Color.black );
            
            // With no layout manager, the movie and the button keep the absolute bounds set below.
            panel.setLayout( null);

            // With a 1280x800 screen and a 640x480 movie, skipX is 320 and skipY is 160 + 480 + 5
            // = 645. That puts the button 5 pixels below the centred movie, in line with its left
            // edge.
            int skipX = (int)(dim.getWidth() - movieComponent.asJComponent().getWidth())/2;
            int skipY = ((int)(dim.getHeight() - movieComponent.asJComponent().getHeight())/2) + movieComponent.asJComponent().getHeight() + 5;

            // Centres the movie. The same 1280x800 screen and 640x480 movie give a location of
            // 320,160, which matches the button's x.
            movieComponent.asJComponent().setLocation( (int)(dim.getWidth() - movieComponent.asJComponent().getWidth())/2,
            (int)(dim.getHeight() - movieComponent.asJComponent().getHeight())/2 );

            skipButton.setBackground( Color.red );
            skipButton.setBounds( new Rectangle(skipX, skipY, 96, 27) );
            skipButton.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            skipButton.setForeground( Color.white );
            skipButton.setBorder( border );
            skipButton.setVerifyInputWhenFocusTarget(false);
            skipButton.setActionCommand("");
            skipButton.setBorderPainted(false);
            skipButton.setContentAreaFilled(false);
            skipButton.setFocusPainted(false);
            skipButton.setSelected(true);
            skipButton.setText("Skip Intro");
            skipButton.addActionListener(new CloseActionListener(this));

            CloseAction closeAction = new CloseAction(this);
            this.getRootPane().getActionMap().put("close", closeAction);

            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape fire the close action whichever child
            // has focus.
            InputMap iMap = this.getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            iMap.put(KeyStroke.getKeyStroke("ESCAPE"), "close");

            panel.add( (Component) movieComponent );
            getContentPane().add( panel, BorderLayout.CENTER);
            panel.add( skipButton, null);
            skipButton.setVisible(true);

            this.addWindowListener(new WindowCloseAdapter2(this));
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        
                // Runs even when layout setup failed, provided a movie loaded. Because the dialog
                // is modal, setVisible blocks until it is hidden.
                if( movie != null ) {
                    startMovie( );
                    setVisible(true);
                }

    }

    private void startMovie( ){
        
        try {
            // Rate 1 starts normal-speed playback before the time-base callback is registered. A
            // QuickTime error skips the remaining steps and is reported, but the constructor still
            // shows the dialog.
            movie.setRate(1);
            startTimeCallback();
            started = true;
        }
        catch (QTException qte) {
            ErrorReporter.showError(qte.toString());
        }
    }

    public final void setTitle( String title ){
    
        this.movieName = title;

        try {

            OpenMovieFile openMovieFile = OpenMovieFile.asRead(new QTFile( movieName ));
            movie = Movie.fromFile( openMovieFile );
            openMovieFile.close();

            QDRect movieRect = movie.getBounds();
            MoviePlayer moviePlayer = new MoviePlayer(movie);
            movieComponent = QTFactory.makeQTJComponent(moviePlayer);
            // Gives the component the movie's own bounds, so its width and height are known before
            // the layout centres it.
            movieComponent.asJComponent().setBounds(movieRect.getX(), movieRect.getY(), movieRect.getWidth(), movieRect.getHeight());

        }
        catch( QTException ex ){
            ErrorReporter.showError(ex.toString());
        }

    }
    
    private void startTimeCallback() {

        try {
            
            TimeBase tb = movie.getTimeBase();
            // Held in a field for the life of the dialog. callMeWhen arms the callback on the
            // movie's time base.
            movieCallback = new TimeBaseCallback(this,tb, 2);
            movieCallback.callMeWhen();
        } 
        catch( QTException ex){

              ErrorReporter.showError(ex.toString());
        }
    }

    public final void stopMovie( ){
        
        try{
            
            // Rate 0 halts playback. setVisible(false) below runs even if QuickTime throws, and
            // that releases the modal constructor.
            movie.setRate(0);
            panel.remove( movieComponent.asJComponent() );
        }
        catch ( QTException ex) {
            
            ErrorReporter.showError(ex.toString());
        }
        
        this.setVisible(false);
        
       
    }
}
