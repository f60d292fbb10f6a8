/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.IFace;

public interface TaghcheFragmentIFace {
}
