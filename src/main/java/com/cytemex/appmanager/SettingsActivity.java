/*
 * Settings screen whose rows open other activities, edit options stored through an AppPrefs named
 * "app_manager", or share this app's own APK. onCreate binds each view, labels the rows from the
 * current preference values, and installs click handlers that write changes back and refresh the
 * label at once. Sharing copies the APK on an IO thread and hands a FileProvider URI to a share
 * helper on the main thread. A permission result for request 1052 either opens the storage
 * location screen or shows a dialog leading to this app's system details page.
 */
package com.cytemex.appmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import app.appmanager.ApkExportHelper;
import app.appmanager.AppInfoReader;
import app.appmanager.AppLauncher;
import app.appmanager.AppListManager;
import app.appmanager.AppPrefs;
import app.appmanager.AppUtils;
import app.appmanager.FileCopier;

@SuppressLint("NewApi")
public class SettingsActivity extends Activity{
	
	private ImageView backButton;									//return back button
	private RelativeLayout developerLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout shareLayout;									//share
	private RelativeLayout locationLayout;								//storage location
	private ImageView switchImage;									//case search
	private TextView apkDirText;
	private RelativeLayout searchTypeLayout;
	private TextView searchTypeText;									//search model
	private RelativeLayout defaultTabLayout;							//default label
	private TextView defaultTabText;
	private RelativeLayout feedbackLayout;								//feedback layout
	/**
	 * Created in onCreate; the switch and both choice rows read and write through it.
	 */
	private AppPrefs prefs       = null;
	
	public void openAppSettings(){
		startActivity(createAppSettingsIntent());
		
	}
	
	/**
	 * The "package" scheme URI selects which app's details page the system opens, here this
	 * package; NEW_TASK lets it start in its own task.
	 */
	private Intent createAppSettingsIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		return intent;
	}
	
/**
 * The dialog can't be closed by back or outside taps, so the user must choose; the settings button
 * closes it first and then opens the details page.
 */
