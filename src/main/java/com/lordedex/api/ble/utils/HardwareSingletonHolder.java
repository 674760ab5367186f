/*
 * Lazily creates one T from three arguments using double-checked locking. Once an instance exists,
 * later arguments are ignored and the cached instance is returned.
 */
package com.lordedex.api.ble.utils;

import k.r0.c.q;
import k.r0.d.l_2;

public class HardwareSingletonHolder<T, A, B, C> {
    private q<? super A, ? super B, ? super C, ? extends T> creator;
    private volatile T instance;

    public HardwareSingletonHolder(q<? super A, ? super B, ? super C, ? extends T> creator) {
        l_2.b(creator, "creator");
        this.creator = creator;
    }

    public final T getInstance(A arg0, B arg1, C arg2) {
        // The volatile read lets calls after creation skip the lock entirely.
        T current = this.instance;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            // Read again under the lock, because another thread may have stored an instance after
            // the unlocked check.
            T created = this.instance;
            if (created == null) {
                q<? super A, ? super B, ? super C, ? extends T> creator = this.creator;
                if (creator == null) {
                    l_2.b();
                    throw null;
                }
                created = creator.invoke(arg0, arg1, arg2);
                this.instance = created;
                // Drops the creator reference so the creator and anything it captures can be
                // collected.
                this.creator = null;
            }
            return created;
        }
    }
}
