/*
 * The text of one tag; TagView reads this package-private field directly.
 */
package ir.elviro.rozbarg.new_ui.widget.tagview;

public class Tag {
    final String text;

    public Tag(String text) {
        this.text = text;
    }
}
