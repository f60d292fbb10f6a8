/*
 * Callback interface that hands a clicked item to the listener as an untyped Object.
 */
package ir.elviro.rozbarg.iface;

public interface ClickListener {
    void onClickListener(Object item);
}
