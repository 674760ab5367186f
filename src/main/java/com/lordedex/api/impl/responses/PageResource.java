/*
 * A Gson-deserialized base class for one page of results. It holds the next and previous links,
 * the total object count, the page number and size, and the item list. The constructor is
 * protected, so only subclasses fix the item type T, which is bounded by ActivityResource. All
 * fields are final and exposed through final getters. This means a page is not changed after it is
 * built, apart from any changes made to the list it holds.
 */
package com.lordedex.api.impl.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordedex.api.interfaces.models.ActivityResource;

import java.util.List;

public abstract class PageResource<T extends ActivityResource> {

    private final @SerializedName("next") @Expose String next;
    /**
     * The numeric fields are boxed, so a key missing from the response becomes null rather than
     * zero.
     */
    private final @SerializedName("object_count") @Expose
    Integer objectCount;
    private final @SerializedName("page") @Expose Integer pageNumber;
    private final @SerializedName("page_size") @Expose Integer pageSize;
    private final @SerializedName("previous") @Expose String previous;
    private final @SerializedName("results") @Expose List<T> results;

    protected PageResource(String next,
                           Integer objectCount,
                           Integer pageNumber,
                           Integer pageSize,
                           String previous,
                           List<? extends T> results) {
        this.next = next;
        this.objectCount = objectCount;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.previous = previous;
        // This is an unchecked cast that stores the caller's list as is. A List of a T subtype is
        // read back as List of T.
        this.results = (List<T>) results;
    }

    public final String getNext() {
        return this.next;
    }

    public final Integer getObjectCount() {
        return this.objectCount;
    }

    public final Integer getPageNumber() {
        return this.pageNumber;
    }

    public final Integer getPageSize() {
        return this.pageSize;
    }

    public final String getPrevious() {
        return this.previous;
    }

    /**
     * Returns the stored list itself.
     */
    public final List<T> getResults() {
        return this.results;
    }
}
