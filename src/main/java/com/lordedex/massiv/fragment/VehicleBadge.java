/*
 * Immutable holder for a title, a subtitle and an icon drawable. Equality and hashing use only the
 * two strings, so two badges that differ only in their icon are equal.
 */
package com.lordedex.massiv.fragment;

import android.graphics.drawable.Drawable;

import kotlin.text.StringsKt;

public final class VehicleBadge {

    private final String title;
    private final String subtitle;
    private final Drawable icon;

    public VehicleBadge(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    // Only title and subtitle take part in equality.
    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof VehicleBadge)) {
            // StringsKt.equals with ignoreCase false compares case-sensitively and treats two null
            // strings as equal, which matches the null handling in hashCode.
            return StringsKt.equals(this.title, ((VehicleBadge) obj).title, false) && StringsKt.equals(this.subtitle, ((VehicleBadge) obj).subtitle, false);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.title;
        // A null string counts as 0. For example, title null and subtitle "a" give 0 * 31 +
        // "a".hashCode() = 97, the same for every badge equal to it.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.subtitle;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }
}
