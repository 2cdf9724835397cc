package com.cytemex.appmanager;

public final class R$drawable {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$drawable() {
    }
}
