package com.cytemex.appmanager;

public final class R$style {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$style() {
    }
}
