/*
 * Exposes the iProov capture as a fragment plugin by passing the optional arguments to the
 * fragment factory; preloading does nothing.
 */
package com.ixrerex.nv.iproov

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ixrerex.core.plugins.FragmentPlugin
import com.ixrerex.nv.iproov.view.fragment.NVIproovFragment

class NVIproovPlugin : FragmentPlugin {
    override fun getFragment(optArgs: Bundle?): Fragment {
        return NVIproovFragment.newInstance(optArgs)
    }

    override fun preload(context: Context) {
    }
}
