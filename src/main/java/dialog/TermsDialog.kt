/*
 * Shows a web page in a full-screen dialog with a title and a close icon. show2 builds the dialog,
 * copies url, title and headers into its arguments bundle, and shows it with the class's simple
 * name as the tag. onCreate reads these values back, so a dialog rebuilt by the fragment manager
 * loads the same page. onViewCreated then sets the title and loads the url, adding headers when
 * there are any. The lambda is kept only in a field and not in the bundle, so a restored dialog
 * has none and runs nothing when shown.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.WebviewDialogBinding
import com.gigcarshare.R

class TermsDialog private constructor(
    private var url: String,
    private var title: String?,
    private var headers: Map<String, String>?,
    private val onDismiss: (() -> Unit)?
) : DialogFragment() {

    // The fragment manager restores the dialog (after a rotation) through this one; the page comes from its arguments
    constructor() : this("", null, null, null)

    companion object {
        fun show2(
            fragmentManager: FragmentManager,
            url: String,
            title: String? = null,
            headers: Map<String, String>? = null,
            onDismiss: (() -> Unit)? = null
        ): TermsDialog {
            val dialog =
                TermsDialog(url, title, headers, onDismiss)
            dialog.arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
                // The headers are copied into a HashMap so the Bundle gets a serializable value; a
                // null map stays null.
                putSerializable("headers", headers?.let { HashMap(it) })
            }

            dialog.showIn(fragmentManager)

            return dialog
        }
    }

    private lateinit var binding: WebviewDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the key is missing, the url already held in the field is kept.
            url = it.getString("url", url)
            title = it.getString("title")
            @Suppress("UNCHECKED_CAST")
            headers = it.getSerializable("headers") as Map<String, String>?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setCancelable(true)

        binding = WebviewDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeIcon.setOnClickListener {onCloseClicked(it)}
        binding.titleText.text = title
        // With a plain WebViewClient, links open inside this WebView instead of being handed to
        // another app.
        binding.webView.webViewClient = WebViewClient()

        // Only null headers take the one-argument loadUrl; an empty map still goes to the second
        // branch.
        if (headers == null) {
            binding.webView.loadUrl(url)
        }
        else {
            binding.webView.loadUrl(url, headers)
        }
    }

    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, TermsDialog::class.java.simpleName)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenQrDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener {onShown(it)}

        return dialog
    }

    // The callback runs as soon as the dialog is shown
    private fun onShown(di: DialogInterface) {
        if (onDismiss != null) {
            onDismiss.invoke()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }
}
