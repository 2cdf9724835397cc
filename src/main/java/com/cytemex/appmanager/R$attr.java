package com.cytemex.appmanager;

public final class R$attr {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$attr() {
    }
}
