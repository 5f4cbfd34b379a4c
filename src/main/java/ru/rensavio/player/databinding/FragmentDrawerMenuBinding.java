/*
 * Binds the fragment_drawer_menu layout: five LinearLayout children are looked up by ID and
 * exposed as public fields, with the LinearLayout root kept for getRoot. Instances come only from
 * bind, reached directly or through either inflate overload after the layout is inflated. bind
 * throws if any of the five is absent, so no field is ever null.
 */
package ru.rensavio.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rensavio.player.R;

public final class FragmentDrawerMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout menuAbout;

  @NonNull
  public final LinearLayout menuFavorites;

  @NonNull
  public final LinearLayout menuHistory;

  @NonNull
  public final LinearLayout menuPremium;

  @NonNull
  public final LinearLayout menuSettings;

  /**
   * Positional, and all six parameters share one type, so bind must pass the views in this order;
   * a swap would compile and silently bind the wrong views.
   */
  private FragmentDrawerMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout menuAbout, @NonNull LinearLayout menuFavorites,
      @NonNull LinearLayout menuHistory, @NonNull LinearLayout menuPremium,
      @NonNull LinearLayout menuSettings) {
    this.rootView = rootView;
    this.menuAbout = menuAbout;
    this.menuFavorites = menuFavorites;
    this.menuHistory = menuHistory;
    this.menuPremium = menuPremium;
    this.menuSettings = menuSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root, not the parent, is returned, while a non-null parent
    // still supplies layout params. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every search, so on a break it holds the ID of the first missing
    // view and the remaining searches never run.
    missingId: {
      id = R.id.menuAbout;
      LinearLayout menuAbout = ViewBindings.findChildViewById(rootView, id);
      if (menuAbout == null) {
        break missingId;
      }

      id = R.id.menuFavorites;
      LinearLayout menuFavorites = ViewBindings.findChildViewById(rootView, id);
      if (menuFavorites == null) {
        break missingId;
      }

      id = R.id.menuHistory;
      LinearLayout menuHistory = ViewBindings.findChildViewById(rootView, id);
      if (menuHistory == null) {
        break missingId;
      }

      id = R.id.menuPremium;
      LinearLayout menuPremium = ViewBindings.findChildViewById(rootView, id);
      if (menuPremium == null) {
        break missingId;
      }

      id = R.id.menuSettings;
      LinearLayout menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentDrawerMenuBinding((LinearLayout) rootView, menuAbout, menuFavorites,
          menuHistory, menuPremium, menuSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
