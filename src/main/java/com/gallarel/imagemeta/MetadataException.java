/*
 * Checked exception that carries only a message text.
 */
package com.gallarel.imagemeta;

public final class MetadataException extends Exception
{
    public MetadataException(String s)
    {
        super(s);
    }
}
