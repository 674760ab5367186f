package app.ui.model

import android.graphics.drawable.Drawable

/** One row of the contact-support list: its text and icon. */
data class ContactOption(val label: String, val icon: Drawable?)
