package com.microblink.secured;

/**
 * <p>
 *     A marker type whose shared instance serves as a <b>sentinel</b> value.
 * </p>
 */
public interface Sentinel {
    /**
     * <p>
     *     Singleton <b>sentinel</b> instance.
     * </p>
     */
    Sentinel EMPTY = new Sentinel() {};

}
