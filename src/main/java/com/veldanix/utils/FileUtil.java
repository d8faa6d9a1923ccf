/*
 * Static helpers over local files: existence and deletion checks, readable sizes, and directory
 * listings turned into Photo and HistroyVideo rows. Every listing goes through listFiles, which
 * drops subfolders and turns a missing directory into an empty array. Listings are ordered by
 * OLDEST_FIRST: modification time, then name.
 */
package com.veldanix.utils;

import android.media.MediaMetadataRetriever;

import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 本地文件操作
 */
public class FileUtil {

	public static boolean isFileExists(String path) {
		// Null and empty paths give false before any File is built.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		try {
			// A null path gives false; File.delete also returns false for a missing file or a
			// non-empty directory.
			return path != null && new File(path).delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 文件存在时返回 File，否则 null */
	public static File getFileInfo(String path) {
		if (!isFileExists(path)) {
			return null;
		}
		return new File(path);
	}

	/** 文件大小，如 "1.23MB" */
	public static String getFileSizes(String path) {
		// A missing file has length 0 and gives "0.00KB".
		return bytes2kb(new File(path).length());
	}

	public static String bytes2kb(long bytes) {
		// From 1 MiB up the size is shown in MB: 1536 bytes gives "1.50KB" and 1572864 gives
		// "1.50MB". Locale.US keeps the decimal point a dot.
		if (bytes >= 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
		}
		return String.format(Locale.US, "%.2fKB", bytes / 1024f);
	}

	/** 目录下以 ext 结尾的最新文件的路径，没有时为 null */
	public static String getMaxFile(String dir, String ext) {
		File[] files = listFiles(dir);
		File max = null;
		for (File f : files) {
			// A later modification time compares greater, and equal times fall back to the name,
			// so the pick does not depend on listing order.
			if (f.getName().endsWith(ext) && (max == null || OLDEST_FIRST.compare(f, max) > 0)) {
				max = f;
			}
		}
		return max == null ? null : max.getAbsolutePath();
	}

	/** 目录下的照片，最早的在前 */
	public static List<Photo> getListPhoto(String dir) {
		File[] files = listFiles(dir);
		Arrays.sort(files, OLDEST_FIRST);
		List<Photo> list = new ArrayList<Photo>();
		for (File f : files) {
			Photo photo = new Photo();
			photo.setId(f.getAbsolutePath());
			photo.setCreateTime(f.lastModified());
			list.add(photo);
		}
		return list;
	}

	/** 目录下的视频，最新的在前；跳过下载中的 "...tnp" 文件 */
	public static List<HistroyVideo> getListHistroyVideo(String dir) {
		File[] files = listFiles(dir);
		Arrays.sort(files, OLDEST_FIRST);
		List<HistroyVideo> list = new ArrayList<HistroyVideo>();
		// Walking the oldest-first array backwards yields newest first.
		for (int i = files.length - 1; i >= 0; i--) {
			File f = files[i];
			if (f.getName().endsWith("tnp")) {
				continue;
			}
			HistroyVideo video = new HistroyVideo();
			video.setId(f.getAbsolutePath());
			video.setName(f.getName());
			video.setCreateTime(f.lastModified());
			video.setPackageInfo(f.length());
			video.setPackageLength(bytes2kb(f.length()));
			video.setDuration(getDuration(f.getAbsolutePath()));
			list.add(video);
		}
		return list;
	}

	/** 视频时长 "mm:ss"（超过一小时为 "HH:mm:ss"），读不出时为 "" */
	private static String getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (ms == null) {
				return "";
			}
			long s = Long.parseLong(ms) / 1000;
			// For example, 3725000 ms is 3725 s, which gives "01:02:05", and 125000 ms gives
			// "02:05". Minutes wrap at 60 only in the hour form.
			if (s >= 3600) {
				return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
			}
			return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// The release is in finally, so the retriever is freed on every path, and an error
			// from the release itself is dropped.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** 目录下的普通文件，目录不存在时为空数组 */
	private static File[] listFiles(String dir) {
		// File.listFiles returns null for a missing path or a non-directory, and that case becomes
		// an empty array below.
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null) {
			return new File[0];
		}
		List<File> list = new ArrayList<File>();
		for (File f : files) {
			if (f.isFile()) {
				list.add(f);
			}
		}
		return list.toArray(new File[list.size()]);
	}

	private static final Comparator<File> OLDEST_FIRST = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			if (a.lastModified() != b.lastModified()) {
				return a.lastModified() < b.lastModified() ? -1 : 1;
			}
			return a.getName().compareTo(b.getName());
		}
	};
}
