/*
 * Pairs an id with a display name; only the name can be read back.
 */
package ir.elviro.rozbarg.model;

public class TitleItem {

    private String id;
    private String name;

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
