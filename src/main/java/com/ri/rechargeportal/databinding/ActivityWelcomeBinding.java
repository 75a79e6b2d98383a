/*
 * Collects the views of the welcome screen layout, a top background frame, wave and circle images,
 * two text views and four guidelines, under one object with a ConstraintLayout root. inflate
 * builds the tree and delegates to bind; bind can also take a tree inflated elsewhere. bind checks
 * the ids one by one in a fixed order and throws a NullPointerException naming the first one
 * absent, so a returned binding has every field set. The main field and getRoot refer to the same
 * root.
 */
package com.ri.rechargeportal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ri.rechargeportal.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flTopBG;

  @NonNull
  public final Guideline guildLineBottom;

  @NonNull
  public final Guideline guildLineLeft;

  @NonNull
  public final Guideline guildLineRight;

  @NonNull
  public final Guideline guildLineTop;

  @NonNull
  public final AppCompatImageView ivBottomWave;

  @NonNull
  public final AppCompatImageView ivBottomWave2;

  @NonNull
  public final AppCompatImageView leftCircle;

  /**
   * An alias for rootView set by a cast in bind, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatImageView rightCircle;

  @NonNull
  public final AppCompatTextView tvSubTitleText;

  @NonNull
  public final AppCompatTextView tvWelcomeText;

  /**
   * Private so that a binding exists only after bind has found every view; all fields are final
   * and set once.
   */
  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flTopBG,
      @NonNull Guideline guildLineBottom, @NonNull Guideline guildLineLeft,
      @NonNull Guideline guildLineRight, @NonNull Guideline guildLineTop,
      @NonNull AppCompatImageView ivBottomWave, @NonNull AppCompatImageView ivBottomWave2,
      @NonNull AppCompatImageView leftCircle, @NonNull ConstraintLayout main,
      @NonNull AppCompatImageView rightCircle, @NonNull AppCompatTextView tvSubTitleText,
      @NonNull AppCompatTextView tvWelcomeText) {
    this.rootView = rootView;
    this.flTopBG = flTopBG;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.guildLineTop = guildLineTop;
    this.ivBottomWave = ivBottomWave;
    this.ivBottomWave2 = ivBottomWave2;
    this.leftCircle = leftCircle;
    this.main = main;
    this.rightCircle = rightCircle;
    this.tvSubTitleText = tvSubTitleText;
    this.tvWelcomeText = tvWelcomeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root is neither added anywhere nor given a
   * container's layout params.
   */
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies parent's layout params to the root; adding
    // is left to the next step so it happens at most once.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // With attachToParent true a null parent fails at addView, so callers pass a parent whenever
    // they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // Each step stores the id before looking it up, so a break leaves id on the failing view.
    // Example: with flTopBG through ivBottomWave present and ivBottomWave2 absent, the error names
    // ivBottomWave2 and the later ids are never checked.
    missingId: {
      id = R.id.flTopBG;
      FrameLayout flTopBG = ViewBindings.findChildViewById(rootView, id);
      if (flTopBG == null) {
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

      id = R.id.ivBottomWave;
      AppCompatImageView ivBottomWave = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomWave == null) {
        break missingId;
      }

      id = R.id.ivBottomWave2;
      AppCompatImageView ivBottomWave2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomWave2 == null) {
        break missingId;
      }

      id = R.id.leftCircle;
      AppCompatImageView leftCircle = ViewBindings.findChildViewById(rootView, id);
      if (leftCircle == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, so it cannot trigger the missing-id
      // path; a root that is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rightCircle;
      AppCompatImageView rightCircle = ViewBindings.findChildViewById(rootView, id);
      if (rightCircle == null) {
        break missingId;
      }

      id = R.id.tvSubTitleText;
      AppCompatTextView tvSubTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleText == null) {
        break missingId;
      }

      id = R.id.tvWelcomeText;
      AppCompatTextView tvWelcomeText = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeText == null) {
        break missingId;
      }

      return new ActivityWelcomeBinding((ConstraintLayout) rootView, flTopBG, guildLineBottom,
          guildLineLeft, guildLineRight, guildLineTop, ivBottomWave, ivBottomWave2, leftCircle,
          main, rightCircle, tvSubTitleText, tvWelcomeText);
    }
    // The resource name comes back in package:type/entry form, so the message ends with id/ and
    // the view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
