package com.cytemex.appmanager;

public final class R$menu {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$menu() {
    }
}
