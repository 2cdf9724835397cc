package com.cytemex.appmanager;

public final class R$anim {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$anim() {
    }
}
