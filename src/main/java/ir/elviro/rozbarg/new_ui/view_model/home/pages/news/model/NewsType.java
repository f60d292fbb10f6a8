/*
 * Maps integer codes to news image sizes and back.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model;

public enum NewsType {

    smallImage(0),
    bigImage(1);

    int value;

    NewsType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public static NewsType fromType(int type) {
        switch (type) {
            case 0: {
                return NewsType.smallImage;
            }
            // Any code other than 0, including unknown ones, maps to bigImage.
            default: {
                return NewsType.bigImage;
            }
        }
    }

}
