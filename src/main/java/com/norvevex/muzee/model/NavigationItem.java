package com.norvevex.muzee.model;

/**
 * One drawer row: its id picks the behaviour (see NavigationAdapter), name is a string resource
 * and icon a drawable resource.
 */
public class NavigationItem {
    private int id;
    private int name;
    private int icon;

    public NavigationItem(int id, int name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
