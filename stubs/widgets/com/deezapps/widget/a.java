// Plain stand-in for a third-party widget that can't be had here (com.deezapps.widget): the
// page-change listener of HorizontalPager, with the name this app uses.
package com.deezapps.widget;

/**
 * Hears which page the pager has moved to.
 */
public interface a {

    void a(int page);
}
