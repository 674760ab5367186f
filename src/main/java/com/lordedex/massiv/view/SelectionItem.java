package com.lordedex.massiv.view;

import callbacks.ErrorCallback;

/**
 * Selection item that provides its ID, name, and payload.
 */
public class SelectionItem {
    private int id;
    private String name;
    private ErrorCallback payload;

    /**
     * @param id ID associated with the object.
     * @param name String to display to user.
     * @param payload Associated payload.
     */
    public SelectionItem(int id, String name, ErrorCallback payload) {
        this.id = id;
        this.name = name;
        this.payload = payload;
    }

    public ErrorCallback getPayload() {
        return payload;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
