/*
 * Wraps the activity_pan_card_details layout so a form screen can reach its name and PAN number
 * input fields, their TextInputLayout containers, the image views for uploading and showing a
 * photo, the navigation buttons and the header through typed final fields. inflate builds the tree
 * from the layout resource and hands it to bind, which can also be called on an existing tree.
 * bind resolves every field except main by looking up its ID in a fixed order and aborts at the
 * first missing one with an exception naming that ID. The root must be a ConstraintLayout, because
 * it backs both getRoot and main.
 */
package com.ri.rechargeportal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ri.rechargeportal.R;

public final class ActivityPanCardDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnPrevious;

  /**
   * A ConstraintLayout found by its own ID inside the root, so it is a different object from main
   * and from rootView.
   */
  @NonNull
  public final ConstraintLayout clPanNo;

  /**
   * The four edit texts and four TextInputLayout fields are separate lookups; having one gives no
   * reference to the other except through the view tree.
   */
  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etMiddleName;

  @NonNull
  public final TextInputEditText etPanNo;

  @NonNull
  public final Guideline guildLineBottom;

  @NonNull
  public final Guideline guildLineLeft;

  @NonNull
  public final Guideline guildLineRight;

  @NonNull
  public final Guideline guildLineTop;

  /**
   * Holds a nested binding for the included header, built from the view under R.id.header, not the
   * header view itself.
   */
  @NonNull
  public final HeaderLayoutBinding header;

  @NonNull
  public final AppCompatImageView ivEditPanNoImage;

  @NonNull
  public final AppCompatImageView ivPanNoImageUpload;

  @NonNull
  public final AppCompatImageView ivPanNoUploadedImage;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextInputLayout textInputLayoutFirstName;

  @NonNull
  public final TextInputLayout textInputLayoutLstName;

  @NonNull
  public final TextInputLayout textInputLayoutMiddleName;

  @NonNull
  public final TextInputLayout textInputLayoutPanNo;

  @NonNull
  public final AppCompatTextView tvPanCardDetailsText;

  @NonNull
  public final AppCompatTextView tvPanNoPhotoText;

  private ActivityPanCardDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull MaterialButton btnPrevious,
      @NonNull ConstraintLayout clPanNo, @NonNull TextInputEditText etFirstName,
      @NonNull TextInputEditText etLastName, @NonNull TextInputEditText etMiddleName,
      @NonNull TextInputEditText etPanNo, @NonNull Guideline guildLineBottom,
      @NonNull Guideline guildLineLeft, @NonNull Guideline guildLineRight,
      @NonNull Guideline guildLineTop, @NonNull HeaderLayoutBinding header,
      @NonNull AppCompatImageView ivEditPanNoImage, @NonNull AppCompatImageView ivPanNoImageUpload,
      @NonNull AppCompatImageView ivPanNoUploadedImage, @NonNull ConstraintLayout main,
      @NonNull TextInputLayout textInputLayoutFirstName,
      @NonNull TextInputLayout textInputLayoutLstName,
      @NonNull TextInputLayout textInputLayoutMiddleName,
      @NonNull TextInputLayout textInputLayoutPanNo, @NonNull AppCompatTextView tvPanCardDetailsText,
      @NonNull AppCompatTextView tvPanNoPhotoText) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.clPanNo = clPanNo;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etMiddleName = etMiddleName;
    this.etPanNo = etPanNo;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.guildLineTop = guildLineTop;
    this.header = header;
    this.ivEditPanNoImage = ivEditPanNoImage;
    this.ivPanNoImageUpload = ivPanNoImageUpload;
    this.ivPanNoUploadedImage = ivPanNoUploadedImage;
    this.main = main;
    this.textInputLayoutFirstName = textInputLayoutFirstName;
    this.textInputLayoutLstName = textInputLayoutLstName;
    this.textInputLayoutMiddleName = textInputLayoutMiddleName;
    this.textInputLayoutPanNo = textInputLayoutPanNo;
    this.tvPanCardDetailsText = tvPanCardDetailsText;
    this.tvPanNoPhotoText = tvPanNoPhotoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPanCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params until the caller
    // attaches it, for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPanCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, because LayoutInflater returns
    // the parent when attaching; attachment is done by hand below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pan_card_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPanCardDetailsBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block acts as a single exit for failures: each null lookup breaks out with id
    // still holding the ID being searched, and only a run where every lookup succeeds reaches the
    // return inside the block.
    missingId: {
      id = R.id.btnNext;
      // Each lookup searches the root's descendants by ID and yields null when the ID is absent,
      // which is why every result is tested before the next lookup begins.
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      MaterialButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.clPanNo;
      ConstraintLayout clPanNo = ViewBindings.findChildViewById(rootView, id);
      if (clPanNo == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etLastName;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etMiddleName;
      TextInputEditText etMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (etMiddleName == null) {
        break missingId;
      }

      id = R.id.etPanNo;
      TextInputEditText etPanNo = ViewBindings.findChildViewById(rootView, id);
      if (etPanNo == null) {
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
      // Found as a plain View because HeaderLayoutBinding.bind on the next line builds its own
      // typed fields from it; a missing header stops here before any of its children are checked.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_header = HeaderLayoutBinding.bind(header);

      id = R.id.ivEditPanNoImage;
      AppCompatImageView ivEditPanNoImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEditPanNoImage == null) {
        break missingId;
      }

      id = R.id.ivPanNoImageUpload;
      AppCompatImageView ivPanNoImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivPanNoImageUpload == null) {
        break missingId;
      }

      id = R.id.ivPanNoUploadedImage;
      AppCompatImageView ivPanNoUploadedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPanNoUploadedImage == null) {
        break missingId;
      }

      // No lookup for main because it is the root itself; the cast runs only after the earlier
      // lookups pass, so a root that is not a ConstraintLayout reports a missing view first if one
      // is absent, and otherwise fails here with ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textInputLayoutFirstName;
      TextInputLayout textInputLayoutFirstName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutFirstName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutLstName;
      TextInputLayout textInputLayoutLstName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutLstName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutMiddleName;
      TextInputLayout textInputLayoutMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutMiddleName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutPanNo;
      TextInputLayout textInputLayoutPanNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutPanNo == null) {
        break missingId;
      }

      id = R.id.tvPanCardDetailsText;
      AppCompatTextView tvPanCardDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPanCardDetailsText == null) {
        break missingId;
      }

      // Last lookup in the chain; order matters only for which ID is reported, for example if both
      // ivPanNoUploadedImage and tvPanNoPhotoText are absent, the exception names
      // ivPanNoUploadedImage because the break fires there first.
      id = R.id.tvPanNoPhotoText;
      AppCompatTextView tvPanNoPhotoText = ViewBindings.findChildViewById(rootView, id);
      if (tvPanNoPhotoText == null) {
        break missingId;
      }

      // rootView is cast again instead of reusing main; both refer to the same object, so the root
      // and main fields always hold the same view.
      return new ActivityPanCardDetailsBinding((ConstraintLayout) rootView, btnNext, btnPrevious,
          clPanNo, etFirstName, etLastName, etMiddleName, etPanNo, guildLineBottom, guildLineLeft,
          guildLineRight, guildLineTop, binding_header, ivEditPanNoImage, ivPanNoImageUpload,
          ivPanNoUploadedImage, main, textInputLayoutFirstName, textInputLayoutLstName,
          textInputLayoutMiddleName, textInputLayoutPanNo, tvPanCardDetailsText, tvPanNoPhotoText);
    }
    // getResourceName turns the numeric ID into a readable name, such as
    // com.ri.rechargeportal:id/etPanNo, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
