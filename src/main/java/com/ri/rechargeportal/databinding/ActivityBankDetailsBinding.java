/*
 * Binds the bank details screen layout to typed fields, so callers reach its inputs, buttons,
 * images, guidelines and header without doing their own id lookups. An instance comes from either
 * inflate overload, which builds the layout and passes its root to bind, or from bind called
 * directly on a root that already exists. bind looks up each required child in a fixed order and
 * wraps the header view in its own HeaderLayoutBinding. Only then does it call the private
 * constructor, so every instance that exists holds all of its views. A missing child stops
 * construction with a NullPointerException that names the first absent id.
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

/**
 * Every field is final and set once in the constructor, so a binding always points at the views
 * under the one root it was built from; a new root needs a new inflate or bind call.
 */
public final class ActivityBankDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the public main field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnPrevious;

  @NonNull
  public final ConstraintLayout clCheckbook;

  @NonNull
  public final TextInputEditText etAccountNumber;

  @NonNull
  public final TextInputEditText etBranchName;

  @NonNull
  public final TextInputEditText etIFSCCode;

  @NonNull
  public final TextInputEditText etNameAsPassbook;

  @NonNull
  public final TextInputEditText etSelectBank;

  /**
   * Each of the four guidelines is required like any other view, so removing one from the layout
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
   * A nested binding rather than a raw view: bind hands the view found under R.id.header to
   * HeaderLayoutBinding.bind and stores the result here.
   */
  @NonNull
  public final HeaderLayoutBinding header;

  @NonNull
  public final AppCompatImageView ivEditPassbookImage;

  @NonNull
  public final AppCompatImageView ivPassbookImageUpload;

  @NonNull
  public final AppCompatImageView ivPassbookUploadedImage;

  /**
   * Same ConstraintLayout as rootView; bind takes it by casting the root, not by an id lookup, so
   * it can never be the view reported missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextInputLayout textInputLayoutAccountNumber;

  @NonNull
  public final TextInputLayout textInputLayoutBank;

  @NonNull
  public final TextInputLayout textInputLayoutBranchName;

  @NonNull
  public final TextInputLayout textInputLayoutIFSCCOde;

  @NonNull
  public final TextInputLayout textInputLayoutName;

  @NonNull
  public final AppCompatTextView tvBankDetailsText;

  @NonNull
  public final AppCompatTextView tvCheckPhotoText;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * body just stores the references.
   */
  private ActivityBankDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull MaterialButton btnPrevious,
      @NonNull ConstraintLayout clCheckbook, @NonNull TextInputEditText etAccountNumber,
      @NonNull TextInputEditText etBranchName, @NonNull TextInputEditText etIFSCCode,
      @NonNull TextInputEditText etNameAsPassbook, @NonNull TextInputEditText etSelectBank,
      @NonNull Guideline guildLineBottom, @NonNull Guideline guildLineLeft,
      @NonNull Guideline guildLineRight, @NonNull Guideline guildLineTop,
      @NonNull HeaderLayoutBinding header, @NonNull AppCompatImageView ivEditPassbookImage,
      @NonNull AppCompatImageView ivPassbookImageUpload,
      @NonNull AppCompatImageView ivPassbookUploadedImage, @NonNull ConstraintLayout main,
      @NonNull TextInputLayout textInputLayoutAccountNumber,
      @NonNull TextInputLayout textInputLayoutBank,
      @NonNull TextInputLayout textInputLayoutBranchName,
      @NonNull TextInputLayout textInputLayoutIFSCCOde,
      @NonNull TextInputLayout textInputLayoutName, @NonNull AppCompatTextView tvBankDetailsText,
      @NonNull AppCompatTextView tvCheckPhotoText) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.clCheckbook = clCheckbook;
    this.etAccountNumber = etAccountNumber;
    this.etBranchName = etBranchName;
    this.etIFSCCode = etIFSCCode;
    this.etNameAsPassbook = etNameAsPassbook;
    this.etSelectBank = etSelectBank;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.guildLineTop = guildLineTop;
    this.header = header;
    this.ivEditPassbookImage = ivEditPassbookImage;
    this.ivPassbookImageUpload = ivPassbookImageUpload;
    this.ivPassbookUploadedImage = ivPassbookUploadedImage;
    this.main = main;
    this.textInputLayoutAccountNumber = textInputLayoutAccountNumber;
    this.textInputLayoutBank = textInputLayoutBank;
    this.textInputLayoutBranchName = textInputLayoutBranchName;
    this.textInputLayoutIFSCCOde = textInputLayoutIFSCCOde;
    this.textInputLayoutName = textInputLayoutName;
    this.tvBankDetailsText = tvBankDetailsText;
    this.tvCheckPhotoText = tvCheckPhotoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root's layout attributes are not resolved
   * against any container and the caller has to place the root itself.
   */
  @NonNull
  public static ActivityBankDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false as attachToRoot and then calls addView by hand if attachToParent is true;
   * parent is still given to the inflater so the root gets layout params suited to it. When
   * attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityBankDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bank_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so if bind throws for a missing view, the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBankDetailsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing id is reported below.
    int id;
    // id is assigned before each lookup, so a null result followed by break missingId leaves id
    // naming that view; the code after the block runs only through such a break, because the
    // success path returns.
    missingId: {
      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      MaterialButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.clCheckbook;
      ConstraintLayout clCheckbook = ViewBindings.findChildViewById(rootView, id);
      if (clCheckbook == null) {
        break missingId;
      }

      id = R.id.etAccountNumber;
      TextInputEditText etAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (etAccountNumber == null) {
        break missingId;
      }

      id = R.id.etBranchName;
      TextInputEditText etBranchName = ViewBindings.findChildViewById(rootView, id);
      if (etBranchName == null) {
        break missingId;
      }

      id = R.id.etIFSCCode;
      TextInputEditText etIFSCCode = ViewBindings.findChildViewById(rootView, id);
      if (etIFSCCode == null) {
        break missingId;
      }

      id = R.id.etNameAsPassbook;
      TextInputEditText etNameAsPassbook = ViewBindings.findChildViewById(rootView, id);
      if (etNameAsPassbook == null) {
        break missingId;
      }

      id = R.id.etSelectBank;
      TextInputEditText etSelectBank = ViewBindings.findChildViewById(rootView, id);
      if (etSelectBank == null) {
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
      // Fetched as a plain View, because its inner views are resolved by HeaderLayoutBinding.bind;
      // it is null-checked here before being passed on.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_header = HeaderLayoutBinding.bind(header);

      id = R.id.ivEditPassbookImage;
      AppCompatImageView ivEditPassbookImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEditPassbookImage == null) {
        break missingId;
      }

      id = R.id.ivPassbookImageUpload;
      AppCompatImageView ivPassbookImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivPassbookImageUpload == null) {
        break missingId;
      }

      id = R.id.ivPassbookUploadedImage;
      AppCompatImageView ivPassbookUploadedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPassbookUploadedImage == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast. A root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view NullPointerException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textInputLayoutAccountNumber;
      TextInputLayout textInputLayoutAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutAccountNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayoutBank;
      TextInputLayout textInputLayoutBank = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutBank == null) {
        break missingId;
      }

      id = R.id.textInputLayoutBranchName;
      TextInputLayout textInputLayoutBranchName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutBranchName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutIFSCCOde;
      TextInputLayout textInputLayoutIFSCCOde = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutIFSCCOde == null) {
        break missingId;
      }

      id = R.id.textInputLayoutName;
      TextInputLayout textInputLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutName == null) {
        break missingId;
      }

      id = R.id.tvBankDetailsText;
      AppCompatTextView tvBankDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (tvBankDetailsText == null) {
        break missingId;
      }

      id = R.id.tvCheckPhotoText;
      AppCompatTextView tvCheckPhotoText = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckPhotoText == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; rootView is cast again for the
      // private field, which gives the same object as main.
      return new ActivityBankDetailsBinding((ConstraintLayout) rootView, btnNext, btnPrevious,
          clCheckbook, etAccountNumber, etBranchName, etIFSCCode, etNameAsPassbook,
          etSelectBank, guildLineBottom, guildLineLeft, guildLineRight, guildLineTop,
          binding_header, ivEditPassbookImage, ivPassbookImageUpload, ivPassbookUploadedImage,
          main, textInputLayoutAccountNumber, textInputLayoutBank, textInputLayoutBranchName,
          textInputLayoutIFSCCOde, textInputLayoutName, tvBankDetailsText, tvCheckPhotoText);
    }
    // For example, if etBranchName is absent, the lookups for btnNext, btnPrevious, clCheckbook
    // and etAccountNumber succeed, id still holds R.id.etBranchName at the break, and
    // getResourceName turns it into a name of the form package:id/etBranchName for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
