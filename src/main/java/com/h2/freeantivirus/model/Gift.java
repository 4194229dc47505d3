/*
 * Four strings set once in the constructor and read only through getters. None is checked, so any
 * may be null; the category text decides which tab shows the entry.
 */
package com.h2.freeantivirus.model;

import java.io.Serializable;

/**
 * An entry of the gift list: name, cover image address, the address that Install opens, and its
 * category ("featured", "app", anything else is a game). Serializable, as the gift tabs receive
 * their lists in a Bundle.
 */
public class Gift implements Serializable {

    /**
     * An explicit serialVersionUID lets a Gift written into a Bundle read back while the class's
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String cover;
    private final String url;
    private final String category;

    public Gift(String name, String cover, String url, String category) {
        this.name = name;
        this.cover = cover;
        this.url = url;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }
}
