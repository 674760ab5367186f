/*
 * A final class with no members, so it holds no state and no behaviour.
 */
package com.lordedex.massiv.fragment;

public final class PlaceholderHolder {
}
