/*
 * A HashSet of Service whose Object-typed contains, remove and size are final and delegate to
 * typed methods, so any argument that is not a Service returns false without reaching the set.
 */
package com.lordedex.api.offline.objectcache;

import com.lordedex.api.impl.responses.Service;

import java.util.HashSet;

public final class Services extends HashSet<Service> {
    public boolean contains(Service service) {
        return super.contains(service);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Service)) {
            return false;
        }
        return contains((Service) obj);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int size() {
        return getSize();
    }

    public boolean remove(Service service) {
        return super.remove(service);
    }

    /**
     * A null argument returns false without touching the set, because instanceof fails on null.
     */
    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof Service)) {
            return false;
        }
        return remove((Service) obj);
    }
}
