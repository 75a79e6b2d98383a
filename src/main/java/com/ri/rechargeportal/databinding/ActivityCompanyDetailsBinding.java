/*
 * Binds the company details screen layout to typed fields: shop and GST inputs with their layouts,
 * shop and GST image views, navigation buttons, guidelines and a nested header binding. Callers
 * obtain an instance through an inflate overload, which builds the layout and passes its root to
 * bind, or by calling bind on a root they already hold. bind resolves each required child by id in
 * a fixed sequence and wraps the header view in HeaderLayoutBinding. Only after all lookups
 * succeed does it call the private constructor, so no instance exists with a missing view. The
 * first id that cannot be found ends the call with a NullPointerException carrying that id's
 * resource name.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ri.rechargeportal.R;

/**
 * All thirty public view fields and the private root are final and assigned once, so each instance
 * stays tied to the view tree it was bound from.
 */
public final class ActivityCompanyDetailsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot and identical to main; both come from the same cast of the root
   * passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnPrevious;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etCity;

  @NonNull
  public final TextInputEditText etGSTNo;

  @NonNull
  public final TextInputEditText etPinCode;

  @NonNull
  public final TextInputEditText etShopName;

  @NonNull
  public final TextInputEditText etState;

  /**
   * The guidelines are required like every other child, so dropping any of the four from the
   * layout makes bind fail.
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
   * Holds a HeaderLayoutBinding built from the view under R.id.header, giving access to the
   * header's own children through that nested object.
   */
  @NonNull
  public final HeaderLayoutBinding header;

  @NonNull
  public final AppCompatImageView ivEditGSTImage;

  @NonNull
  public final AppCompatImageView ivEditShopImage;

  @NonNull
  public final AppCompatImageView ivGSTImageUpload;

  @NonNull
  public final AppCompatImageView ivGSTUploadedImage;

  @NonNull
  public final AppCompatImageView ivShopImageUpload;

  @NonNull
  public final AppCompatImageView ivShopUploadedImage;

  /**
   * Container for the shop and GST image views; it too is required, so the layout must keep an
   * llImages view for bind to succeed.
   */
  @NonNull
  public final LinearLayout llImages;

  /**
   * Refers to the root itself, obtained in bind by casting rather than by an id lookup; it is
   * therefore never named in the missing-view message.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextInputLayout textInputLayoutAddress;

  @NonNull
  public final TextInputLayout textInputLayoutCity;

  @NonNull
  public final TextInputLayout textInputLayoutGSTNumber;

  @NonNull
  public final TextInputLayout textInputLayoutPinCode;

  @NonNull
  public final TextInputLayout textInputLayoutShopName;

  @NonNull
  public final TextInputLayout textInputLayoutState;

  @NonNull
  public final AppCompatTextView tvCompanyDetailsText;

  @NonNull
  public final AppCompatTextView tvSelectGSTImageText;

  @NonNull
  public final AppCompatTextView tvSelectShopImageText;

  /**
   * Private so that bind is the only way in; by the time this runs, every argument has passed a
   * null check there.
   */
  private ActivityCompanyDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull MaterialButton btnPrevious,
      @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etCity,
      @NonNull TextInputEditText etGSTNo, @NonNull TextInputEditText etPinCode,
      @NonNull TextInputEditText etShopName, @NonNull TextInputEditText etState,
      @NonNull Guideline guildLineBottom, @NonNull Guideline guildLineLeft,
      @NonNull Guideline guildLineRight, @NonNull Guideline guildLineTop,
      @NonNull HeaderLayoutBinding header, @NonNull AppCompatImageView ivEditGSTImage,
      @NonNull AppCompatImageView ivEditShopImage, @NonNull AppCompatImageView ivGSTImageUpload,
      @NonNull AppCompatImageView ivGSTUploadedImage,
      @NonNull AppCompatImageView ivShopImageUpload,
      @NonNull AppCompatImageView ivShopUploadedImage, @NonNull LinearLayout llImages,
      @NonNull ConstraintLayout main, @NonNull TextInputLayout textInputLayoutAddress,
      @NonNull TextInputLayout textInputLayoutCity,
      @NonNull TextInputLayout textInputLayoutGSTNumber,
      @NonNull TextInputLayout textInputLayoutPinCode,
      @NonNull TextInputLayout textInputLayoutShopName,
      @NonNull TextInputLayout textInputLayoutState,
      @NonNull AppCompatTextView tvCompanyDetailsText,
      @NonNull AppCompatTextView tvSelectGSTImageText,
      @NonNull AppCompatTextView tvSelectShopImageText) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.etAddress = etAddress;
    this.etCity = etCity;
    this.etGSTNo = etGSTNo;
    this.etPinCode = etPinCode;
    this.etShopName = etShopName;
    this.etState = etState;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.guildLineTop = guildLineTop;
    this.header = header;
    this.ivEditGSTImage = ivEditGSTImage;
    this.ivEditShopImage = ivEditShopImage;
    this.ivGSTImageUpload = ivGSTImageUpload;
    this.ivGSTUploadedImage = ivGSTUploadedImage;
    this.ivShopImageUpload = ivShopImageUpload;
    this.ivShopUploadedImage = ivShopUploadedImage;
    this.llImages = llImages;
    this.main = main;
    this.textInputLayoutAddress = textInputLayoutAddress;
    this.textInputLayoutCity = textInputLayoutCity;
    this.textInputLayoutGSTNumber = textInputLayoutGSTNumber;
    this.textInputLayoutPinCode = textInputLayoutPinCode;
    this.textInputLayoutShopName = textInputLayoutShopName;
    this.textInputLayoutState = textInputLayoutState;
    this.tvCompanyDetailsText = tvCompanyDetailsText;
    this.tvSelectGSTImageText = tvSelectGSTImageText;
    this.tvSelectShopImageText = tvSelectShopImageText;
  }

  /**
   * Hands back the root given to bind, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attaching; without a parent, the layout
   * attributes on the root are not resolved against any container.
   */
  @NonNull
  public static ActivityCompanyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses false for attachToRoot; attaching, when requested, is done afterwards
   * with addView. parent is still passed so the inflater can produce fitting layout params. A true
   * attachToParent requires a non-null parent, since addView is called on it directly.
   */
  @NonNull
  public static ActivityCompanyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_company_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after addView, so a bind failure here leaves the new root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCompanyDetailsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing id is reported below.
    int id;
    // Before each lookup, id is set to the view's id. When a lookup returns null, break missingId
    // exits the block with id still set to that view. The throw after the block is reached only
    // this way, since a complete pass returns from inside the block.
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

      id = R.id.etAddress;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etCity;
      TextInputEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.etGSTNo;
      TextInputEditText etGSTNo = ViewBindings.findChildViewById(rootView, id);
      if (etGSTNo == null) {
        break missingId;
      }

      id = R.id.etPinCode;
      TextInputEditText etPinCode = ViewBindings.findChildViewById(rootView, id);
      if (etPinCode == null) {
        break missingId;
      }

      id = R.id.etShopName;
      TextInputEditText etShopName = ViewBindings.findChildViewById(rootView, id);
      if (etShopName == null) {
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
      // Taken as an untyped View because HeaderLayoutBinding.bind resolves the header's inner
      // views; the null check comes first so a missing header is reported under its own id.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_header = HeaderLayoutBinding.bind(header);

      id = R.id.ivEditGSTImage;
      AppCompatImageView ivEditGSTImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEditGSTImage == null) {
        break missingId;
      }

      id = R.id.ivEditShopImage;
      AppCompatImageView ivEditShopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEditShopImage == null) {
        break missingId;
      }

      id = R.id.ivGSTImageUpload;
      AppCompatImageView ivGSTImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivGSTImageUpload == null) {
        break missingId;
      }

      id = R.id.ivGSTUploadedImage;
      AppCompatImageView ivGSTUploadedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivGSTUploadedImage == null) {
        break missingId;
      }

      id = R.id.ivShopImageUpload;
      AppCompatImageView ivShopImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivShopImageUpload == null) {
        break missingId;
      }

      id = R.id.ivShopUploadedImage;
      AppCompatImageView ivShopUploadedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivShopUploadedImage == null) {
        break missingId;
      }

      id = R.id.llImages;
      LinearLayout llImages = ViewBindings.findChildViewById(rootView, id);
      if (llImages == null) {
        break missingId;
      }

      // The root is cast instead of looked up; if the layout's root is not a ConstraintLayout this
      // throws ClassCastException, not the missing-view NullPointerException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textInputLayoutAddress;
      TextInputLayout textInputLayoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutAddress == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCity;
      TextInputLayout textInputLayoutCity = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCity == null) {
        break missingId;
      }

      id = R.id.textInputLayoutGSTNumber;
      TextInputLayout textInputLayoutGSTNumber = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutGSTNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayoutPinCode;
      TextInputLayout textInputLayoutPinCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutPinCode == null) {
        break missingId;
      }

      id = R.id.textInputLayoutShopName;
      TextInputLayout textInputLayoutShopName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutShopName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutState;
      TextInputLayout textInputLayoutState = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutState == null) {
        break missingId;
      }

      id = R.id.tvCompanyDetailsText;
      AppCompatTextView tvCompanyDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyDetailsText == null) {
        break missingId;
      }

      id = R.id.tvSelectGSTImageText;
      AppCompatTextView tvSelectGSTImageText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectGSTImageText == null) {
        break missingId;
      }

      id = R.id.tvSelectShopImageText;
      AppCompatTextView tvSelectShopImageText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectShopImageText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast a second time for the private
      // field, so rootView and main end up as the same object.
      return new ActivityCompanyDetailsBinding((ConstraintLayout) rootView, btnNext, btnPrevious,
          etAddress, etCity, etGSTNo, etPinCode, etShopName, etState, guildLineBottom, guildLineLeft,
          guildLineRight, guildLineTop, binding_header, ivEditGSTImage, ivEditShopImage,
          ivGSTImageUpload, ivGSTUploadedImage, ivShopImageUpload, ivShopUploadedImage, llImages,
          main, textInputLayoutAddress, textInputLayoutCity, textInputLayoutGSTNumber,
          textInputLayoutPinCode, textInputLayoutShopName, textInputLayoutState,
          tvCompanyDetailsText, tvSelectGSTImageText, tvSelectShopImageText);
    }
    // For example, if llImages is absent, the nineteen lookups before it succeed, id holds
    // R.id.llImages at the break, and the message names it in the form package:id/llImages. If
    // both etCity and tvSelectShopImageText are absent, only etCity is reported, because it comes
    // first in the lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
