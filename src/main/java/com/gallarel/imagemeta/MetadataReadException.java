/*
 * Checked exception carrying a message and, optionally, the underlying cause of a failed read.
 */
package com.gallarel.imagemeta;

public final class MetadataReadException extends Exception
{

    public MetadataReadException(String s)
    {
        super(s);
    }

    public MetadataReadException(String s, Throwable throwable)
    {
        super(s, throwable);
    }
}
