/*
 * Binds SearchCountryActivity's list, search field and cancel button to its listView and keyword
 * fields, and forwards list item clicks and cancel clicks to the activity's onItemClick and
 * onClick. The constructor does all lookups and listener wiring in one pass against a root view.
 * unbind undoes it: it clears both activity fields and detaches both listeners, and it can run
 * only once per binding.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class SearchCountryActivity_ViewBinding implements Unbinder {
  private SearchCountryActivity target;

  private View view2131297916;

  private View view2131296558;

  @UiThread
  public SearchCountryActivity_ViewBinding(SearchCountryActivity target) {
    // Uses the window's decor view as the root, so every id lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCountryActivity_ViewBinding(final SearchCountryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names both the field
    // and the method that need this view in that error.
    view = Utils.findRequiredView(source, R.id.listview, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.listview, "field 'listView'", ListView.class);
    // Kept so unbind can detach the item click listener from this exact view.
    view2131297916 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.keyword = Utils.findRequiredViewAsType(source, R.id.content, "field 'keyword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view2131296558 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCountryActivity target = this.target;
    // A second unbind call fails here, because the target field was already set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.keyword = null;

    ((AdapterView<?>) view2131297916).setOnItemClickListener(null);
    view2131297916 = null;
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
  }
}
