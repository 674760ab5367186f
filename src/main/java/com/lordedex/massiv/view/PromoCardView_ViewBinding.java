/*
 * Assigns PromoCardView's button, entry field and field list from views found by id in the source
 * view, and sets all three to null on unbind.
 */
package com.lordedex.massiv.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class PromoCardView_ViewBinding implements Unbinder {
  private PromoCardView target;

  public PromoCardView_ViewBinding(PromoCardView target, View source) {
    this.target = target;

    target.debouncingButton = Utils.findRequiredViewAsType(source, R.id.apply_promo_code_button, "field 'debouncingButton'", DebouncingButton.class);
    target.promoCodeEntryView = Utils.findRequiredViewAsType(source, R.id.promo_code_entry, "field 'promoCodeEntryView'", ValidatingEditText.class);
    // The list is built from the same promo_code_entry view, looked up again and passed through
    // listFilteringNull, so it holds exactly that one field.
    target.validatingEditTexts = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.promo_code_entry, "field 'validatingEditTexts'", ValidatingEditText.class));
  }

  @Override
  public void unbind() {
    PromoCardView target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.debouncingButton = null;
    target.promoCodeEntryView = null;
    target.validatingEditTexts = null;
  }
}
