/*
 * Describes a step by a completion check over a context and marker, and an action run on the typed
 * activity.
 */
package app.util;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.lordedex.massiv.activity.ActivityMarker;

public interface CarStep<T extends ActivityMarker> {
    Function2<Context,ActivityMarker,Boolean> isComplete();
    Function1<T, Void> getAction();
}
