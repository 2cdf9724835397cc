/*
 * Confirm button of the system-app uninstall dialog. It starts the platform ACTION_DELETE intent
 * for the package of the handler's row.
 */
package com.cytemex.appmanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallConfirmListener implements View.OnClickListener
{
    final PackageActionHandler handler;

    UninstallConfirmListener(PackageActionHandler handler)
    {
        this.handler = handler;
    }

    @Override public void onClick(View v)
    {
        Uri uninstall = Uri.parse("package:" + this.handler.info.activityInfo.packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uninstall);
        uninstallIntent.setType(Intent.ACTION_DELETE);
        uninstallIntent.setData(uninstall);
        this.handler.activity.startActivity(uninstallIntent);
    }
}
