/*
 * A HashSet of CarsharingService values whose Object-typed contains, remove and size are final and
 * delegate to typed methods, so any argument that is not a CarsharingService returns false without
 * reaching the set.
 */
package com.lordedex.api.offline.objectcache;

import java.util.HashSet;

public final class CarsharingService extends HashSet<CarsharingService> {
    public boolean contains(CarsharingService service) {
        return super.contains(service);
    }

    /**
     * The instanceof check also makes contains(null) return false, even though a HashSet can hold
     * a null element.
     */
    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof CarsharingService)) {
            return false;
        }
        return contains((CarsharingService) obj);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int size() {
        return getSize();
    }

    public boolean remove(CarsharingService service) {
        return super.remove(service);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof CarsharingService)) {
            return false;
        }
        return remove((CarsharingService) obj);
    }
}
