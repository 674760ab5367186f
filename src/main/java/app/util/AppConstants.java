/*
 * Declares an empty final class that has no members.
 */
package app.util;

public final class AppConstants {
}
