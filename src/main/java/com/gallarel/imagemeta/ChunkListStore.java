/*
 * Groups byte-array chunks by a one-byte type key, keeping each type's chunks in the order added,
 * and fetches them by type and position.
 */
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

    /**
     * The first chunk of a type creates its list; later chunks of that type are appended, never
     * replacing earlier ones.
     */
    public final void add(byte type, byte chunk[])
    {
        Byte key = new Byte(type);
        List list;
        if(chunksByType.containsKey(key))
        {
            list = (List)chunksByType.get(key);
        } else
        {
            list = new ArrayList();
            chunksByType.put(key, list);
        }
        list.add(chunk);
    }

    /**
     * Returns null when the type was never added or i is past the end, e.g. i of 2 with two stored
     * chunks.
     */
    public final byte[] get(byte type, int i)
    {
        Byte key = new Byte(type);
        List list = (List)chunksByType.get(key);
        if(list == null || list.size() <= i)
            return null;
        else
            return (byte[])list.get(i);
    }
}
