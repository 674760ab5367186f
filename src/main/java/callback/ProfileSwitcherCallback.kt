package callback

/** Told which profile the customer picked in the profile switcher. */
interface ProfileSwitcherCallback {
    fun onPersonalSelected()
    fun onBusinessSelected()
}
