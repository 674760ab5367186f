package app.viewmodel

import androidx.lifecycle.ViewModel

/** The base of the view models that need no Application. */
open class BaseViewModel2 : ViewModel()
