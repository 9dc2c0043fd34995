/*
 * Keeps PNG chunks in insertion order in a growable array and returns the first chunk whose type
 * text equals a given string.
 */
package com.gallarel.imagemeta;

final class ChunkList
{

    private PngChunk chunks[];
    private int count;

    public ChunkList()
    {
        count = 0;
        chunks = new PngChunk[10];
    }

    /**
     * Stores at count, then grows by ten once the array is full, so a free slot always remains for
     * the next add.
     */
    public final void add(PngChunk s)
    {
        chunks[count++] = s;
        if(count >= chunks.length)
        {
            PngChunk as[] = new PngChunk[chunks.length + 10];
            System.arraycopy(chunks, 0, as, 0, chunks.length);
            chunks = as;
        }
    }

    public final PngChunk findChunk(String nextChunkType)
    {
        for(int i = 0; i < count; i++)
            if(chunks[i].getType().equals(nextChunkType))
                return chunks[i];

        return null;
    }
}
