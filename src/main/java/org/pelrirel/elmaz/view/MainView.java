/*
 * Callback for a view told it has become the displayed screen.
 */
package org.pelrirel.elmaz.view;

public interface MainView {
    void onViewDisplayed();
}
