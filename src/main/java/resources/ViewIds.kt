package resources

import com.gigcarshare.R

/** Ids of views that the bottom sheets look up by name. */
object ViewIds {
    /** The list the action buttons of a bottom sheet are added to. */
    val buttonContainer: Int = R.id.action_button_list_ll
}
