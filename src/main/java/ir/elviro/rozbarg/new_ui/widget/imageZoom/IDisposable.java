/*
 * Declares a one-method contract with a no-argument, no-result dispose(); each implementation
 * decides what it releases.
 */
package ir.elviro.rozbarg.new_ui.widget.imageZoom;

public interface IDisposable {
  void dispose();
}
