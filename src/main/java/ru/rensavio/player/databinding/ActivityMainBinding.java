/*
 * Binds the main player screen's layout to typed fields: a DrawerLayout root, a navigation view, a
 * toolbar, playback buttons, a progress bar, album art, and text views for track, station, time
 * and sleep-timer details. `inflate` builds the tree and passes it to `bind`, which looks up each
 * required child in a fixed order and throws naming the first id it cannot find. The DrawerLayout
 * is not searched for, because the root view itself fills the `drawerLayout` field.
 */
package ru.rensavio.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import ru.rensavio.player.R;

/**
 * Binding for R.layout.activity_main; the root DrawerLayout is also the drawerLayout field.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as `drawerLayout`; both are set from the root view passed to `bind`.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton btnDislike;

  @NonNull
  public final ImageButton btnLike;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnVolume;

  /**
   * Exposed publicly so callers can reach the drawer without casting `getRoot`.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivAlbumCover;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvSleepTimer;

  @NonNull
  public final TextView tvStationName;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvTrackTitle;

  /**
   * Receives the root twice, once as `rootView` and once as `drawerLayout`, so both fields refer
   * to one view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton btnDislike, @NonNull ImageButton btnLike, @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnVolume, @NonNull DrawerLayout drawerLayout, @NonNull ImageView ivAlbumCover, @NonNull NavigationView navView, @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar, @NonNull TextView tvAlbum, @NonNull TextView tvArtist, @NonNull TextView tvCurrentTime, @NonNull TextView tvSleepTimer, @NonNull TextView tvStationName, @NonNull TextView tvTotalTime, @NonNull TextView tvTrackTitle) {
    this.rootView = rootView;
    this.btnDislike = btnDislike;
    this.btnLike = btnLike;
    this.btnPlayPause = btnPlayPause;
    this.btnVolume = btnVolume;
    this.drawerLayout = drawerLayout;
    this.ivAlbumCover = ivAlbumCover;
    this.navView = navView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvAlbum = tvAlbum;
    this.tvArtist = tvArtist;
    this.tvCurrentTime = tvCurrentTime;
    this.tvSleepTimer = tvSleepTimer;
    this.tvStationName = tvStationName;
    this.tvTotalTime = tvTotalTime;
    this.tvTrackTitle = tvTrackTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; attaching happens only through the explicit
    // `addView` below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its id in `id`, so a `break` leaves the id of the first absent
    // view for the error.
    missingId: {
      id = R.id.btnDislike;
      ImageButton btnDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnDislike == null) {
        break missingId;
      }

      id = R.id.btnLike;
      ImageButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnVolume;
      ImageButton btnVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnVolume == null) {
        break missingId;
      }

      // No lookup takes place here: the root itself is the drawer, so this step cannot fail by
      // breaking out, although the cast throws if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.ivAlbumCover;
      ImageView ivAlbumCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumCover == null) {
        break missingId;
      }

      // The navigation view is required like every other child, so a layout without it cannot be
      // bound.
      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tvArtist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvSleepTimer;
      TextView tvSleepTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTimer == null) {
        break missingId;
      }

      id = R.id.tvStationName;
      TextView tvStationName = ViewBindings.findChildViewById(rootView, id);
      if (tvStationName == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tvTrackTitle;
      TextView tvTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackTitle == null) {
        break missingId;
      }

      // Reached only after all fifteen searched views were found; the root is passed as both
      // `rootView` and `drawerLayout`.
      return new ActivityMainBinding((DrawerLayout) rootView, btnDislike, btnLike, btnPlayPause, btnVolume, drawerLayout, ivAlbumCover, navView, progressBar, toolbar, tvAlbum, tvArtist, tvCurrentTime, tvSleepTimer, tvStationName, tvTotalTime, tvTrackTitle);
    }
    // Turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
