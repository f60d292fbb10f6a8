/*
 * Bundles an integer progress value with a string, both given at construction.
 */
package ir.elviro.rozbarg.new_ui.player.media;

public class ProgressUpdate {
    public int progress=0;
    /**
     * The constructor never sets this, so it stays 0 unless assigned directly.
     */
    public int poercent=0;
    public String curent;

    public ProgressUpdate(int progress,String current) {
        this.progress = progress;
        this.curent = current;
    }
}
