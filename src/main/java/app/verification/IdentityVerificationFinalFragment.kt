/*
 * Shows the last screen of identity verification. It inflates the submit-photos layout and logs a
 * screen-shown analytics event once the view exists. A tap on the submit button goes to the
 * presenter's completeVerification, so setPresenter must be called first or the tap does nothing.
 */
package app.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentSubmitPhotosBinding
import app.util.AnalyticsTracker2
import com.gigcarshare.R
import com.lordedex.massiv.fragment.BaseFragment3
import verification.IdentityFlowListener

class IdentityVerificationFinalFragment : BaseFragment3()  {
    private val viewCache = mutableMapOf<Int, View>()
    private var presenter: IdentityFlowListener? = null
    /**
     * Assigned in onCreateView, so reading it before then throws.
     */
    private lateinit var binding: FragmentSubmitPhotosBinding

    fun setPresenter(presenter: IdentityFlowListener?) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSubmitPhotosBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view logs the event again.
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.identity_verification_final_screen_shown), "screen")
        binding.submitButton.setOnClickListener(this::onContinueClick)
    }

    private fun onContinueClick(view: View) {
        presenter?.completeVerification()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        fun create(): IdentityVerificationFinalFragment {
            return IdentityVerificationFinalFragment()
        }
    }
}
