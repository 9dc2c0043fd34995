/*
 * Collects a title and three lists of text entries for one report: required fixes, optional fixes
 * and links. It then renders them as text or HTML. Callers add entries in any order, check
 * hasRequiredFixes or hasAnyFixes, and render with toHtml for display or toString for the required
 * fixes alone. The lists only grow, because nothing here removes an entry.
 */
package com.gallarel.util;

import java.util.ArrayList;
import java.util.List;

public final class FixReport
{
    private String title;
    private List requiredFixes = new ArrayList();
    private List optionalFixes = new ArrayList();
    private List links = new ArrayList();
    
    public final void addRequiredFix( String fix )
    {
        requiredFixes.add( fix );
    }

    public final void addOptionalFix( String fix )
    {
        optionalFixes.add( fix );
    }

    public final void addLink( String fix )
    {
        links.add( fix );
    }
    
    public final void setTitle(String aTitle)
    {
        title = aTitle;
    }

    public final boolean hasRequiredFixes() 
    {
        if ( requiredFixes.size()>0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    private boolean hasOptionalFixes() 
    {
        if ( optionalFixes.size()>0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean hasLinks() 
    {
        if ( links.size()>0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    public final boolean hasAnyFixes()
    {
        if ( hasRequiredFixes() || hasOptionalFixes() || hasLinks() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final String toString()
    {
        // Concatenates the required fixes with no separator, so "A" and "B" give "AB". It returns
        // null, not an empty string, when there are none, and it ignores optional fixes and links.
        String s;
        if ( requiredFixes.size()>0 )
        {
            StringBuffer buffer = new StringBuffer("");
            for ( int i=0; i<requiredFixes.size(); i++ )
            {
                buffer.append( ( String)requiredFixes.get(i));
            }
            s = buffer.toString();
        }
        else
        {
            s = null;
        }
        return s;
    }

    public final String toHtml()
    {
        
        StringBuffer buffer = new StringBuffer("");
        
        // The title heading appears only when at least one list has entries, so an empty report
        // renders as an empty string.
        if ( hasAnyFixes() )
        {
            buffer.append("<FONT SIZE=+2><B>" + title + "</B></FONT><BR>");
        }
        
        if ( hasRequiredFixes() )
        {
            buffer.append("<font color=#800B06><B>Required Fix</B></font>");
            buffer.append("<ul>");
            for ( int i=0; i<requiredFixes.size(); i++ )
            {
                // Entry text is appended without escaping, so any markup it contains is rendered
                // as HTML.
                buffer.append("<li>" + ( String) requiredFixes.get(i));
            }
            buffer.append("</ul>");
        }
                    
        if ( hasOptionalFixes() )
        {
            buffer.append("<font color=#0E2F66><B>Optional Fix</B></font>");
            buffer.append("<ul>");
            for ( int i=0; i<optionalFixes.size(); i++ )
            {
                buffer.append("<li>" + ( String) optionalFixes.get(i));
            }
            buffer.append("</ul>");
        }
        
        if ( hasLinks() )
        {
            // The links heading comes from the localized messages, unlike the fixed markup of the
            // two sections above.
            buffer.append(Messages.getString("PleaseCheckLinkMsg"));
            buffer.append("<ul>");
            for ( int i=0; i<links.size(); i++ )
            {
                buffer.append("<li>" + ( String) links.get(i));
            }
            buffer.append("</ul>");
        }
        return buffer.toString();
    }
}
