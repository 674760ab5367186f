/*
 * Declares an empty final class with no members.
 */
package com.lordedex.massiv.activity;

public final class ActivityConstants {
}
