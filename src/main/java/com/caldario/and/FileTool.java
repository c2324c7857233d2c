/*
 * Small file-system helpers: choosing a cache path from the activity held by ActManager, and
 * checking, creating and deleting files and directory trees. Deletion recurses depth-first and
 * stops at the first entry that cannot be removed, so a failure can leave a tree partly emptied.
 */
package com.caldario.and;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

class FileTool {

	static String externalCacheDir() {
		final Activity act = ActManager.getActivity();

		// Starts from the internal cache and switches to the external cache only when storage is
		// mounted or not removable and that directory exists. The result always ends in a slash,
		// e.g. ".../cache/".
		String res = act.getCacheDir().getPath();
		final boolean ismounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (ismounted || !Environment.isExternalStorageRemovable()) {
			final File cacheDir = act.getExternalCacheDir();
			if (cacheDir != null) {
				res = cacheDir.getPath();
			}
		}
		return res + "/";

	}

	static boolean delDirectory(final String sPath) {
		// The public entry point empties the directory but keeps the directory itself.
		return delDirectory(sPath, false);
	}

	/** 删除dir路径下的内容 包括子目录 本路径是递归
	 * 将dir下的目录以及内容删除 isDelete为true时也删除自身
	 *
	 **/
	private static boolean delDirectory(final String sPath, final boolean isDelete) {
		try {
			final File dirFile = new File(sPath);
			//如果dir对应的文件不存在，或者不是一个目录，则退出

			if (!dirFile.exists() || !dirFile.isDirectory()) {
				return false;
			}
			boolean flag = true;
			//删除文件夹下的所有文件(包括子目录)
			final File[] files = dirFile.listFiles();
			for (final File file : files) {
				//删除子文件
				if (file.isFile()) {
					flag = file.delete();
					if (!flag) {
						break;
					}
				}
				//删除子目录
				else {
					// Subdirectories are always deleted with isDelete true, so only the top-level
					// directory can survive.
					flag = delDirectory(file.getAbsolutePath(), true);
					if (!flag) {
						break;
					}
				}
			}
			if (!flag) {
				return false;
			}

			//本路径是递归的
			//则本路径也需要删除掉
			if (isDelete) {
				//删除当前目录
				if (!dirFile.delete()) {
					return false;
				}
			}

			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 检查一个路径是否存在 并且是一个目录
	 */
	static boolean isDirectoryExist(final String sPath) {
		final File file = new File(sPath);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}
		return true;
	}

	/** 创建一个多层目录
	 */
	static boolean addDirectory(final String sPath) {
		final File file = new File(sPath);
		//路径已存在则退出

		if (file.exists()) {
			// Returns false for an existing path even when it is already the wanted directory, so
			// false does not always mean failure.
			return false;
		}

		return file.mkdirs();
	}

	/** 检查指定路径是否存在
	 * 该识别是文件或文件夹都行
	 */
	public static boolean isFileExist(final String filePathAndName) {
		final File file = new File(filePathAndName);
		return file.exists();
	}

	/** 删除文件（子）
	 */
	static boolean delFile(final String filePathAndName) {
	
		final File file = new File(filePathAndName);

		if (!file.exists()) {
			return false;
		}

		// Returns false both for a missing file and for a failed delete.
		return file.delete();
	}
}
