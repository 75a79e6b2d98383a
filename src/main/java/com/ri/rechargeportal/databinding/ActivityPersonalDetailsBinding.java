/*
 * Wraps the views of the personal details screen layout in one object of typed, final references.
 * Callers either use one of the two inflate methods, which both end in bind, or pass an existing
 * view tree to bind. bind looks each required id up in a fixed order and builds the object only
 * when every lookup succeeds; the first id not found is named in a NullPointerException. getRoot
 * and the main field return the same ConstraintLayout.
 */
package com.ri.rechargeportal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityPersonalDetailsBinding implements ViewBinding {
  /**
   * Top of the tree passed to bind, cast to ConstraintLayout; getRoot returns it and nothing
   * reassigns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialCardView cvCameraBtn;

  @NonNull
  public final TextInputEditText etBirthDate;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPersonalName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etWhatsAppNo;

  /**
   * The four guidelines are required like the other views, so a layout without any one of them
   * makes bind throw.
   */
  @NonNull
  public final Guideline guildLineBottom;

  @NonNull
  public final Guideline guildLineLeft;

  @NonNull
  public final Guideline guildLineRight;

  @NonNull
  public final Guideline guildLineTop;

  /**
   * Binding for the included header, built from the view with id header rather than holding that
   * view itself, so the header's children are reached through this object.
   */
  @NonNull
  public final HeaderLayoutBinding header;

  @NonNull
  public final CircleImageView ivUserProfile;

  /**
   * Same object as rootView: bind assigns it by casting the root, not by a lookup, so it can never
   * be a different view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextInputLayout textInputLayoutBirthDate;

  @NonNull
  public final TextInputLayout textInputLayoutEmail;

  @NonNull
  public final TextInputLayout textInputLayoutPersonalName;

  @NonNull
  public final TextInputLayout textInputLayoutPhone;

  @NonNull
  public final TextInputLayout textInputLayoutWhatsAppNo;

  @NonNull
  public final AppCompatTextView tvPersonalDetailsText;

  /**
   * Private, so instances come only from bind after every reference has been checked non-null;
   * each field is set once here.
   */
  private ActivityPersonalDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull MaterialCardView cvCameraBtn,
      @NonNull TextInputEditText etBirthDate, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etPersonalName, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etWhatsAppNo, @NonNull Guideline guildLineBottom,
      @NonNull Guideline guildLineLeft, @NonNull Guideline guildLineRight,
      @NonNull Guideline guildLineTop, @NonNull HeaderLayoutBinding header,
      @NonNull CircleImageView ivUserProfile, @NonNull ConstraintLayout main,
      @NonNull TextInputLayout textInputLayoutBirthDate, @NonNull TextInputLayout textInputLayoutEmail,
      @NonNull TextInputLayout textInputLayoutPersonalName, @NonNull TextInputLayout textInputLayoutPhone,
      @NonNull TextInputLayout textInputLayoutWhatsAppNo,
      @NonNull AppCompatTextView tvPersonalDetailsText) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cvCameraBtn = cvCameraBtn;
    this.etBirthDate = etBirthDate;
    this.etEmail = etEmail;
    this.etPersonalName = etPersonalName;
    this.etPhone = etPhone;
    this.etWhatsAppNo = etWhatsAppNo;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.guildLineTop = guildLineTop;
    this.header = header;
    this.ivUserProfile = ivUserProfile;
    this.main = main;
    this.textInputLayoutBirthDate = textInputLayoutBirthDate;
    this.textInputLayoutEmail = textInputLayoutEmail;
    this.textInputLayoutPersonalName = textInputLayoutPersonalName;
    this.textInputLayoutPhone = textInputLayoutPhone;
    this.textInputLayoutWhatsAppNo = textInputLayoutWhatsAppNo;
    this.tvPersonalDetailsText = tvPersonalDetailsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not added
   * anywhere; the caller must attach it, e.g. with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root take parent's layout params
    // while leaving the add to the branch below, so the root is added at most once.
    View root = inflater.inflate(R.layout.activity_personal_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the required views under rootView in declaration order and stops at the first one not
   * found; rootView must be a ConstraintLayout, because both main and the returned root are casts
   * of it.
   */
  @NonNull
  public static ActivityPersonalDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // id is updated before each lookup, so after a break it holds the id that failed. Example: if
    // btnNext and cvCameraBtn are found but etBirthDate is not, id is R.id.etBirthDate when
    // control leaves the block and later ids are never checked.
    missingId: {
      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cvCameraBtn;
      MaterialCardView cvCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cvCameraBtn == null) {
        break missingId;
      }

      id = R.id.etBirthDate;
      TextInputEditText etBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (etBirthDate == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPersonalName;
      TextInputEditText etPersonalName = ViewBindings.findChildViewById(rootView, id);
      if (etPersonalName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etWhatsAppNo;
      TextInputEditText etWhatsAppNo = ViewBindings.findChildViewById(rootView, id);
      if (etWhatsAppNo == null) {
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

      // The header is fetched as a plain View and then wrapped by its own binding; anything that
      // binding's bind throws passes straight out of this method before ivUserProfile and later
      // ids are checked.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderLayoutBinding headerBinding = HeaderLayoutBinding.bind(header);

      id = R.id.ivUserProfile;
      CircleImageView ivUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivUserProfile == null) {
        break missingId;
      }

      // No lookup and no break: the root itself is the main view, so this step cannot report a
      // missing id, but the cast throws ClassCastException if the root is another type.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textInputLayoutBirthDate;
      TextInputLayout textInputLayoutBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutBirthDate == null) {
        break missingId;
      }

      id = R.id.textInputLayoutEmail;
      TextInputLayout textInputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.textInputLayoutPersonalName;
      TextInputLayout textInputLayoutPersonalName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutPersonalName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutPhone;
      TextInputLayout textInputLayoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutPhone == null) {
        break missingId;
      }

      id = R.id.textInputLayoutWhatsAppNo;
      TextInputLayout textInputLayoutWhatsAppNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutWhatsAppNo == null) {
        break missingId;
      }

      id = R.id.tvPersonalDetailsText;
      AppCompatTextView tvPersonalDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalDetailsText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null, matching the
      // @NonNull fields.
      return new ActivityPersonalDetailsBinding((ConstraintLayout) rootView, btnNext, cvCameraBtn,
          etBirthDate, etEmail, etPersonalName, etPhone, etWhatsAppNo, guildLineBottom,
          guildLineLeft, guildLineRight, guildLineTop, headerBinding, ivUserProfile, main,
          textInputLayoutBirthDate, textInputLayoutEmail, textInputLayoutPersonalName,
          textInputLayoutPhone, textInputLayoutWhatsAppNo, tvPersonalDetailsText);
    }
    // getResourceName yields the full name in package:type/entry form, e.g. ending in
    // id/etBirthDate for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
