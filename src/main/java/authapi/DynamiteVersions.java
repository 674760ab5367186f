package authapi;

// Cached module versions; -1 until first resolved.
public final class DynamiteVersions {
    static int dynamiteSource = -1;
    static int dynamiteVersion = -1;
}
