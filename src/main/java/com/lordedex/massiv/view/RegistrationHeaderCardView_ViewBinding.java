/*
 * Assigns the header card's indicator and description text views from the source view by id, and
 * sets them to null on unbind. A missing or wrongly typed view throws at bind time.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class RegistrationHeaderCardView_ViewBinding implements Unbinder {
  private RegistrationHeaderCardView target;

  public RegistrationHeaderCardView_ViewBinding(RegistrationHeaderCardView target, View source) {
    this.target = target;

    target.registrationHeaderIndicatorText = Utils.findRequiredViewAsType(source, R.id.registration_header_step_indicator, "field 'registrationHeaderIndicatorText'", TextView.class);
    target.registrationHeaderDescriptionText = Utils.findRequiredViewAsType(source, R.id.registration_header_description, "field 'registrationHeaderDescriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistrationHeaderCardView target = this.target;
    // Unbind can run only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registrationHeaderIndicatorText = null;
    target.registrationHeaderDescriptionText = null;
  }
}
