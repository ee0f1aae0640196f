/*
 * Wraps the support library's runtime permission calls so that an Activity works with request
 * codes instead of permission names. Both request methods call the PermissionGrant at once when
 * nothing is missing; otherwise they ask the system. The Activity must then forward
 * onRequestPermissionsResult to requestPermissionsResult, which calls back with the same code only
 * when every permission it asked for was granted.
 */
package com.example.mytools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by request code: 0 record audio, 4 camera, 5 fine location, 6 coarse
 * location, 7 read storage, 8 write storage. requestMultiPermissions asks for all of them at once
 * (code 100). PermissionGrant hears of each code that is granted.
 */
public class PermissionUtils {
	private static final int CODE_MULTI_PERMISSION = 100;
	/**
	 * The same six permissions as the single codes of getPermission, all asked for together under
	 * code 100.
	 */
	private static final String[] MULTI_PERMISSIONS = { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	private static String getPermission(int requestCode) {
		switch (requestCode) {
		case 0:
			return Manifest.permission.RECORD_AUDIO;
		case 4:
			return Manifest.permission.CAMERA;
		case 5:
			return Manifest.permission.ACCESS_FINE_LOCATION;
		case 6:
			return Manifest.permission.ACCESS_COARSE_LOCATION;
		case 7:
			return Manifest.permission.READ_EXTERNAL_STORAGE;
		case 8:
			return Manifest.permission.WRITE_EXTERNAL_STORAGE;
		default:
			// Any other code throws before anything is asked.
			throw new IllegalArgumentException("requestCode " + requestCode);
		}
	}

	/** Asks for every permission the app needs that is not granted yet. */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		List<String> denied = new ArrayList<String>();
		for (String permission : MULTI_PERMISSIONS) {
			// Only the missing permissions are asked for, so an app with some of them already
			// granted gets a shorter system dialog.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.size() == 0) {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
			return;
		}
		ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), CODE_MULTI_PERMISSION);
	}

	/** Calls back at once when the permission of requestCode is held, otherwise asks for it. */
	public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
		String permission = getPermission(requestCode);
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			grant.onPermissionGranted(requestCode);
			return;
		}
		ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
	}

	/** Forwarded from Activity.onRequestPermissionsResult: calls back when all were granted. */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant grant) {
		for (int result : grantResults) {
			// A single denial stops here with a toast and no callback, so the feature waits until
			// it is requested again.
			if (result != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, "未获得所需权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// An empty grantResults, as when the request is interrupted, calls back nothing.
		if (grantResults.length > 0) {
			grant.onPermissionGranted(requestCode);
		}
	}
}
