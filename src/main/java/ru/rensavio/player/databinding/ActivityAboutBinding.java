/*
 * Binds the About screen's layout, whose root is a LinearLayout, to typed references for its logo,
 * toolbar, contact rows and text views. The `inflate` overloads build the view tree and pass it to
 * `bind`, which looks up each required child by id and stops at the first one that is absent.
 * Every field is final and set once in the private constructor, so a binding either has all of its
 * views or is never created.
 */
package ru.rensavio.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import ru.rensavio.player.R;

/**
 * Binding for R.layout.activity_about; the e-mail and website rows are the llEmail and llWebsite layouts.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private and returned by `getRoot`; it is the view passed to `bind`, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The e-mail and website rows are exposed as containers in addition to their inner `tvEmail` and
   * `tvWebsite` text views.
   */
  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llWebsite;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFeatures;

  @NonNull
  public final TextView tvThanks;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvWebsite;

  /**
   * Only `bind` calls this, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo, @NonNull LinearLayout llEmail, @NonNull LinearLayout llWebsite, @NonNull MaterialToolbar toolbar, @NonNull TextView tvAppName, @NonNull TextView tvCopyright, @NonNull TextView tvDescription, @NonNull TextView tvEmail, @NonNull TextView tvFeatures, @NonNull TextView tvThanks, @NonNull TextView tvVersion, @NonNull TextView tvWebsite) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.llEmail = llEmail;
    this.llWebsite = llWebsite;
    this.toolbar = toolbar;
    this.tvAppName = tvAppName;
    this.tvCopyright = tvCopyright;
    this.tvDescription = tvDescription;
    this.tvEmail = tvEmail;
    this.tvFeatures = tvFeatures;
    this.tvThanks = tvThanks;
    this.tvVersion = tvVersion;
    this.tvWebsite = tvWebsite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a parent only supplies layout parameters;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // When asked to attach, the root is added to `parent` by hand before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id in `id` before searching, so a `break` out of this block leaves
    // the id of the first missing view for the error message.
    missingId: {
      // The lookups run in a fixed order; if several views are absent, only the first one in this
      // order is reported.
      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.llEmail;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.llWebsite;
      LinearLayout llWebsite = ViewBindings.findChildViewById(rootView, id);
      if (llWebsite == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvCopyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvFeatures;
      TextView tvFeatures = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatures == null) {
        break missingId;
      }

      id = R.id.tvThanks;
      TextView tvThanks = ViewBindings.findChildViewById(rootView, id);
      if (tvThanks == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvWebsite;
      TextView tvWebsite = ViewBindings.findChildViewById(rootView, id);
      if (tvWebsite == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found their views; the cast throws if the root is not
      // a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, ivLogo, llEmail, llWebsite, toolbar, tvAppName, tvCopyright, tvDescription, tvEmail, tvFeatures, tvThanks, tvVersion, tvWebsite);
    }
    // The failing id is turned into its resource name so that the exception names the missing view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
