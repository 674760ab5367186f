/*
 * Binds the photo-capture screen: a camera preview, a face-mask overlay, a taken-photo image,
 * description text and five debouncing buttons for taking, retaking, saving and skipping. inflate
 * creates the layout detached and attaches it on request, then bind finds every required child by
 * ID in a fixed order and builds an immutable holder. The root must be a LinearLayout and is
 * passed as both the root and the footer layout argument. Every child that is looked up is
 * required, and the first absent one ends binding with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

import io.fotoapparat.view.CameraView;

public final class TakePhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DebouncingButton btnRetakePhoto;

  @NonNull
  public final DebouncingButton btnSave;

  @NonNull
  public final DebouncingButton btnSkip;

  @NonNull
  public final DebouncingButton btnTakePhoto;

  @NonNull
  public final CameraView cameraPreview;

  @NonNull
  public final ImageView ivFaceMask;

  @NonNull
  public final ImageView ivTakenPhoto;

  @NonNull
  public final CardView photoFrameCardView;

  @NonNull
  public final TextView tvTakePhotoDescription;

  @NonNull
  public final DebouncingButton viewDumbRetakePhotoButton;

  private TakePhotoBinding(@NonNull LinearLayout rootView,
      @NonNull DebouncingButton btnRetakePhoto, @NonNull DebouncingButton btnSave,
      @NonNull DebouncingButton btnSkip, @NonNull DebouncingButton btnTakePhoto,
      @NonNull CameraView cameraPreview, @NonNull LinearLayout llFooterOne,
      @NonNull ImageView ivFaceMask, @NonNull ImageView ivTakenPhoto,
      @NonNull LinearLayout photoFrame, @NonNull CardView photoFrameCardView,
      @NonNull ConstraintLayout photoFrameRatio, @NonNull TextView tvTakePhotoDescription,
      @NonNull DebouncingButton viewDumbRetakePhotoButton) {
    this.rootView = rootView;
    this.btnRetakePhoto = btnRetakePhoto;
    this.btnSave = btnSave;
    this.btnSkip = btnSkip;
    this.btnTakePhoto = btnTakePhoto;
    this.cameraPreview = cameraPreview;
    this.ivFaceMask = ivFaceMask;
    this.ivTakenPhoto = ivTakenPhoto;
    this.photoFrameCardView = photoFrameCardView;
    this.tvTakePhotoDescription = tvTakePhotoDescription;
    this.viewDumbRetakePhotoButton = viewDumbRetakePhotoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null for detached inflation, but attachToParent must then be false, since
   * parent.addView is called whenever the flag is set.
   */
  @NonNull
  public static TakePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view below keeps the returned root as the inflated
    // LinearLayout instead of parent.
    View root = inflater.inflate(R.layout.fragment_take_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakePhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its ID and breaks to the shared throw; the return inside the
    // block is the only way out on success.
    missingId: {
      DebouncingButton btnRetakePhoto = ViewBindings.findChildViewById(rootView, R.id.btnRetakePhoto);
      if (btnRetakePhoto == null) {
        id = R.id.btnRetakePhoto;
        break missingId;
      }

      DebouncingButton btnSave = ViewBindings.findChildViewById(rootView, R.id.btnSave);
      if (btnSave == null) {
        id = R.id.btnSave;
        break missingId;
      }

      DebouncingButton btnSkip = ViewBindings.findChildViewById(rootView, R.id.btnSkip);
      if (btnSkip == null) {
        id = R.id.btnSkip;
        break missingId;
      }

      DebouncingButton btnTakePhoto = ViewBindings.findChildViewById(rootView, R.id.btnTakePhoto);
      if (btnTakePhoto == null) {
        id = R.id.btnTakePhoto;
        break missingId;
      }

      CameraView cameraPreview = ViewBindings.findChildViewById(rootView, R.id.cameraPreview);
      if (cameraPreview == null) {
        id = R.id.cameraPreview;
        break missingId;
      }

      // The cast sits between the camera-preview and face-mask lookups. A root that is not a
      // LinearLayout, with the four buttons and the preview present, fails here with
      // ClassCastException; if any of those is missing, its NullPointerException comes first.
      LinearLayout llFooterOne = (LinearLayout) rootView;

      ImageView ivFaceMask = ViewBindings.findChildViewById(rootView, R.id.ivFaceMask);
      if (ivFaceMask == null) {
        id = R.id.ivFaceMask;
        break missingId;
      }

      ImageView ivTakenPhoto = ViewBindings.findChildViewById(rootView, R.id.ivTakenPhoto);
      if (ivTakenPhoto == null) {
        id = R.id.ivTakenPhoto;
        break missingId;
      }

      // photoFrame and photoFrameRatio are required like the other children, so a layout without
      // them cannot be bound.
      LinearLayout photoFrame = ViewBindings.findChildViewById(rootView, R.id.photoFrame);
      if (photoFrame == null) {
        id = R.id.photoFrame;
        break missingId;
      }

      CardView photoFrameCardView = ViewBindings.findChildViewById(rootView, R.id.photoFrameCardView);
      if (photoFrameCardView == null) {
        id = R.id.photoFrameCardView;
        break missingId;
      }

      ConstraintLayout photoFrameRatio = ViewBindings.findChildViewById(rootView, R.id.photoFrameRatio);
      if (photoFrameRatio == null) {
        id = R.id.photoFrameRatio;
        break missingId;
      }

      TextView tvTakePhotoDescription = ViewBindings.findChildViewById(rootView, R.id.tvTakePhotoDescription);
      if (tvTakePhotoDescription == null) {
        id = R.id.tvTakePhotoDescription;
        break missingId;
      }

      DebouncingButton viewDumbRetakePhotoButton = ViewBindings.findChildViewById(rootView, R.id.viewDumbRetakePhotoButton);
      if (viewDumbRetakePhotoButton == null) {
        id = R.id.viewDumbRetakePhotoButton;
        break missingId;
      }

      // llFooterOne appears twice because the root serves as both rootView and the footer
      // argument.
      return new TakePhotoBinding(llFooterOne, btnRetakePhoto, btnSave, btnSkip,
          btnTakePhoto, cameraPreview, llFooterOne, ivFaceMask, ivTakenPhoto, photoFrame,
          photoFrameCardView, photoFrameRatio, tvTakePhotoDescription, viewDumbRetakePhotoButton);
    }
    // Resolves the stored numeric ID to its resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
