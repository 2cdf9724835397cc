/*
 * Carries out the four action-sheet choices for one app row: open the system app-details screen,
 * uninstall, export the APK, or copy the APK and share it. Uninstalling from a list that passes
 * systemApp true first asks AppListManager whether the package really is a system app; a real
 * system app gets a confirmation dialog whose buttons are UninstallConfirmListener and
 * CancelActionListener. The export stores the package name and label on the activity before
 * calling ApkExportHelper, so the activity's permission callback can repeat the export. The share
 * copies the APK off the main thread through ShareApkExporter and shares the result with
 * ShareApkResultConsumer.
 */
package com.cytemex.appmanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import callback.ActionSheetCallback;

import ui.AlertDialogBuilder;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.appmanager.ApkExportHelper;
import app.appmanager.AppInfoReader;
import app.appmanager.AppListManager;
import app.appmanager.AppUtils;

class PackageActionHandler implements ActionSheetCallback
{
    final LockPackageActivity1 activity;
    final ResolveInfo info;
    /**
     * True for rows from the system and favourite lists. It only decides whether the real
     * system-app check runs before uninstalling.
     */
    final boolean systemApp;

    PackageActionHandler(LockPackageActivity1 activity, ResolveInfo info, boolean systemApp)
    {
        this.activity = activity;
        this.info = info;
        this.systemApp = systemApp;
    }

    @Override
    public void onActionSelected(String label, int index)
    {
        // Index 0 opens the platform settings page for the package through a "package:" URI.
        if (index == 0)
        {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + this.info.activityInfo.packageName)));
        }
        else if (index == 1)
        {
            final Intent uninstallIntent;
            // Example: a user app starred in favourites comes in with systemApp true, fails the
            // isSystemApp check and goes straight to the uninstall intent.
            if(systemApp)
            {
                if(!AppListManager.isSystemApp(activity, info.activityInfo.packageName))
                {
                    uninstallIntent = new Intent(Intent.ACTION_DELETE);
                    uninstallIntent.setType(Intent.ACTION_DELETE);
                    uninstallIntent.setData(Uri.parse("package:" + this.info.activityInfo.packageName));
                }else{
                    // A real system app gets a non-cancelable dialog instead of an intent.
                    // Uninstalling then happens only through UninstallConfirmListener.
                    new AlertDialogBuilder(activity)
                            .builder()
                            .setCancelable(false)
                            .showTitleBar()
                            .setTitle("卸载提示")
                            .setMessage("该应用属于系统应用，您确定要继续卸载吗？\n(温馨提示：某些包含手机必要功能的系统应用是无法卸载的！)")
                            .setPositiveButton("继续", new UninstallConfirmListener(this))
                            .setNegativeButton("取消", new CancelActionListener(this))
                            .show();
                    // Returns so that startActivity below is not called for a system app.
                    return;
                }
            } else {
                uninstallIntent = new Intent(Intent.ACTION_DELETE);
                uninstallIntent.setType(Intent.ACTION_DELETE);
                uninstallIntent.setData(Uri.parse("package:" + this.info.activityInfo.packageName));
            }
            activity.startActivity(uninstallIntent);
        }
        else if (index == 2)
        {
            // The export and share options drop a repeated tap through isDoubleClick. Details and
            // uninstall do not.
            if(AppUtils.isDoubleClick()) { return; }
            // Stored before the export so that onRequestPermissionsResult in the activity can redo
            // it for the same app after request code 1020 comes back granted.
            this.activity.pendingPackageName = this.info.activityInfo.packageName;
            this.activity.pendingAppLabel = this.info.activityInfo.loadLabel(this.activity.getPackageManager()).toString();
            HashMap<String, Object> appInfo = AppInfoReader.getAppInfo(activity,this.activity.pendingPackageName, false);
            // The source APK path comes from the "storage" entry of AppInfoReader.getAppInfo.
            File srcFile = new File((String) appInfo.get("storage"));
            ApkExportHelper.exportApk(this.activity, this.activity.pendingAppLabel, srcFile);
        }
        else if (index == 3)
        {
            if(AppUtils.isDoubleClick()) { return; }
            // The copy runs on the IO scheduler. The dialog is dismissed on the main thread by
            // ShareApkResultConsumer, or by the error callback when the copy fails.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在准备文件...");
            progressDialog.show();

            Observable.create(new ShareApkExporter(this)).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new ShareApkResultConsumer(this, progressDialog), error -> {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "准备文件失败", Toast.LENGTH_SHORT).show();
                    });
        }
    }
}
