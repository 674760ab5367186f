/*
 * Inflates the notification layout into this vertical layout and keeps its image and OK button,
 * which callers wire up themselves. setImage loads a picture from a URL into the image.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.gigcarshare.R
import com.squareup.picasso.Picasso

/** The app notification's card: the notice's image above the button that closes it. */
class AppNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val image: ImageView
    val okButton: DebouncingButton

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_app_notification, this, true)
        image = findViewById(R.id.app_notification_image)
        okButton = findViewById(R.id.app_notification_ok_button)
    }

    fun setImage(url: String) {
        // Picasso loads the image in the background and sets it once it is ready.
        Picasso.with(context).load(url).into(image)
    }
}
