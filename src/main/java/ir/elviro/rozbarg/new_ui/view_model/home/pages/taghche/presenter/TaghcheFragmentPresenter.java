/*
 * Keeps a Taghche fragment and a model built for that fragment, both set in the constructor; no
 * further behaviour is defined here.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.TaghcheFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.model.TaghcheFragmentModel;

public class TaghcheFragmentPresenter {
    private TaghcheFragment fragment;
    private TaghcheFragmentModel model;

    public TaghcheFragmentPresenter(TaghcheFragment fragment) {
        this.fragment = fragment;
        this.model = new TaghcheFragmentModel(fragment);
    }
}
