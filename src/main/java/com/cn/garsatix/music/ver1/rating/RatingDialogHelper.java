/*
 * Shows a dialog asking the user to rate the app when Rating allows it. When the user confirms, it
 * records the rating and opens the app's store page. getInstance must run before ratingApp or
 * doRating, because both use the static context it stores. doRating first checks that the store
 * client package is installed and shows a toast if it is not.
 */
package com.cn.garsatix.music.ver1.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class RatingDialogHelper {
	private static RatingDialogHelper mRatingDialogHelper;
	static Context mContext;

	/**
	 * The shared context is overwritten on every call, even when the instance already exists, so
	 * the dialog uses the most recent caller's context.
	 */
	public static RatingDialogHelper getInstance(Context context) {
		mContext = context;
		if (mRatingDialogHelper == null) {
			mRatingDialogHelper = new RatingDialogHelper();
		}

		return mRatingDialogHelper;

	}

	public void ratingApp() {
		if (Rating.getInstance(mContext).isShouldShowRating()) {
			showRateDialog();
		}
	}

	private void showRateDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("Rate me in market")
				.setMessage("Dear users, If you like our app, please give us 5 stars. Your sustained support is the source of our improvement.")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is saved before the store is opened, so once Ok is pressed the
						// prompt stops appearing, even if the store client turns out to be
						// missing.
						Rating.getInstance(mContext).saveIsHasRated();
						doRating(mContext.getPackageName());
					}
				}).setNegativeButton("Cancel", null).create().show();
	}

	public static final String MARKET_PACKAGE_NAME = "com.android.vending";

	public void doRating(String packageName) {

		if (!isPackageInstalled(mContext, MARKET_PACKAGE_NAME)) {
			// not installed google market
			Toast.makeText(mContext, "Can't find Google Market Client.",
					Toast.LENGTH_SHORT).show();
		} else {
			// The store URI is built from the package name passed in; the dialog passes the app's
			// own package.
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			mContext.startActivity(intent);
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * case is turned into false.
	 */
	public static boolean isPackageInstalled(Context context,
			String packageName) {
		boolean isInstalled = false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo != null) {
			isInstalled = true;
		}
		return isInstalled;
	}

}
