/*
 * Declares an empty class with no fields or methods.
 */
package crypto.util;

public class Marker {
}
