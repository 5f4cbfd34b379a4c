/*
 * Gives typed access to the views of the activity_premium layout: its LinearLayout root, the
 * toolbar and the description text. Both inflate overloads inflate the layout unattached, add the
 * root to the parent themselves when asked, and then pass it to bind. bind looks up each required
 * child by id and throws a NullPointerException naming the resource of the first id it cannot
 * find, so the layout and this class must keep the same ids.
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

import ru.rensavio.player.R;

/**
 * Binding for R.layout.activity_premium: toolbar and the premium description.
 */
public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvPremiumDescription;

  private ActivityPremiumBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull TextView tvPremiumDescription) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvPremiumDescription = tvPremiumDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which bind needs; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id still holding the id it searched for, and the code
    // after the block turns that id into a resource name for the message.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPremiumDescription;
      TextView tvPremiumDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumDescription == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ActivityPremiumBinding((LinearLayout) rootView, toolbar, tvPremiumDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
