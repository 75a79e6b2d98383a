/*
 * Wraps the activity_generated_transaction_status layout so an activity can reach its buttons,
 * guidelines, status text views, header and waiting animation through typed final fields instead
 * of repeated lookups. Callers either call inflate, which builds the view tree from the layout
 * resource and passes it to bind, or call bind directly on an existing tree. bind looks up each
 * required child by ID in a fixed order and stops at the first one it cannot find, throwing an
 * exception that names that ID. The root must be a ConstraintLayout, because it is returned by
 * getRoot and also stored as the main field.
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.ri.rechargeportal.R;

public final class ActivityGeneratedTransactionStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnGo;

  @NonNull
  public final MaterialButton btnPayAgain;

  @NonNull
  public final Guideline guildLineBottom;

  @NonNull
  public final Guideline guildLineLeft;

  @NonNull
  public final Guideline guildLineRight;

  @NonNull
  public final HeaderLayoutBinding header;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView tvAmount;

  @NonNull
  public final AppCompatTextView tvBalanceType;

  @NonNull
  public final AppCompatTextView tvPaymentMode;

  @NonNull
  public final AppCompatTextView tvStatus;

  @NonNull
  public final LottieAnimationView waitingAnim;

  private ActivityGeneratedTransactionStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnGo, @NonNull MaterialButton btnPayAgain,
      @NonNull Guideline guildLineBottom, @NonNull Guideline guildLineLeft,
      @NonNull Guideline guildLineRight, @NonNull HeaderLayoutBinding header,
      @NonNull ConstraintLayout main, @NonNull AppCompatTextView tvAmount,
      @NonNull AppCompatTextView tvBalanceType, @NonNull AppCompatTextView tvPaymentMode,
      @NonNull AppCompatTextView tvStatus, @NonNull LottieAnimationView waitingAnim) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.btnPayAgain = btnPayAgain;
    this.guildLineBottom = guildLineBottom;
    this.guildLineLeft = guildLineLeft;
    this.guildLineRight = guildLineRight;
    this.header = header;
    this.main = main;
    this.tvAmount = tvAmount;
    this.tvBalanceType = tvBalanceType;
    this.tvPaymentMode = tvPaymentMode;
    this.tvStatus = tvStatus;
    this.waitingAnim = waitingAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneratedTransactionStatusBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, so the caller attaches it
    // afterwards, for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneratedTransactionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout's own root as the return value, since LayoutInflater returns
    // the parent instead when attaching; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_generated_transaction_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneratedTransactionStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID that failed,
    // so the code after the block can report it; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.btnGo;
      MaterialButton btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.btnPayAgain;
      MaterialButton btnPayAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnPayAgain == null) {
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

      id = R.id.header;
      // Found as a plain View because the header binding's bind method builds its own typed fields
      // from it on the next line.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderLayoutBinding binding_header = HeaderLayoutBinding.bind(header);

      // No lookup is made for main because it is the root itself; a root that is not a
      // ConstraintLayout fails here with ClassCastException instead of the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tvAmount;
      AppCompatTextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvBalanceType;
      AppCompatTextView tvBalanceType = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceType == null) {
        break missingId;
      }

      id = R.id.tvPaymentMode;
      AppCompatTextView tvPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMode == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      AppCompatTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.waiting_anim;
      LottieAnimationView waitingAnim = ViewBindings.findChildViewById(rootView, id);
      if (waitingAnim == null) {
        break missingId;
      }

      return new ActivityGeneratedTransactionStatusBinding((ConstraintLayout) rootView, btnGo,
          btnPayAgain, guildLineBottom, guildLineLeft, guildLineRight, binding_header, main,
          tvAmount, tvBalanceType, tvPaymentMode, tvStatus, waitingAnim);
    }
    // Turns the failed numeric ID into its full resource name, for example
    // com.ri.rechargeportal:id/tvStatus, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
