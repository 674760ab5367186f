/*
 * Feeds a ViewPager2 with one FacilityImageFragment per facility image, created on demand by
 * position from that image's url, so the page count equals the number of images.
 */
package com.lordedex.massiv.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordedex.api.impl.responses.Facility
import com.lordedex.massiv.fragment.FacilityImageFragment

class FacilityImageAdapter(
    private val images: List<Facility.FacilityImage>,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return FacilityImageFragment.newInstance(images[position].url)
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
