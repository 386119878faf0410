/*
 * Memory cache that holds values through soft references, so the garbage collector may drop them
 * under memory pressure, while the most recently read values are also kept strongly in a bounded
 * list. Reads refresh that list; put, remove and size first purge map slots whose references were
 * cleared and queued; clear recycles every Bitmap still reachable. Only get, put, remove, clear
 * and size work; anything that relies on entrySet throws.
 */
package com.jd.platform.sdk.asyncloadbitmap;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ImageMemCache extends AbstractMap
{
    private final Map hash = new HashMap();

    /**
     * Strong references to recent get results, newest first and capped at HARD_SIZE; a value read
     * twice occupies two places.
     */
    private final LinkedList hardCache = new LinkedList();

    private final ReferenceQueue queue = new ReferenceQueue();

    private final int HARD_SIZE;

    public ImageMemCache(int iSize)
    {
        HARD_SIZE = iSize;
    }

    public ImageMemCache()
    {
        this(30/* we retain 30 entries */);
    }

    /**
     * A cleared reference removes its key and yields null. Example with the default size of 30:
     * the 31st get pushes the oldest strong reference out, leaving that value only softly held.
     */
    public Object get(Object key)
    {
        Object result = null;
        SoftReference soft_ref = (SoftReference) hash.get(key);
        if (soft_ref != null)
        {
            result = soft_ref.get();
            if (result == null)
            {
                hash.remove(key);
            } else
            {
                hardCache.addFirst(result);
                if (hardCache.size() > HARD_SIZE)
                {
                    hardCache.removeLast();
                }
            }
        }
        return result;
    }

    private void expungeStaleEntries()
    {
        SoftReferenceEntry staleEntry;
        while ((staleEntry = (SoftReferenceEntry) queue.poll()) != null)
        {
            // The slot is removed only if it still holds this exact entry, so a newer put under
            // the same key survives the purge of the older reference.
            SoftReferenceEntry entry = hash.get(staleEntry.key) == staleEntry
                    ? (SoftReferenceEntry) hash.remove(staleEntry.key) : null;
            if (entry != null)
            {
                Object o = entry.get();
                if (o != null && o instanceof Bitmap)
                {
                    ((Bitmap) o).recycle();
                }
            }
        }
    }

    public Object put(Object key, Object value)
    {
        expungeStaleEntries();
        return hash.put(key, new SoftReferenceEntry(value, key, queue));
    }

    public Object remove(Object key)
    {
        expungeStaleEntries();
        SoftReferenceEntry entry = (SoftReferenceEntry) hash.remove(key);
        return entry == null ? null : entry.get();
    }

    /**
     * Recycles each Bitmap still referenced before emptying the map, so bitmaps handed out earlier
     * must not be drawn after clear.
     */
    public void clear()
    {
        hardCache.clear();
        expungeStaleEntries();
        Set keySet = hash.keySet();
        Iterator iter = keySet.iterator();
        Object key;
        while (iter.hasNext())
        {
            key = iter.next();
            SoftReferenceEntry value = (SoftReferenceEntry) hash.get(key);
            if (value != null)
            {
                Object o = value.get();
                if (o != null && o instanceof Bitmap)
                {
                    ((Bitmap) o).recycle();
                }
            }
        }
        hash.clear();
    }

    public int size()
    {
        expungeStaleEntries();
        return hash.size();
    }

    public Set entrySet()
    {
        throw new UnsupportedOperationException();
    }

    private static class SoftReferenceEntry extends SoftReference
    {
        /**
         * Kept so that a reference polled from the queue can find its map slot.
         */
        private final Object key; // always make data member final

        private SoftReferenceEntry(Object o, Object key, ReferenceQueue q)
        {
            super(o, q);
            this.key = key;
        }
    }
}
