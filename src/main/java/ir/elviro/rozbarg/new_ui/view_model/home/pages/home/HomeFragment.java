/*
 * Abstract base that joins the shared fragment parent with the home-page view and calendar
 * callback contracts.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home;

import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.IFace.HomeFragmentIFace;
import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.CalenderActions;

public abstract class HomeFragment extends ParentFragment implements HomeFragmentIFace, CalenderActions {
}
