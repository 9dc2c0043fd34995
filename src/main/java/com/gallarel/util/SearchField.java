package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

/**
 * Text field that posts its action event as a search, with placeholder text, Escape handling and a
 * clear control.
 */
public final class SearchField extends JTextField implements ActionListener 
{
    boolean searchWhileTyping = true;
    boolean suppressAction = false;

    boolean clearing = false;
    
    private SearchField( String placeHolder )
    {
	// Focus handling that works with the placeholder text
	addFocusListener(new PlaceholderFocusListener(this, placeHolder));		        

        // Mac OS X versions other than 10.4 get the native search variant, with this field as its
        // cancel action. Everywhere else gets a close-button border with hover tracking.
        if( UiUtils.isMac() && ! System.getProperty( "os.version" ).startsWith( "10.4" ) ){
            
            // setup the unified Mac search field style of things
            putClientProperty( "JTextField.variant", "search" );
            putClientProperty( "JTextField.Search.CancelAction", this );
        }
        else {

            // setup the close button border and its hover handling
            setBorder( new CompoundBorder( getBorder(), new CloseButtonBorder() ) );
            HoverMouseListener hox = new HoverMouseListener( this );
            addMouseListener( hox );
            addMouseMotionListener( hox );
        }

        addKeyListener( new EscapeKeyListener( this ) );
    }

    public SearchField(){
        this( Messages.getString( "Search" ) );
    }

    /**
     * Fires the search; on Mac OS X this also handles the cancel action
     * of the unified search field.
     * @param anEvent ActionEvent
     */
    public final void actionPerformed( ActionEvent anEvent ){
        
        fireSearch();
    }

    final void fireSearch(){
        
        // While suppressAction is set, no action event is posted.
        if( suppressAction )
            return;

        postActionEvent();
    }

    /**
     * Clears the text and fires the search.
     */
    final void clearSearch(){
        
        // Posts the event even while suppressAction is set, unlike fireSearch.
        setText( "" );
        postActionEvent();
    }
}
