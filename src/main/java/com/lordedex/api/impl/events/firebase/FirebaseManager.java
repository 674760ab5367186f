/*
 * A contract for initializing Firebase from a configuration, authenticating with a token, and
 * exposing a database reference.
 */
package com.lordedex.api.impl.events.firebase;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.lordedex.api.interfaces.models.FirebaseConfiguration;

public interface FirebaseManager {

    boolean isInitialized();

    DatabaseReference getDatabaseReference();

    void initialize(Context context, FirebaseConfiguration config);

    void authenticate(String token);

    void removeAuthentication();
}
