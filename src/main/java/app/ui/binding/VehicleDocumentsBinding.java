/*
 * Holds typed references to the vehicle-documents views under an existing root view: a divider and
 * an inner ConstraintLayout. Only bind is offered, so callers pass a view they already have; bind
 * looks up three child IDs and throws NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class VehicleDocumentsBinding implements ViewBinding {
    /**
     * Kept as a plain View with no cast, so bind accepts a root of any view type.
     */
    @NonNull
    private final View root;

    @NonNull
    public final View dividerView;

    /**
     * Found by ID among rootView's descendants, so it is a separate view from root, not the root
     * itself.
     */
    @NonNull
    public final ConstraintLayout viewVehicleDocumentsRoot;

    /**
     * tvInsuranceDocument is accepted but not stored; bind still requires tv_insurance_document to
     * exist.
     */
    private VehicleDocumentsBinding(@NonNull View rootView, @NonNull View dividerView,
                                    @NonNull TextView tvInsuranceDocument,
                                    @NonNull ConstraintLayout viewVehicleDocumentsRoot) {
        this.root = rootView;
        this.dividerView = dividerView;
        this.viewVehicleDocumentsRoot = viewVehicleDocumentsRoot;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * The only entry point; id keeps the last ID tried so the throw below reports the first
     * missing view, e.g. R.id.tv_insurance_document when only that one is absent.
     */
    @NonNull
    public static VehicleDocumentsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView != null) {
                id = R.id.tv_insurance_document;
                TextView tvInsuranceDocument = ViewBindings.findChildViewById(rootView, id);
                if (tvInsuranceDocument != null) {
                    id = R.id.view_vehicle_documents_root;
                    ConstraintLayout viewVehicleDocumentsRoot = ViewBindings.findChildViewById(rootView, id);
                    if (viewVehicleDocumentsRoot != null) {
                        return new VehicleDocumentsBinding(rootView, dividerView, tvInsuranceDocument,
                                viewVehicleDocumentsRoot);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
