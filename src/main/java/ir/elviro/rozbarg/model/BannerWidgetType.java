/*
 * Maps widget identifier strings to banner widget layouts, and getID returns the identifier of a
 * constant.
 */
package ir.elviro.rozbarg.model;

public enum BannerWidgetType {
    Thin("eq6am74064z0vpbn"),
    Mid("bml0wd39b5pkznag"),
    Large("qnwmkv5704blag6r"),
    TwoMid("dqb9073ap3ekzgrm"),
    None("");

    private String type;

    BannerWidgetType(String type) {
        this.type = type;
    }

    /**
     * The match ignores case; null or an unknown id returns None, and so does the empty string.
     */
    public static BannerWidgetType getWidgetBannerType(String type) {
        for (BannerWidgetType value : values()) {
            if (value.type.equalsIgnoreCase(type))
                return value;
        }
        return None;
    }

    public String getID(){
        return type;
    }

}
