/*
 * Turns the line2 layout into a binding that holds nothing but its root View; inflate builds the
 * tree and bind wraps it.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivilia.e_tech.R;

/**
 * Binds line2, a divider line with no child views, so only the root is kept.
 */
public final class Line2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private Line2Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Line2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Line2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.line2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Line2Binding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit null check is the only error bind can raise,
    // and its message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast to View is a no-op, so any view type is accepted as root.
    return new Line2Binding((View) rootView);
  }
}
