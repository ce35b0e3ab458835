/*
 * Depth-first search of a view tree for the first DefaultTitlebar, so tests can reach a title
 * bar's title and menu views.
 */
package cn.melvirio.medicine.customer.ui.fourth;

import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;

/** Finds the title bar that a fragment or screen built in code. */
final class AppTestViews {

    /**
     * Returns root if it is itself a title bar. Otherwise it recurses through the children in
     * index order and returns the first match, or null if none is found.
     */
    static DefaultTitlebar titlebar(View root) {
        if (root instanceof DefaultTitlebar) {
            return (DefaultTitlebar) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DefaultTitlebar t = titlebar(((ViewGroup) root).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
