package app.timing;

/**
 * Generic interface to store and retrieve data
 *
 */
public interface CounterStore {

    /**
     * Gets the offset.
     *
     * @return the offset
     */
    public abstract long getOffset();

    /**
     * Sets the offset.
     *
     * @param offset the offset to set
     */
    public abstract void setOffset(long offset);

    /**
     * Gets the last limit.
     *
     * @return the last limit
     */
    public abstract long getLimit();

    /**
     * Sets the last limit.
     *
     * @param limit the limit to set
     */
    public abstract void setLimit(long limit);

    /**
     * Clear the stored values.
     *
     */
    public abstract void clear();

    /**
     * Gets the size.
     *
     * @return the size
     */
    public abstract long getSize();

    /**
     * Sets the size.
     *
     * @param size the size to set
     */
    public abstract void setSize(long size);
}
