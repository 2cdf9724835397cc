package com.cytemex.appmanager;

public final class R$xml {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$xml() {
    }
}
