/*
 * Runs on the main thread with the copied APK: it closes the progress dialog, turns the file into
 * a content URI through FileProvider and offers it to share targets via AppLauncher.tryShare.
 */
package com.cytemex.appmanager;

import android.app.ProgressDialog;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import java.io.File;

import app.appmanager.AppLauncher;

class ShareApkResultConsumer implements Consumer<File>
{
    final PackageActionHandler handler;
    final ProgressDialog dialog;

    ShareApkResultConsumer(PackageActionHandler handler, ProgressDialog dialog)
    {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override public void accept(File file)
    {
        // The dialog is dismissed before the checks, so it closes even when there is no file.
        dialog.dismiss();
        if (file == null || !file.exists())
        {
            return;
        }

        // The authority is the app's package name plus ".myprovider". FileProvider.getUriForFile
        // throws if no provider with that authority covers the file's path.
        Uri shareUri = FileProvider.getUriForFile(
                this.handler.activity,
                this.handler.activity.getApplication().getPackageName() + ".myprovider",
                file);
        if (!AppLauncher.tryShare(this.handler.activity, shareUri))
        {
            Toast.makeText(this.handler.activity, "无可提供分享功能的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
