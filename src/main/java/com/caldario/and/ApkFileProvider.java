/*
 * Serves a downloaded update from the cache directory to the package installer, read-only, as
 * content://<package>.apkprovider/<file name>: from Android 7 a file:// Uri can't leave the app.
 */
package com.caldario.and;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ApkFileProvider extends ContentProvider {

	/**
	 * Uri.encode keeps the file name a single path segment. A file named update.apk gives a Uri
	 * ending in .apkprovider/update.apk, which the system resolves to the provider registered
	 * under that authority.
	 */
	static Uri getUri(Context context, File file) {
		return Uri.parse("content://" + context.getPackageName() + ".apkprovider/" + Uri.encode(file.getName()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// getLastPathSegment decodes what getUri encoded, giving back the bare file name. The mode
		// is ignored and the file always opens read-only; an absent file throws
		// FileNotFoundException.
		return ParcelFileDescriptor.open(new File(FileTool.externalCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return UpdateMgr.APK_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
