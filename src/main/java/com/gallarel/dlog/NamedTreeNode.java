package com.gallarel.dlog;

import java.io.File;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Specialized tree node that holds a user-defined name and an arbitrary
 * object as its user object. The node's name may not correspond to the
 * name of the userobject.
 */
final class NamedTreeNode
    extends DefaultMutableTreeNode
{
    /**
     * Simple label for this node. This may differ from the user object if, for example,
     * the user object is a {@link java.io.File}.
     */
    String label;

    /**
     * Creates a node that displays a  name other than the one specified in the user object.
     * @param label the name to display in the  node.
     * @param obj the user object for the node.
     */
    public NamedTreeNode(StampChooserDialog owner, String label, Object obj)
    {
        super(obj);
        this.label = label;
    }

    /**
     * Returns the node's simple name.
     * @return the node name.
     */
    @Override
    public final String toString()
    {
        // The tree shows this label rather than the user object's own text, for example a label in
        // place of a File's full path.
        return label;
    }

    /**
     * Determines whether this node has a child with the same name as the specified name.
     * Case insensitive.
     * @param name the name to match against the names of this node's children.
     * @return NamedTreeNode if there is a child node of this node with the same custom label as <code>name</code>,
     * otherwise <code>null</code>.
     */
    public final NamedTreeNode findChild(String name)
    {
        NamedTreeNode node = null;
        NamedTreeNode nd = null;
        boolean found;
        // The child-count guard matters because DefaultMutableTreeNode leaves its children vector
        // null until the first child is added.
        if (getChildCount() > 0)
        {
            found = false;
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                // Every child must be a NamedTreeNode, otherwise the cast fails. The name must not
                // be null.
                nd = (NamedTreeNode) iter.next();
                String string = nd.toString();
                // Matching ignores case and the first match wins, so if labels differ only in
                // case, later ones are never returned.
                if (string.compareToIgnoreCase(name) == 0)
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {
                node = nd;
            }
        }
        return node;
    }

    /**
     * Determines whether this node has a child with the same name as the name of the specified file.
     * Case insensitive.
     * @param file a file.
     * @return <code>true</code> if there is a child node of this node with the same custom label as <code>file</code>,
     * otherwise <code>false</code>.
     */
    public final boolean hasChildNamed(File file)
    {
        String name;
        boolean found;
        if (getChildCount() > 0)
        {
            // Only the last element of the file's path is compared, ignoring case, against each
            // child's label.
            String string = file.getName();
            found = false;
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                name = ((NamedTreeNode) iter.next()).toString();
                if (name.compareToIgnoreCase(string) == 0)
                {
                    found = true;
                    break;
                }
            }
        }
        else
        {
            found = false;
        }
        return found;
    }
}
