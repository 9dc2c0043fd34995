/*
 * Holds one PNG chunk's raw type bytes and data, decoding the type as UTF-8 text for comparisons.
 */
package com.gallarel.imagemeta;

import java.io.UnsupportedEncodingException;

final class PngChunk
{
    private byte type[] = null;
    private byte data[] = null;

    public PngChunk(byte nextChunkType[], byte d[])
    {
        type = nextChunkType;
        data = d;
    }

    public final String getType()
    {
        String s;
        try
        {
            s = new String(type, "UTF8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            s = "";
        }
        return s;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show in this chunk.
     */
    public final byte[] getData()
    {
        return data;
    }
}
