package com.cytemex.appmanager;

public final class R$dimen {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$dimen() {
    }
}
