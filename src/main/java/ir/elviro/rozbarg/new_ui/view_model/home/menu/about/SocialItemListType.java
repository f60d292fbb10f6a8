/*
 * Gson type token capturing List<SocialItem>, so JSON arrays deserialize into social item lists.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.about;

import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.SocialItem;

import java.util.List;

 class SocialItemListType extends TypeToken<List<SocialItem>> {
    /**
     * Held reference; the captured type ignores it.
     */
    final AboutActivity aboutActivity;

    SocialItemListType(final AboutActivity aboutActivity) {
        super();
        this.aboutActivity = aboutActivity;
    }
}
