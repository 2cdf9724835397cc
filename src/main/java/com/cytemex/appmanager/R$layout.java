package com.cytemex.appmanager;

public final class R$layout {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$layout() {
    }
}
