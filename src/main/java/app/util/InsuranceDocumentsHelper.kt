/*
 * Static helpers for insurance-document screens on a BaseActivity. One opens a document URL in a
 * WebViewFragment through an online viewer, one shows a bottom sheet offering support when no
 * documents exist, and one fills a TextView with a terms message whose link phrase runs a
 * caller-supplied action.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.gigcarshare.R
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.fragment.WebViewFragment
import com.lordedex.massiv.view.SelectionItem
import interfaces.CallSupportListener

object InsuranceDocumentsHelper {

    @JvmStatic
    fun showDocumentSheet(activity: BaseActivity, documentUrl: String) {
        // An empty URL is silently ignored and no screen is opened.
        if (documentUrl.isNotEmpty()) {
            val fragment = WebViewFragment()
            // The document URL is percent-encoded with Uri.encode because it is passed as a query
            // parameter of the viewer URL. Its own `?` and `&` would otherwise split that outer
            // query.
            fragment.setUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(documentUrl))
            fragment.setActionBarTitle(activity.getString(R.string.insurance_document))
            fragment.setUseCache(true)
            // The fragment replaces whatever is in content_frame under WebViewFragment.TAG.
            activity.replaceFragment(
                R.id.content_frame,
                fragment,
                WebViewFragment.TAG,
                true
            )
        }
    }

    @JvmStatic
    fun showDocumentsNotFound(activity: BaseActivity) {
        val items = ArrayList<SelectionItem>()
        // The item's action forwards to the activity only if it implements CallSupportListener,
        // passing false. Otherwise tapping it does nothing. The lambda returns null as its result.
        items.add(SelectionItem(R.string.call_customer_support, null) {
            if (activity is CallSupportListener) {
                activity.onCallSupportClicked(false)
            }
            null
        })

        activity.showBottomSheet(
            0,
            R.drawable.miv_bottom_sheet_cancel_button_background,
            R.color.miv_bottom_sheet_cancel_text_color,
            activity.getString(R.string.sorry_something_went_wrong),
            activity.getString(R.string.insurance_documents_not_found_message),
            null,
            activity.getString(R.string.call_member_support_close),
            null,
            { null },
            items
        )
    }

    @JvmStatic
    fun showAcceptTermsMessage(
        context: Context,
        vehicleDocumentsTextView: TextView,
        onLinkClick: () -> Unit
    ) {
        // The message is set before linkify, so the link phrase given below is part of the text
        // the view holds.
        vehicleDocumentsTextView.text = context.getString(R.string.accept_terms_insurance_document_message)

        TextHelper.linkify(
            vehicleDocumentsTextView,
            listOf(
                TextHelper.LinkSpec(
                    context.getString(R.string.accept_terms_insurance_document_link),
                    { onLinkClick() }
                )
            )
        )
    }
}
