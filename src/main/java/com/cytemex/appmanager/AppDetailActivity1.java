/*
 * Builds its launch intent from a package name and a label, then on creation fills text views with
 * details from the PackageManager and AppInfoReader. Any value that cannot be read because the
 * package is gone shows as empty text after its caption, so the screen still opens.
 */
package com.cytemex.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.TextView;

import java.util.HashMap;

import app.appmanager.AppInfoReader;
import app.appmanager.DateFormatter;

/**
 * Details of one installed app: label, package, version, APK size, install and update times and
 * the APK path.
 */
public class AppDetailActivity1 extends AppCompatActivity
{
    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_LABEL = "label";

    /**
     * Start the screen through this method so both extras use the keys that onCreate reads.
     */
    public static Intent createIntent(Context context, String packageName, String label)
    {
        return new Intent(context, AppDetailActivity1.class)
                .putExtra(EXTRA_PACKAGE, packageName)
                .putExtra(EXTRA_LABEL, label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail1);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        String version = "";
        try
        {
            version = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            // 应用已卸载时版本留空
        }
        HashMap<String, Object> appInfo = AppInfoReader.getAppInfo(this, packageName, false);
        // For an unknown package the map is empty, so each get may return null; the casts rely on
        // AppInfoReader storing Long values.
        Long size = (Long) appInfo.get("size");
        Long installed = (Long) appInfo.get("first_installed_time");
        Long updated = (Long) appInfo.get("last_update_time");
        setText(R.id.tv_detail_label, getIntent().getStringExtra(EXTRA_LABEL));
        setText(R.id.tv_detail_package, "包名：" + packageName);
        setText(R.id.tv_detail_version, "版本：" + version);
        // formatFileSize turns the byte count into short text with units for the device locale.
        setText(R.id.tv_detail_size, "大小：" + (size == null ? "" : Formatter.formatFileSize(this, size)));
        setText(R.id.tv_detail_install_time, "安装时间：" + (installed == null ? "" : DateFormatter.formatTime(installed, null)));
        setText(R.id.tv_detail_update_time, "更新时间：" + (updated == null ? "" : DateFormatter.formatTime(updated, null)));
        // A missing path becomes empty text rather than the word null.
        setText(R.id.tv_detail_path, "安装包路径：" + (appInfo.get("storage") == null ? "" : appInfo.get("storage")));
    }

    private void setText(int id, String text)
    {
        ((TextView) findViewById(id)).setText(text);
    }
}
