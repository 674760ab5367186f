/*
 * Empty final class with no members, carrying no state or behaviour.
 */
package app.injection;

public final class ComponentMarker {
}
