/*
 * Holds whether an update exists, whether it must be taken, and a path. Each value is filled
 * through its setter.
 */
package ir.elviro.rozbarg.model;

public class UpdateResult {

    private boolean force;
    private boolean hasUpdate;
    private String path;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
