/*
 * Plain holder for one app-list entry (name, package name, icon URL, link), filled through
 * setters. The link has no getter, so only code in the same package reads it.
 */
package unnamed;

public class AppItem {
    String name;
    String packageName;
    String iconUrl;
    String link;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLink(String link) {
        this.link = link;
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
