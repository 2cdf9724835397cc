package com.cytemex.appmanager;

public final class R$integer {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$integer() {
    }
}
