package com.lordedex.massiv.view;

import kotlin.jvm.functions.Function1;

/**
 * Selection item that provides its ID, name, and payload.
 */
public class SelectionItem {
    private int id;
    private String name;
    private Function1 payload;

    /**
     * @param id ID associated with the object.
     * @param name String to display to user.
     * @param payload Associated payload.
     */
    public SelectionItem(int id, String name, Function1 payload) {
        this.id = id;
        this.name = name;
        this.payload = payload;
    }

    public Function1 getPayload() {
        return payload;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
