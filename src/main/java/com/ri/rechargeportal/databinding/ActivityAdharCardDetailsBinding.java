/*
 * Holds typed references to the views of the activity_adhar_card_details layout, so an activity
 * can reach its buttons, text inputs, image views and nested header without repeated id lookups.
 * The inflate methods build the view tree from that layout and pass its root to bind. bind looks
 * up each required child by id in a fixed order and constructs the binding only when every one is
 * found. A missing view ends binding with a NullPointerException naming that view's id resource,
 * so a partly filled binding is never returned. The root must be a ConstraintLayout, and the same
 * object is exposed both by getRoot and by the main field.
 */
package com.ri.rechargeportal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ri.rechargeportal.R;

public final class ActivityAdharCardDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated or bound tree, returned by getRoot; bind casts the view it was given to
   * ConstraintLayout, so any other root type fails with a ClassCastException before this field is
   * set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is final and assigned once by the constructor with a non-null view
   * found by bind, so a binding keeps pointing at the same views for its whole lifetime.
   */
  @NonNull
  public final MaterialButton btnPrevious;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialCardView cvScanAdhar;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etAdharNumber;

  @NonNull
  public final TextInputEditText etCity;

  @NonNull
  public final TextInputEditText etPinCode;

  @NonNull
  public final TextInputEditText etState;

  @NonNull
  public final Guideline guildLineBottom;

  @NonNull
  public final Guideline guildLineLeft;

  @NonNull
  public final Guideline guildLineRight;

  @NonNull
  public final Guideline guildLineTop;

  /**
   * Stored as a nested binding rather than a plain view: bind finds the included header view by id
   * and wraps it with HeaderLayoutBinding.bind, so callers reach the header's children through
   * this object.
   */
  @NonNull
  public final HeaderLayoutBinding header;

  @NonNull
  public final AppCompatImageView ivAdhaarBackImageUpload;

  @NonNull
  public final AppCompatImageView ivAdhaarBackUploadedImage;

  @NonNull
  public final AppCompatImageView ivAdhaarFrontImageUpload;

  @NonNull
  public final AppCompatImageView ivAdhaarFrontUploadedImage;

  @NonNull
  public final AppCompatImageView ivEditAdhaarBackImage;

  @NonNull
  public final AppCompatImageView ivEditAdhaarFrontImage;

  @NonNull
  public final LinearLayout llImages;

  /**
   * Refers to the same object as rootView, because bind sets it by casting the root itself rather
   * than by searching for a child with that id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextInputLayout textInputLayoutAddress;

  @NonNull
  public final TextInputLayout textInputLayoutAdhaarNumber;

  @NonNull
  public final TextInputLayout textInputLayoutCity;

  @NonNull
  public final TextInputLayout textInputLayoutPinCode;

  @NonNull
  public final TextInputLayout textInputLayoutState;

  @NonNull
  public final AppCompatTextView tvAdharCardDetailsText;

  @NonNull
  public final AppCompatTextView tvSelectAdharBackImageText;

  @NonNull
  public final AppCompatTextView tvSelectAdharFrontImageText;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor just copies each reference into its field.
   */
  private ActivityAdharCardDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnPrevious, @NonNull MaterialButton btnSubmit,
      @NonNull MaterialCardView cvScanAdhar, @NonNull TextInputEditText etAddress,
      @NonNull TextInputEditText etAdharNumber, @NonNull TextInputEditText etCity,
      @NonNull TextInputEditText etPinCode, @NonNull TextInputEditText etState,
      @NonNull Guideline guildLineBottom, @NonNull Guideline guildLineLeft,
      @NonNull Guideline guildLineRight, @NonNull Guideline guildLineTop,
      @NonNull HeaderLayoutBinding header, @NonNull AppCompatImageView ivAdhaarBackImageUpload,
      @NonNull AppCompatImageView ivAdhaarBackUploadedImage,
      @NonNull AppCompatImageView ivAdhaarFrontImageUpload,
      @NonNull AppCompatImageView ivAdhaarFrontUploadedImage,
      @NonNull AppCompatImageView ivEditAdhaarBackImage,
      @NonNull AppCompatImageView ivEditAdhaarFrontImage, @NonNull LinearLayout llImages,
      @NonNull ConstraintLayout main, @NonNull TextInputLayout textInputLayoutAddress,
      @NonNull TextInputLayout textInputLayoutAdhaarNumber,
      @NonNull TextInputLayout textInputLayoutCity,
      @NonNull TextInputLayout textInputLayoutPinCode,
      @NonNull TextInputLayout textInputLayoutState,
      @NonNull AppCompatTextView tvAdharCardDetailsText,
      @NonNull AppCompatTextView tvSelectAdharBackImageText,
      @NonNull AppCompatTextView tvSelectAdharFrontImageText) {
    this.rootView = rootView;
    this.btnPrevious = btnPrevious;
    this.btnSubmit = btnSubmit;
    this.cvScanAdhar = cvScanAdhar;
    this.etAddress = etAddress;
    this.etAdharNumber = etAdharNumber;
    this.etCity = etCity;
    this.etPinCode = etPinCode;
    this.etState = etState;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.guildLineTop = guildLineTop;
    this.header = header;
    this.ivAdhaarBackImageUpload = ivAdhaarBackImageUpload;
    this.ivAdhaarBackUploadedImage = ivAdhaarBackUploadedImage;
    this.ivAdhaarFrontImageUpload = ivAdhaarFrontImageUpload;
    this.ivAdhaarFrontUploadedImage = ivAdhaarFrontUploadedImage;
    this.ivEditAdhaarBackImage = ivEditAdhaarBackImage;
    this.ivEditAdhaarFrontImage = ivEditAdhaarFrontImage;
    this.llImages = llImages;
    this.main = main;
    this.textInputLayoutAddress = textInputLayoutAddress;
    this.textInputLayoutAdhaarNumber = textInputLayoutAdhaarNumber;
    this.textInputLayoutCity = textInputLayoutCity;
    this.textInputLayoutPinCode = textInputLayoutPinCode;
    this.textInputLayoutState = textInputLayoutState;
    this.tvAdharCardDetailsText = tvAdharCardDetailsText;
    this.tvSelectAdharBackImageText = tvSelectAdharBackImageText;
    this.tvSelectAdharFrontImageText = tvSelectAdharFrontImageText;
  }

  /**
   * Returns the view the binding was built on, which is what an activity passes to setContentView
   * or what a parent shows.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, giving a free-standing tree that the
   * caller attaches itself.
   */
  @NonNull
  public static ActivityAdharCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because the method calls
   * parent.addView on it; with false the parent may be null and is used only during inflation.
   */
  @NonNull
  public static ActivityAdharCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent fixed at false so that the inflater always returns the layout's
    // own root rather than the parent, which is the view bind expects; attaching is done
    // separately just below.
    View root = inflater.inflate(R.layout.activity_adhar_card_details, parent, false);
    // Attaching before bind does not change the result, since bind only searches below the root
    // that was inflated here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, not only one produced by inflate, so it can
   * bind a view that was inflated elsewhere, provided its root is a ConstraintLayout with all the
   * required children.
   */
  @NonNull
  public static ActivityAdharCardDetailsBinding bind(@NonNull View rootView) {
    // Every lookup breaks out with the id of the first view that is missing.
    int id;
    // The labelled block lets every failed lookup jump straight to the error code after it, while
    // id still holds the resource id that was being searched, so no separate flag or variable is
    // needed to report the failure.
    missingId: {
      id = R.id.btnPrevious;
      // ViewBindings.findChildViewById searches the children of the root and returns null when no
      // view with the id exists; a view of the wrong type would instead fail at the assignment
      // with a ClassCastException.
      MaterialButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cvScanAdhar;
      MaterialCardView cvScanAdhar = ViewBindings.findChildViewById(rootView, id);
      if (cvScanAdhar == null) {
        break missingId;
      }

      id = R.id.etAddress;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etAdharNumber;
      TextInputEditText etAdharNumber = ViewBindings.findChildViewById(rootView, id);
      if (etAdharNumber == null) {
        break missingId;
      }

      id = R.id.etCity;
      TextInputEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.etPinCode;
      TextInputEditText etPinCode = ViewBindings.findChildViewById(rootView, id);
      if (etPinCode == null) {
        break missingId;
      }

      id = R.id.etState;
      TextInputEditText etState = ViewBindings.findChildViewById(rootView, id);
      if (etState == null) {
        break missingId;
      }

      id = R.id.guildLineBottom;
      Guideline guildLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guildLineBottom == null) {
        break missingId;
      }

      id = R.id.guildLineLeft;
      Guideline guildLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guildLineLeft == null) {
        break missingId;
      }

      id = R.id.guildLineRight;
      Guideline guildLineRight = ViewBindings.findChildViewById(rootView, id);
      if (guildLineRight == null) {
        break missingId;
      }

      id = R.id.guildLineTop;
      Guideline guildLineTop = ViewBindings.findChildViewById(rootView, id);
      if (guildLineTop == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View first, because its children belong to a separate layout that
      // only HeaderLayoutBinding knows how to resolve.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // If the header's own children are missing, that failure comes from
      // HeaderLayoutBinding.bind, not from the missingId exit of this method.
      HeaderLayoutBinding binding_header = HeaderLayoutBinding.bind(header);

      id = R.id.ivAdhaarBackImageUpload;
      AppCompatImageView ivAdhaarBackImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivAdhaarBackImageUpload == null) {
        break missingId;
      }

      id = R.id.ivAdhaarBackUploadedImage;
      AppCompatImageView ivAdhaarBackUploadedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAdhaarBackUploadedImage == null) {
        break missingId;
      }

      id = R.id.ivAdhaarFrontImageUpload;
      AppCompatImageView ivAdhaarFrontImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivAdhaarFrontImageUpload == null) {
        break missingId;
      }

      id = R.id.ivAdhaarFrontUploadedImage;
      AppCompatImageView ivAdhaarFrontUploadedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAdhaarFrontUploadedImage == null) {
        break missingId;
      }

      id = R.id.ivEditAdhaarBackImage;
      AppCompatImageView ivEditAdhaarBackImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEditAdhaarBackImage == null) {
        break missingId;
      }

      id = R.id.ivEditAdhaarFrontImage;
      AppCompatImageView ivEditAdhaarFrontImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEditAdhaarFrontImage == null) {
        break missingId;
      }

      id = R.id.llImages;
      LinearLayout llImages = ViewBindings.findChildViewById(rootView, id);
      if (llImages == null) {
        break missingId;
      }

      // No lookup is done here: the root itself is the main view, so the cast cannot find a
      // missing view and never leaves the block.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textInputLayoutAddress;
      TextInputLayout textInputLayoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutAddress == null) {
        break missingId;
      }

      id = R.id.textInputLayoutAdhaarNumber;
      TextInputLayout textInputLayoutAdhaarNumber = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutAdhaarNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCity;
      TextInputLayout textInputLayoutCity = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCity == null) {
        break missingId;
      }

      id = R.id.textInputLayoutPinCode;
      TextInputLayout textInputLayoutPinCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutPinCode == null) {
        break missingId;
      }

      id = R.id.textInputLayoutState;
      TextInputLayout textInputLayoutState = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutState == null) {
        break missingId;
      }

      id = R.id.tvAdharCardDetailsText;
      AppCompatTextView tvAdharCardDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (tvAdharCardDetailsText == null) {
        break missingId;
      }

      id = R.id.tvSelectAdharBackImageText;
      AppCompatTextView tvSelectAdharBackImageText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAdharBackImageText == null) {
        break missingId;
      }

      id = R.id.tvSelectAdharFrontImageText;
      AppCompatTextView tvSelectAdharFrontImageText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAdharFrontImageText == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; passing the same cast root for both rootView and
      // main keeps getRoot and the main field identical.
      return new ActivityAdharCardDetailsBinding((ConstraintLayout) rootView, btnPrevious,
          btnSubmit, cvScanAdhar, etAddress, etAdharNumber, etCity, etPinCode, etState,
          guildLineBottom, guildLineLeft, guildLineRight, guildLineTop, binding_header,
          ivAdhaarBackImageUpload, ivAdhaarBackUploadedImage, ivAdhaarFrontImageUpload,
          ivAdhaarFrontUploadedImage, ivEditAdhaarBackImage, ivEditAdhaarFrontImage, llImages,
          main, textInputLayoutAddress, textInputLayoutAdhaarNumber, textInputLayoutCity,
          textInputLayoutPinCode, textInputLayoutState, tvAdharCardDetailsText,
          tvSelectAdharBackImageText, tvSelectAdharFrontImageText);
    }
    // The resource name is resolved only on this failure path. For example, if btnPrevious and
    // btnSubmit are found but cvScanAdhar is missing, id still holds R.id.cvScanAdhar at the
    // break, so the message names that id and the later lookups never run. When several views are
    // missing, only the first one in this order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than a checked exception, so a layout that is missing
    // a required view stops the caller at once.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
