package com.cytemex.appmanager;

public final class R$id {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$id() {
    }
}
