package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.TaghcheFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.model.TaghcheFragmentModel;

public class TaghcheFragmentPresenter {
    private ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.TaghcheFragment TaghcheFragment;
    private TaghcheFragmentModel TaghcheFragmentModel;

    public TaghcheFragmentPresenter(TaghcheFragment TaghcheFragment) {
        this.TaghcheFragment = TaghcheFragment;
        this.TaghcheFragmentModel = new TaghcheFragmentModel(TaghcheFragment);
    }
}
