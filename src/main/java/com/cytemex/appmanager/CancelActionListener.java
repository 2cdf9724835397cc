/*
 * Serves as the negative-button listener of the system-app uninstall dialog built by
 * PackageActionHandler, and keeps a reference to that handler.
 */
package com.cytemex.appmanager;

import android.view.View;

class CancelActionListener implements View.OnClickListener
{
    final PackageActionHandler handler;

    CancelActionListener(PackageActionHandler handler)
    {
        this.handler = handler;
    }

    @Override public void onClick(View v)
    {

    }
}
