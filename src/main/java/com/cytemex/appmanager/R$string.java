package com.cytemex.appmanager;

public final class R$string {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$string() {
    }
}
