package com.lordedex.api.interfaces.models;

import android.content.Context;

/**
 * A declaration for a model data object to provide a string resource that can differ based on the models value.
 */
public interface StringResource {
    /**
     * Requests the string resource based on the context.
     *
     * @param context Contextual information used to access application provided string resources
     */
    String getStringResource(Context context);
}
