/*
 * Static helpers for finding the APK output folder, deleting files under a folder, opening this
 * app's system settings page, checking permission results, showing dialogs and exporting an APK.
 * exportApk is the only asynchronous path. It shows a progress dialog, copies the source through
 * FileCopier.copyFile on an RxJava IO thread, then returns to the main thread to close the dialog
 * and report success or failure. showConfirmDialog's OK button calls openAppSettings, which
 * launches the intent built by getAppDetailsIntent.
 */
package app.appmanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.cytemex.appmanager.LocationActivity;
import com.cytemex.appmanager.R;

import java.io.File;
import java.io.IOException;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import ui.AlertDialogBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApkExportHelper {
    public static String apkPath = "";

    /**
     * 返回apk的路径
     *
     * @return
     */
    public static String getApkDirPath() {
        // A fixed absolute path ending in a slash, so callers append the file name directly, as
        // exportApk does for its success message. Unlike getApkDir, it is not derived from the
        // Context.
        return "/sdcard/Android/data/com.cytemex.appmanager/files/apk/";
    }

    /**
     * 获取apk所在文件夹
     * @return
     */
    public static File getApkDir(Context context) {
        // Joins the app-specific external files directory with "/apk/". exportApk writes into this
        // same folder, since it also resolves "apk/" under getExternalFilesDir(null).
        return new File(context.getExternalFilesDir(null) + "/apk/");
    }

    /**
     * 删除文件夹中的文件
     *
     * @param deletePath 删除地址
     */
    public static void deleteFolder(String deletePath) {
        File file = new File(deletePath);
        deleteRecursive(file);
    }

    /**
     * 递归删除指定文件夹及其子文件夹中的文件
     *
     * @param file 待删除文件
     */
    public static void deleteRecursive(File file) {
        // A null or missing path does nothing. Only regular files are removed: directories,
        // including the one passed in, stay in place, and a path that is a file rather than a
        // directory is left untouched.
        if (file == null || !file.exists()) return;

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Each subdirectory is handled by one recursive call, so afterwards every nested
            // directory still exists but holds no regular files.
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursive(child);
                }
            }
        }
    }

    /**
     * 获取应用详情页面intent
     *
     * @param context
     * @return
     */
    public static Intent getAppDetailsIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity succeed when the Context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a URI of the form package:<this app's package name>, which the details-settings
        // action uses to choose which app's page to open.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    /**
     * 跳到app详情界面
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        context.startActivity(getAppDetailsIntent(context));
    }

    /**
     * 判断是否已授权 任一权限未授权时返回false
     *
     * @param grantResults 授权结果
     * @return true为授权 false为未授权
     */
    public static boolean allGranted(int[] grantResults) {
        // A single PERMISSION_DENIED entry fails the whole check. An empty array has no denied
        // entry and yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示收藏结果对话框
     *
     * @param context
     * @param isCollect true为收藏成功
     */
    public static void showFavoriteToast(Context context, boolean isCollect) {
        // Despite the method name, this shows a one-button dialog, not a Toast. It cannot be
        // cancelled by back or an outside touch, and the OK handler does nothing itself.
        new AlertDialogBuilder(context)
                .builder()
                .setCancelable(false)
                .showTitleBar()
                .setTitle("温馨提示")
                .setMessage(isCollect ? "已成功加入收藏！" : "已取消收藏！")
                .useSingleButton()
                .setPositiveButton("确定", (v) -> {
                })
                .show();
    }

    /**
     * Shows the caller's text in a non-cancelable dialog, so only its buttons close it. Cancel
     * just dismisses; OK dismisses first and then opens this app's details page through
     * openAppSettings.
     */
    public static void showConfirmDialog(String permissionText, Context context) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(permissionText);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(context.getString(R.string.string_cancel),
                (dialog, id) -> dialog.dismiss());
        alertDialog.setPositiveButton(context.getString(R.string.string_ok),
                (dialog, id) -> {
                    dialog.dismiss();
                    openAppSettings(context);
                });
        alertDialog.create().show();
    }

    /**
     * 导出apk文件
     *
     * @param context
     * @param apkName 导出文件名
     */
    public static void exportApk(Context context, String apkName, File sourceFile) {
        // Shown on the calling thread before work starts and dismissed when the result or an error
        // arrives.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在提取Apk文件...");
        progressDialog.show();
        // The file work runs on Schedulers.io(), and results come back on the Android main thread,
        // so the dialogs and Toasts in both consumers run on the UI thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws IOException {
                // The target is <external files dir>/apk/<apkName>.apk. An existing file with that
                // name is deleted first and missing parent folders are created, so a repeated
                // export replaces the earlier copy.
                File destinationFile = new File(context.getExternalFilesDir(null), "apk/" + apkName + ".apk");
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                if (!destinationFile.getParentFile().exists()) {
                    destinationFile.getParentFile().mkdirs();
                }
                // An IOException from the copy leaves subscribe, and RxJava routes it to the error
                // consumer below instead of onNext.
                FileCopier.copyFile(sourceFile, destinationFile);
                emitter.onNext(destinationFile);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        progressDialog.dismiss();
                        // The existence check decides between the success dialog and the failure
                        // Toast. The path in the message comes from getApkDirPath, not from the
                        // emitted file.
                        if (file != null && file.exists()) {
                            new AlertDialogBuilder(context)
                                    .builder()
                                    .setCancelable(false)
                                    .showTitleBar()
                                    .setTitle("温馨提示")
                                    .setMessage("已成功提取apk文件至\n" + getApkDirPath() + apkName +".apk")
                                    .setPositiveButton("前往查看", (v) -> {
                                        // No extras are put on this intent, so LocationActivity
                                        // receives no path from here.
                                        Intent intent = new Intent(context, LocationActivity.class);
                                        context.startActivity(intent);
                                    })
                                    .setNegativeButton("取消", (v) -> {
                                    })
                                    .show();
                        } else {
                            Toast.makeText(context, "导出apk文件失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }, error -> {
                    // The copy failed, for example because the source APK could not be read.
                    progressDialog.dismiss();
                    Toast.makeText(context, "导出apk文件失败", Toast.LENGTH_LONG).show();
                });
    }
}
