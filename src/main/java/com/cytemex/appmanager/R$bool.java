package com.cytemex.appmanager;

public final class R$bool {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$bool() {
    }
}