public void showPermissionDialog(String tip) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(tip);
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.app_about_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface
											dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.app_about_setting),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface
											dialog, int which) {
						dialog
								.dismiss();
						openAppSettings();
					}
				});
		builder.create().show();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this window is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.activity_settings);

		// Must exist before the switch and the two choice rows below read their current values.
		prefs = new AppPrefs(this, "app_manager");
		
		backButton = findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();													

			}
		});
		developerLayout = findViewById(R.id.rl_score);
		developerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppListManager.openDevelopmentSettings(SettingsActivity.this);
			}
		});
		weixinLayout = findViewById(R.id.rl_weixin);
		weixinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingsActivity.this, WeixinApk1Activity.class));
			}
		});
		shareLayout = findViewById(R.id.rl_share);
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shown before the background copy starts and dismissed in the result or error
				// callback.
				final ProgressDialog 	dialog = new ProgressDialog(SettingsActivity.this);
				dialog.setMessage("正在准备文件...");
				dialog.show();
				
				// The copy runs on an IO scheduler and results arrive on the main thread, so the
				// dialog and toasts are only touched there.
				Observable.create(new ObservableOnSubscribe<File>() {
					@Override
					public  void subscribe(ObservableEmitter<File> emitter) throws IOException {
						// Looks up this app's own entry; its "storage" value is the source path,
						// and a missing value makes new File throw, which RxJava routes to the
						// error callback.
						HashMap<String, Object> app = AppInfoReader.getAppInfo(SettingsActivity.this, getApplication().getPackageName(), false);
						File apkfile = new File((String) app.get("storage"));
						// The copy goes under share_apk in the app's external files directory and
						// is named after the app name resource.
						File file = new File(getExternalFilesDir(null), "share_apk/" + getResources().getString(R.string.app_name) + ".apk");
						// An earlier copy is removed so each share starts from a fresh file; the
						// parent folder is created on the first share.
						if(file.exists()){
							file.delete();
						}
						if(!file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						// An IOException here ends the stream through the error callback instead
						// of onNext.
						FileCopier.copyFile(apkfile, file);
						
						emitter.onNext(file);
						emitter.onComplete();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<File>() {
					@Override
					public void accept(File file) {
						dialog.dismiss();
						if (file != null && file.exists()) {
							// The authority is the package name plus ".myprovider" and must match
							// the provider declared for this app, or getUriForFile throws.
							Uri fileUri = FileProvider.getUriForFile(SettingsActivity.this, getApplication().getPackageName()+".myprovider", file);
							boolean result = AppLauncher.tryShare(SettingsActivity.this, fileUri);		//whether share is available
							// A false result shows a short toast; on true AppLauncher has already
							// started the share.
							if(!result){
								Toast.makeText(SettingsActivity.this, "无可提供分享功能的应用", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable e) {
						// The copy failed, or no APK path was found.
						dialog.dismiss();
						Toast.makeText(SettingsActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
					}
				});
									
			}
		});
		
		apkDirText = findViewById(R.id.tv_version_text);
		// The row shows the export directory path from ApkExportHelper.
		apkDirText.setText(ApkExportHelper.getApkDirPath());
		locationLayout = findViewById(R.id.rl_location);
		locationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingsActivity.this, LocationActivity.class);
				startActivity(intent);
			}
		});
		switchImage = findViewById(R.id.iv_switch_img);
		// The on image means case-sensitive search: it shows when ignore-case is false.
		if(!prefs.isIgnoreCase()){
			switchImage.setBackgroundResource(R.drawable.on_button);
		} else{
			switchImage.setBackgroundResource(R.drawable.off_button);
		}
		
		switchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap inverts the stored flag and swaps the image to match, so the two stay
				// in step.
				if (prefs.isIgnoreCase()) {
					switchImage.setBackgroundResource(R.drawable.on_button);
					prefs.setIgnoreCase(false);
				} else {
					switchImage.setBackgroundResource(R.drawable.off_button);
					prefs.setIgnoreCase(true);
				}

			}
		});
		
		searchTypeText = findViewById(R.id.tv_search_text);
		// The saved search scope indexes this array directly, so its order must match the stored
		// values and the scope must stay between 0 and 2.
		final String[] searchTypes = { "匹配应用名称和包名", "仅匹配应用名称", "仅匹配应用包名" };
		searchTypeText.setText(searchTypes[prefs.getSearchScope()]);
		searchTypeLayout = findViewById(R.id.rl_search_type);
		searchTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog preselects the saved scope; picking an item saves its index, relabels
				// the row and closes, while the negative button closes without change.
				new AlertDialog.Builder(SettingsActivity.this)
						.setTitle("搜索关键词")
						.setNegativeButton("取消", null)
						.setSingleChoiceItems(searchTypes, prefs.getSearchScope(), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								prefs.setSearchScope(which);
								searchTypeText.setText(searchTypes[which]);
								dialog.dismiss();
							}
						}).create().show();
			}
		});
		
		defaultTabText = findViewById(R.id.tv_default_text);
		// Same pattern as the search row: prefs.getTag() indexes these three labels, so it must be
		// 0, 1 or 2.
		final String[] tabNames = new String[] { "用户应用", "系统应用", "收藏"};
		defaultTabText.setText(tabNames[prefs.getTag()]);															//text shown the present label
		defaultTabLayout = findViewById(R.id.rl_default_tab);
		defaultTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingsActivity.this)
						.setTitle("默认标签")
						.setNegativeButton("取消", null)
						.setSingleChoiceItems(tabNames, prefs.getTag(), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Stores the picked index, e.g. choosing the third item stores 2,
								// then relabels the row.
								prefs.setTag(which);
								defaultTabText.setText(tabNames[which]);
								dialog.dismiss();
							}
						}).create().show();
			}

		});
		
		feedbackLayout = findViewById(R.id.rl_feedback);
		feedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		TextView agreementText = findViewById(R.id.tv_user_agreement);
		agreementText.setLinksClickable(true);
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.startAgreementActivity(SettingsActivity.this);
			}
		});
		
		TextView clauseText = findViewById(R.id.tv_user_clause);
		clauseText.setLinksClickable(true);
		clauseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When AppUtils.isDoubleClick returns true the tap is dropped and no screen opens.
				if (AppUtils.isDoubleClick()) {
					return;
				}
				Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Any denied entry fails the check; an empty array passes, so a result with no entries counts
	 * as granted.
	 */
	private boolean allGranted(int[] grantResults) {
		for (int res : grantResults) {
			if (res == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// 1052 is the only request code handled here; others go straight to the super call.
			case 1052:
				if (allGranted(grantResults)) {
					Intent intent = new Intent(this, LocationActivity.class);
					startActivity(intent);
				} else {
					// On denial the dialog offers the path to this app's settings page through
					// openAppSettings.
					showPermissionDialog(getString(R.string.app_about_permission_warn));									//display the permession warning  
				}
				break;
		}
		// Runs for every request code after the local handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
