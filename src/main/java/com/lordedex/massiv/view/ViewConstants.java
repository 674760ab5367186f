/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.lordedex.massiv.view;

public final class ViewConstants {
}
