/*
 * Connects RequestSentActivity's annotated fields and click method to views found under a root
 * view, and undoes those links on unbind.
 */
package com.mivilia.e_tech.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivilia.e_tech.R;

public class RequestSentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RequestSentActivity target;

  private View btnOk;

  public RequestSentActivity_ViewBinding(RequestSentActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RequestSentActivity_ViewBinding(final RequestSentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'close'");
    btnOk = view;
    // The debouncing listener ignores further clicks until the main thread has moved on, so a
    // quick double tap calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    RequestSentActivity target = this.target;
    // Clearing this.target first makes a second unbind throw instead of clearing fields twice;
    // this class's views are released before super.unbind releases the base ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;

    btnOk.setOnClickListener(null);
    btnOk = null;

    super.unbind();
  }
}
