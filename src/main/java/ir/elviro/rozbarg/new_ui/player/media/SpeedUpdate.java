/*
 * Holds one integer speed that can be read and changed through its getter and setter.
 */
package ir.elviro.rozbarg.new_ui.player.media;

public class SpeedUpdate {
    /**
     * No range is checked, so any int is stored as given.
     */
    int speed;

    public SpeedUpdate(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
