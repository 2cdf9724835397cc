package com.cytemex.appmanager;

public final class R$raw {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$raw() {
    }
}
