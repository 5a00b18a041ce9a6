/*
 * Listener handed to the help pager; it sets the window title to the pageTitles entry at the
 * selectedPage index it receives.
 */
package com.rentatix.rentatix.help;

import com.rentatix.rentatix.ui.RentatixWindowView;

final class PagerListener implements com.deezapps.widget.a {

  PagerListener(ScrollHelpActivity activity, RentatixWindowView window) {
    this.activity = activity;
    this.window = window;
  }

  // Shows the title of the selected page
  @Override
  public final void a(int selectedPage) {
    window.setTitleText(activity.pageTitles.get(selectedPage));
  }

  final ScrollHelpActivity activity;
  final RentatixWindowView window;
}
