/*
 * Inflates the thumbnail layout into this vertical layout and shows a photo file with its title.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.DamagePhotosThumbnailsBinding

/** A taken damage photo: its thumbnail with the title of its photo step. */
class DamagePhotosThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding = DamagePhotosThumbnailsBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun setPhoto(uri: Uri, title: String) {
        // Decoded at full size from the URI's path on the calling thread; a file that cannot be
        // decoded gives a null bitmap, which leaves the image empty.
        binding.thumbnailImage.setImageBitmap(BitmapFactory.decodeFile(uri.path))
        binding.thumbnailText.text = title
    }
}
