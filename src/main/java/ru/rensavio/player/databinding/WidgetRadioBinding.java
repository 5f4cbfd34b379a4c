/*
 * Binds the widget_radio layout: three image buttons and a text view are looked up among the
 * root's descendants. The LinearLayout root itself is exposed both through getRoot and as
 * widgetContainer. bind throws on the first of its four lookups that fails, and the inflate
 * overloads inflate the layout and then delegate to bind.
 */
package ru.rensavio.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rensavio.player.R;

public final class WidgetRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnWidgetDislike;

  @NonNull
  public final ImageButton btnWidgetLike;

  @NonNull
  public final ImageButton btnWidgetPlayPause;

  @NonNull
  public final TextView tvWidgetTrack;

  /**
   * Holds the same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout widgetContainer;

  private WidgetRadioBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnWidgetDislike, @NonNull ImageButton btnWidgetLike,
      @NonNull ImageButton btnWidgetPlayPause, @NonNull TextView tvWidgetTrack,
      @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.btnWidgetDislike = btnWidgetDislike;
    this.btnWidgetLike = btnWidgetLike;
    this.btnWidgetPlayPause = btnWidgetPlayPause;
    this.tvWidgetTrack = tvWidgetTrack;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root is returned with parent-derived layout params; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRadioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only four IDs are searched; on a break, id names the first missing one for the message
    // below.
    missingId: {
      id = R.id.btnWidgetDislike;
      ImageButton btnWidgetDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetDislike == null) {
        break missingId;
      }

      id = R.id.btnWidgetLike;
      ImageButton btnWidgetLike = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetLike == null) {
        break missingId;
      }

      id = R.id.btnWidgetPlayPause;
      ImageButton btnWidgetPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetPlayPause == null) {
        break missingId;
      }

      id = R.id.tvWidgetTrack;
      TextView tvWidgetTrack = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTrack == null) {
        break missingId;
      }

      // widgetContainer is the root view itself, so it is taken by cast rather than searched for,
      // and a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout widgetContainer = (LinearLayout) rootView;

      return new WidgetRadioBinding((LinearLayout) rootView, btnWidgetDislike, btnWidgetLike,
          btnWidgetPlayPause, tvWidgetTrack, widgetContainer);
    }
    // getResourceName expands the ID into its package:type/entry name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
