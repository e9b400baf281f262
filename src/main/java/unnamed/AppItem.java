package unnamed;

/**
 * Holder for one entry of the app list. Every field stays null until its setter is called.
 */
public class AppItem {
    String name;
    String packageName;
    String iconUrl;
    String link;

    public void setName(String n) {
        name = n;
    }

    public void setPackageName(String pn) {
        packageName = pn;
    }

    public void setIconUrl(String ic) {
        iconUrl = ic;
    }

    public void setLink(String pn) {
        link = pn;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

}
