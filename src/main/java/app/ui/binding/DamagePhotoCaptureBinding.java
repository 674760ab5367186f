/*
 * Holds typed references to the views of the damage photo capture layout: a camera preview,
 * capture and close buttons, a steps indicator, and a preview panel with retake, next and skip
 * buttons. The one-argument inflate delegates to the three-argument form, which inflates the
 * layout and passes its root to bind. bind looks up nine views in a fixed order and either returns
 * a binding with all of them set or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DamagePhotosStepsIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DamagePhotoCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final DamagePhotosStepsIndicator damagePhotosStepsIndicator;

  @NonNull
  public final ImageButton imageCaptureButton;

  @NonNull
  public final ImageView ivPhotoPreview;

  @NonNull
  public final ConstraintLayout layoutPhotoPreview;

  @NonNull
  public final PreviewView viewFinder;

  private DamagePhotoCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnNext, @NonNull Button btnRetake,
      @NonNull Button btnSkip,
      @NonNull DamagePhotosStepsIndicator damagePhotosStepsIndicator,
      @NonNull ImageButton imageCaptureButton, @NonNull ImageView ivPhotoPreview,
      @NonNull ConstraintLayout layoutPhotoPreview, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.btnRetake = btnRetake;
    this.btnSkip = btnSkip;
    this.damagePhotosStepsIndicator = damagePhotosStepsIndicator;
    this.imageCaptureButton = imageCaptureButton;
    this.ivPhotoPreview = ivPhotoPreview;
    this.layoutPhotoPreview = layoutPhotoPreview;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container, so layout attributes on
   * the XML root are not applied. Because attachToParent is false, addView is never reached with
   * the null parent.
   */
  @NonNull
  public static DamagePhotoCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DamagePhotoCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout parameters; the
    // explicit addView below attaches it only on request.
    View root = inflater.inflate(R.layout.activity_damage_photo_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DamagePhotoCaptureBinding bind(@NonNull View rootView) {
    // id always holds the id of the most recent lookup, so a break names exactly the absent view.
    // For example, if btn_retake is missing, the checks for btn_close and btn_next pass, id is
    // R.id.btn_retake, and the message ends with that id's full resource name.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_retake;
      Button btnRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.damage_photos_steps_indicator;
      DamagePhotosStepsIndicator damagePhotosStepsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (damagePhotosStepsIndicator == null) {
        break missingId;
      }

      id = R.id.image_capture_button;
      ImageButton imageCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (imageCaptureButton == null) {
        break missingId;
      }

      id = R.id.iv_photo_preview;
      ImageView ivPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPreview == null) {
        break missingId;
      }

      id = R.id.layout_photo_preview;
      ConstraintLayout layoutPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhotoPreview == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException, and only after all nine lookups have succeeded.
      return new DamagePhotoCaptureBinding((ConstraintLayout) rootView, btnClose, btnNext, btnRetake,
          btnSkip, damagePhotosStepsIndicator, imageCaptureButton, ivPhotoPreview,
          layoutPhotoPreview, viewFinder);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, and
    // it throws Resources.NotFoundException itself if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
