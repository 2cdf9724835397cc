package com.cytemex.appmanager;

public final class R$color {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$color() {
    }
}
