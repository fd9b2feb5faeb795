// Stands in for ru.noties.scrollable's CanScrollVerticallyDelegate (obfuscated as a).
package ru.noties.scrollable;

public interface a {
    /** Whether the layout's content can still scroll in the direction (negative: towards its top). */
    boolean a(int direction);
}
