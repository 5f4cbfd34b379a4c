/*
 * Holds typed references to the views of the activity_sleep_timer layout so callers avoid repeated
 * view lookups. Either inflate overload inflates that layout and passes the root to bind, and bind
 * can also be called directly on a view already inflated from it. bind resolves fourteen child
 * views by ID and throws on the first one that is absent, so every public field is non-null in any
 * instance it returns. The layout root must be a LinearLayout, because bind casts it.
 */
package ru.rensavio.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ru.rensavio.player.R;

public final class ActivitySleepTimerBinding implements ViewBinding {
  /**
   * The same object bind received, kept so getRoot can return it; every public field below is a
   * view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor and is never null, because bind refuses
   * to build an instance when any lookup fails.
   */
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final Chip chip120;

  @NonNull
  public final Chip chip15;

  @NonNull
  public final Chip chip150;

  @NonNull
  public final Chip chip180;

  @NonNull
  public final Chip chip30;

  @NonNull
  public final Chip chip45;

  @NonNull
  public final Chip chip60;

  @NonNull
  public final Chip chip90;

  @NonNull
  public final ChipGroup chipGroupPresets;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCurrentStatus;

  @NonNull
  public final TextView tvError;

  /**
   * Arguments are positional and all eight chips share the type Chip, so bind must pass them in
   * exactly this order; swapping two would still compile but tie each field to the wrong view.
   */
  private ActivitySleepTimerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnStart,
      @NonNull Chip chip120, @NonNull Chip chip15, @NonNull Chip chip150, @NonNull Chip chip180,
      @NonNull Chip chip30, @NonNull Chip chip45, @NonNull Chip chip60, @NonNull Chip chip90,
      @NonNull ChipGroup chipGroupPresets, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCurrentStatus, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnStart = btnStart;
    this.chip120 = chip120;
    this.chip15 = chip15;
    this.chip150 = chip150;
    this.chip180 = chip180;
    this.chip30 = chip30;
    this.chip45 = chip45;
    this.chip60 = chip60;
    this.chip90 = chip90;
    this.chipGroupPresets = chipGroupPresets;
    this.toolbar = toolbar;
    this.tvCurrentStatus = tvCurrentStatus;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so nothing is attached and the root gets no layout params derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself instead of the parent, while a non-null
    // parent still supplies layout params; attaching happens separately. With attachToParent true
    // the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_sleep_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySleepTimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID into id before searching, so a null result that breaks out of this
    // block leaves id naming the first missing view, and the later lookups are skipped.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnStart;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.chip120;
      Chip chip120 = ViewBindings.findChildViewById(rootView, id);
      if (chip120 == null) {
        break missingId;
      }

      id = R.id.chip15;
      Chip chip15 = ViewBindings.findChildViewById(rootView, id);
      if (chip15 == null) {
        break missingId;
      }

      id = R.id.chip150;
      Chip chip150 = ViewBindings.findChildViewById(rootView, id);
      if (chip150 == null) {
        break missingId;
      }

      id = R.id.chip180;
      Chip chip180 = ViewBindings.findChildViewById(rootView, id);
      if (chip180 == null) {
        break missingId;
      }

      id = R.id.chip30;
      Chip chip30 = ViewBindings.findChildViewById(rootView, id);
      if (chip30 == null) {
        break missingId;
      }

      id = R.id.chip45;
      Chip chip45 = ViewBindings.findChildViewById(rootView, id);
      if (chip45 == null) {
        break missingId;
      }

      id = R.id.chip60;
      Chip chip60 = ViewBindings.findChildViewById(rootView, id);
      if (chip60 == null) {
        break missingId;
      }

      id = R.id.chip90;
      Chip chip90 = ViewBindings.findChildViewById(rootView, id);
      if (chip90 == null) {
        break missingId;
      }

      id = R.id.chipGroupPresets;
      ChipGroup chipGroupPresets = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPresets == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCurrentStatus;
      TextView tvCurrentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentStatus == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivitySleepTimerBinding((LinearLayout) rootView, btnCancel, btnStart, chip120,
          chip15, chip150, chip180, chip30, chip45, chip60, chip90, chipGroupPresets, toolbar,
          tvCurrentStatus, tvError);
    }
    // getResourceName gives the package:type/entry form of the ID, so the message names the view
    // rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
