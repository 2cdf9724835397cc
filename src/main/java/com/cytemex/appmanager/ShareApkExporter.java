/*
 * Produces a shareable copy of the row's APK: it looks up the installed file, copies it to
 * share_apk/<app label>.apk under the app's external files directory, and emits that file once
 * before completing. PackageActionHandler subscribes to it on the IO scheduler.
 */
package com.cytemex.appmanager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import app.appmanager.AppInfoReader;
import app.appmanager.FileCopier;

class ShareApkExporter implements ObservableOnSubscribe<File>
{
    final PackageActionHandler handler;

    ShareApkExporter(PackageActionHandler handler)
    {
        this.handler = handler;
    }

    @Override public void subscribe(ObservableEmitter<File> emitter) throws IOException
    {
        HashMap<String, Object> appInfo = AppInfoReader
                .getAppInfo(this.handler.activity, this.handler.info.activityInfo.packageName,
                        false);
        File srcFile = new File((String) appInfo.get("storage"));

        String appName = handler.info.activityInfo.loadLabel(handler.activity.getPackageManager())
                .toString();
        File dstFile = new File(
                this.handler.activity.getExternalFilesDir(null),
                "share_apk/" + appName + ".apk");
        // An old copy with the same name is deleted first. Example: the label "Notes" always maps
        // to share_apk/Notes.apk.
        if (dstFile.exists())
        {
            dstFile.delete();
        }
        if (!dstFile.getParentFile().exists())
        {
            dstFile.getParentFile().mkdirs();
        }

        // An IOException thrown by the copy leaves subscribe early. Observable.create routes it to
        // the subscriber's error callback, which dismisses the dialog.
        FileCopier.copyFile(srcFile, dstFile);

        emitter.onNext(dstFile);
        emitter.onComplete();
    }
}
