/*
 * Binds the refer-a-friend fragment layout to typed fields for a send-referral button and three
 * text views: referee instructions, referrer credit info and terms. inflate inflates the layout
 * against an optional parent, attaches it only on request, and passes the root to bind. bind looks
 * up the four ids in order and returns a binding only when all of them are present, with the
 * ScrollView root exposed through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentReferAFriendBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DebouncingButton btnSendReferral;

  @NonNull
  public final TextView tvInstructionReferee;

  @NonNull
  public final TextView tvRafReferrerCreditInfo;

  @NonNull
  public final TextView tvTermsAndCondition;

  private FragmentReferAFriendBinding(@NonNull ScrollView rootView,
      @NonNull DebouncingButton btnSendReferral, @NonNull TextView tvInstructionReferee,
      @NonNull TextView tvRafReferrerCreditInfo, @NonNull TextView tvTermsAndCondition) {
    this.rootView = rootView;
    this.btnSendReferral = btnSendReferral;
    this.tvInstructionReferee = tvInstructionReferee;
    this.tvRafReferrerCreditInfo = tvRafReferrerCreditInfo;
    this.tvTermsAndCondition = tvTermsAndCondition;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReferAFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below through addView,
    // and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refer_a_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferAFriendBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the throw with id still set to
    // that lookup. For example, if tv_raf_referrer_credit_info is absent, the first two lookups
    // pass and the message names tv_raf_referrer_credit_info.
    missingId: {
      id = R.id.btn_send_referral;
      DebouncingButton btnSendReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReferral == null) {
        break missingId;
      }

      id = R.id.tv_instruction_referee;
      TextView tvInstructionReferee = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionReferee == null) {
        break missingId;
      }

      id = R.id.tv_raf_referrer_credit_info;
      TextView tvRafReferrerCreditInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRafReferrerCreditInfo == null) {
        break missingId;
      }

      id = R.id.tv_terms_and_condition;
      TextView tvTermsAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndCondition == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type throws ClassCastException after all
      // four lookups succeed.
      return new FragmentReferAFriendBinding((ScrollView) rootView, btnSendReferral,
          tvInstructionReferee, tvRafReferrerCreditInfo, tvTermsAndCondition);
    }
    // getResourceName gives the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
