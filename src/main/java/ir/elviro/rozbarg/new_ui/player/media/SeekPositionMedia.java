/*
 * Carries one integer position that is set at construction.
 */
package ir.elviro.rozbarg.new_ui.player.media;

public class SeekPositionMedia {
    /**
     * There is no getter, so only classes in this package can read this.
     */
    int pos=0;

    public SeekPositionMedia(int pos) {
        this.pos = pos;
    }
}
