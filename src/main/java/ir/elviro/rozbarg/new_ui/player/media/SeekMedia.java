/*
 * Wraps one boolean that is set at construction and can be changed later through setForward.
 */
package ir.elviro.rozbarg.new_ui.player.media;

public class SeekMedia {
    /**
     * This field is package-private, so classes in this package can also read or write it without
     * the accessors.
     */
    boolean forward;

    public SeekMedia(boolean forward) {
        this.forward = forward;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }
}
