package com.gallarel.imagemeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChunkListStore implements Serializable
{
    private final HashMap chunksByType = new HashMap(10);

    public ChunkListStore()
    {
    }

    public final void add(byte b, byte abyte0[])
    {
        Byte byte0 = new Byte(b);
        List list;
        if(chunksByType.containsKey(byte0))
        {
            list = (List)chunksByType.get(byte0);
        } else
        {
            list = new ArrayList();
            chunksByType.put(byte0, list);
        }
        list.add(abyte0);
    }

    public final byte[] get(byte byte0, int i)
    {
        Byte byte1 = new Byte(byte0);
        List list = (List)chunksByType.get(byte1);
        if(list == null || list.size() <= i)
            return null;
        else
            return (byte[])list.get(i);
    }
}
