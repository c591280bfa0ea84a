package com.prinorio;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Values that last across starts, kept in a file under the app's folder on the SD card
 * (ZMFilePath.APPROOT).
 */
public class LocalData {
	private static final LocalData inst = new LocalData();

	public static LocalData getInst() {
		return inst;
	}

	private File file() {
		return new File(new File(Environment.getExternalStorageDirectory(), ZMFilePath.APPROOT),
				"localdata.properties");
	}

	private Properties load() {
		Properties values = new Properties();
		try (FileInputStream in = new FileInputStream(file())) {
			values.load(in);
		} catch (IOException e) {
			// No file yet: nothing is stored.
		}
		return values;
	}

	/** Returns the stored value, or null when the key was never set. */
	public String getLocalValue(String key) {
		return load().getProperty(key);
	}

	public synchronized void setLocalValue(String key, String value) {
		Properties values = load();
		values.setProperty(key, value);
		File file = file();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
