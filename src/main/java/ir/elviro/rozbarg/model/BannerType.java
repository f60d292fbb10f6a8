/*
 * Maps a banner type name to one of a fixed set of constants, with None as the fallback.
 */
package ir.elviro.rozbarg.model;

public enum BannerType {
    Link("link"),
    Subject("subject"),
    Podcast("podcast"),
    Live("live"),
    Palace("palace"),
    None("");

    private String type;

    BannerType(String type) {
        this.type = type;
    }

    /**
     * The match ignores case; null or unmatched text gives None.
     */
    public static BannerType getBannerType(String type) {
        for (BannerType value : values()) {
            if (value.type.equalsIgnoreCase(type))
                return value;
        }
        return None;
    }
}
