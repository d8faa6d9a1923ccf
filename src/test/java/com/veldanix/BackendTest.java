package com.veldanix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.veldanix.pojo.User;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.LoginActivity;
import com.veldanix.tachograph.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Base of the tests that talk to the backend: each test gets a fresh replacement server, started
 * from its seed, and the app's server setting points at it.
 */
public abstract class BackendTest {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("veldanix.server", server.getBaseUrl());
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Restarts the server on a copy of the shipped seed that the edit has changed (its own data folder through "backend.dir"). */
	protected void restartWith(Consumer<JsonObject> edit) throws Exception {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		edit.accept(seed);
		File dir = Files.createTempDirectory("seed").toFile();
		Files.write(new File(dir, "seed.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		System.setProperty("backend.dir", dir.getPath());
		try {
			startBackend();
		} finally {
			System.clearProperty("backend.dir");
		}
	}

	protected static GApplication app() {
		return (GApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds: requests answer from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in as the seed's user through the login screen and returns the stored user. */
	protected static User login() {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) act.findViewById(R.id.tb_userName)).setText("demo");
		((EditText) act.findViewById(R.id.tb_password)).setText("123456");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> app().getLoginUser() != null);
		return app().getLoginUser();
	}
}
