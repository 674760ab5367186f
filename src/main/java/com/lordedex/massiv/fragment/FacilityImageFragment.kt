/*
 * Creates its view in code rather than from a layout: a full-size, center-cropped ImageView into
 * which Picasso loads the URL taken from the arguments.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso

/** One page of the facility image carousel: shows a single facility image. */
class FacilityImageFragment : Fragment() {

    companion object {
        private const val IMAGE_URL = "IMAGE_URL"

        fun newInstance(url: String): FacilityImageFragment {
            val fragment = FacilityImageFragment()
            // The URL travels in the arguments, so a recreated page can load it again.
            fragment.arguments = Bundle().apply { putString(IMAGE_URL, url) }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val imageView = ImageView(inflater.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Loading is asynchronous, so the view is returned before the image arrives.
        Picasso.with(inflater.context)
            .load(arguments?.getString(IMAGE_URL))
            .into(imageView)
        return imageView
    }
}
