/*
 * Gets or creates a view model scoped to the fragment; the provider lambda runs only when
 * ViewModelProviders has no instance of vmClass for this fragment yet.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

fun <VM : ViewModel> Fragment.provideViewModel(vmClass: Class<VM>, provider: () -> VM): VM {
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = provider.invoke() as T
    }
    return ViewModelProviders.of(this, factory).get(vmClass)
}
