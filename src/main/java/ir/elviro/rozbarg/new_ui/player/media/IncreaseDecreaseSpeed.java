/*
 * Holds one boolean that is fixed at construction and only read afterwards.
 */
package ir.elviro.rozbarg.new_ui.player.media;

public class IncreaseDecreaseSpeed {
    private boolean increase = false;
    public IncreaseDecreaseSpeed(boolean increase) {
        this.increase = increase;
    }

    public boolean isIncrease() {
        return increase;
    }
}
