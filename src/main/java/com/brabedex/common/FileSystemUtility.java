package com.brabedex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;

import java.io.File;

/**
 * The app's files live under one root in its storage, DIRECTORY_NAME_PARENT, with one folder per
 * issue id.
 */
public final class FileSystemUtility {

	/** An issue's content, in its folder. */
	public static final String ISSUE_FILE_NAME = "issue.xml";

	private static File rootDirectory;

	/** The root folder of this context's app, created when missing. */
	public static File getRootDirectory(Context context) {
		rootDirectory = new File(context.getFilesDir(), ConfigurationParams.DIRECTORY_NAME_PARENT);
		rootDirectory.mkdirs();
		return rootDirectory;
	}

	/** The folder of an issue; getRootDirectory must have run. */
	public static File getIssueDirectory(String issueId) {
		return new File(rootDirectory, issueId);
	}

	public static void createIssueDirectory(String issueId, Context context) {
		getRootDirectory(context);
		getIssueDirectory(issueId).mkdirs();
	}

	/** The folder of the issue the reader shows. */
	public static String getFilePath() {
		return getIssueDirectory(CommonStateParams.selectedIssue.id).getPath();
	}

	/** The image in that file, or null when there is none. */
	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
