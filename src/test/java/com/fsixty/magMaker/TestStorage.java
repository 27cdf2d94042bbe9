package com.fsixty.magMaker;

import com.brabedex.common.FileSystemUtility;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Fills the app's storage root from a folder: its catalog, and one folder per issue. "@STORAGE@"
 * in an XML file stands for the root's path, so that local file URLs can name its files.
 */
public final class TestStorage {

	public static File fill(File source) throws Exception {
		File root = FileSystemUtility.getRootDirectory(RuntimeEnvironment.getApplication());
		try (Stream<Path> paths = Files.walk(source.toPath())) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = root.toPath().resolve(source.toPath().relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else if (path.toString().endsWith(".xml")) {
					String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
					Files.write(target, text.replace("@STORAGE@", root.getPath()).getBytes(StandardCharsets.UTF_8));
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return root;
	}

	/** The storage folder that ships with the tests. */
	public static File fill() throws Exception {
		return fill(new File("src/test/resources/storage"));
	}
}
