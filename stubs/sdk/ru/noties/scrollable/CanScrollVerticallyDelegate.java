// Stands in for ru.noties.scrollable's CanScrollVerticallyDelegate.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    /** Whether the layout's content can still scroll in the direction (negative: towards its top). */
    boolean canScrollVertically(int direction);
}
