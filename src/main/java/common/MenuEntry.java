/*
 * An immutable value holder that MenuAdapter reads directly; its fields are final and
 * package-visible, so only code in common can read them.
 */
package common;

/**
 * One row of the home screen's menu: its texts, the key that decides what a tap opens, and an
 * icon (a drawable id, or 0 for none).
 */
public class MenuEntry {
    final String title;
    final String subtitle;
    final String key;
    final int iconRes;

    public MenuEntry(String title, String subtitle, String key, int iconRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.key = key;
        this.iconRes = iconRes;
    }
}
