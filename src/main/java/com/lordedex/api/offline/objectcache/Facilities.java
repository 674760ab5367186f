/*
 * An ArrayList of Facility whose Object-typed lookups and removal are final and forward to typed
 * overloads after an instanceof check, so mismatched or null arguments never reach the list.
 */
package com.lordedex.api.offline.objectcache;

import com.lordedex.api.impl.responses.Facility;

import java.util.ArrayList;

public final class Facilities extends ArrayList<Facility> {
    public boolean contains(Facility facility) {
        return super.contains(facility);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Facility)) {
            return false;
        }
        return contains((Facility) obj);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int size() {
        return getSize();
    }

    public int indexOf(Facility facility) {
        return super.indexOf(facility);
    }

    /**
     * Non-Facility or null arguments return -1, as for an absent element, even if the list holds a
     * null entry.
     */
    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Facility)) {
            return -1;
        }
        return indexOf((Facility) obj);
    }

    public int lastIndexOf(Facility facility) {
        return super.lastIndexOf(facility);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Facility)) {
            return -1;
        }
        return lastIndexOf((Facility) obj);
    }

    public boolean remove(Facility facility) {
        return super.remove(facility);
    }

    /**
     * Removes only the first element equal to the argument and returns false for a non-Facility
     * argument.
     */
    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof Facility)) {
            return false;
        }
        return remove((Facility) obj);
    }

    /**
     * Passing an int selects ArrayList.remove(int), which returns the removed element and throws
     * IndexOutOfBoundsException when index is outside 0 to size-1.
     */
    public Facility removeAt(int index) {
        return super.remove(index);
    }

    public final Facility removeFacilityAt(int index) {
        return removeAt(index);
    }
}
