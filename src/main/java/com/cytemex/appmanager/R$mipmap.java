package com.cytemex.appmanager;

public final class R$mipmap {
    /**
     * Private constructor, so this resource holder is never instantiated.
     */
    private R$mipmap() {
    }
}
