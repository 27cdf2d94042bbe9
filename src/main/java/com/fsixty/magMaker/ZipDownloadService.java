package com.fsixty.magMaker;

/**
 * The download of an issue's content. Fetching it from the publisher is not part of this code: an
 * issue's record says how its download stands, and its content is in its folder once downloaded.
 */
public final class ZipDownloadService {

	public static enum DOWNLOAD_STATE {
		/** Recorded to start as soon as the download can run. */
		AUTO_START
	}
}
