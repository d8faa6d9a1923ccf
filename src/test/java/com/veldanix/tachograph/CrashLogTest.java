/*
 * Calls the default uncaught-exception handler directly with a marked exception. It then checks
 * that the marker appears in a file in the LogInfo folder under external storage, read back as
 * GBK.
 */
package com.veldanix.tachograph;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.veldanix.base.LogMgr;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** An uncaught exception is written to the log through LogMgr by the handler GApplication installs. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@Test
	public void uncaughtExceptionIsLogged() throws Exception {
		ReflectionHelpers.setStaticField(LogMgr.class, "file", null);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("crash-marker"));
		// Only the first listed file is read, so the folder is expected to hold just the new log.
		File[] logs = new File(Environment.getExternalStorageDirectory(), "Runo/LogInfo").listFiles();
		String text = new String(Files.readAllBytes(logs[0].toPath()), Charset.forName("GBK"));
		assertTrue(text.contains("crash-marker"));
	}
}
