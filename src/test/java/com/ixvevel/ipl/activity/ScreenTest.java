package com.ixvevel.ipl.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvevel.ipl.stub.FeedServer;
import com.ixvevel.ipl.util.Base;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app's screens against the stand-in feed server, with the app's static state as a fresh
 * start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected FeedServer server;
	private final List<LiveScore> liveScores = new ArrayList<LiveScore>();
	/** The addresses that the app read on the main thread, where a read holds up the screen. */
	protected final List<String> mainThreadReads = new CopyOnWriteArrayList<String>();
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void startApp() throws IOException {
		// Each test gets its own server; serve() replaces it with one that serves a chosen folder.
		server = new FeedServer().start();
		// every connection the app opens asks the JVM's proxy selector for its proxy first
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Only reads made on the main looper's thread are recorded; the selector captured
				// at construction still picks the proxy, so connections behave as before.
				if (Thread.currentThread() == Looper.getMainLooper().getThread())
					mainThreadReads.add(uri.toString());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		// These are static fields and outlive a test in the same JVM, so each is reset here before
		// the screens read them.
		Base.isLive = false;
		Base.liveMatchFile = "";
		Schedule.vectorSchedule.clear();
		News.isDataInserted = false;
		LiveScore.insertdate = "empty";
		LiveScore.isDisplay = false;
	}

	@After
	public void stopApp() {
		// Restored first, so later tests and the JVM's own connections see the original selector
		// again.
		ProxySelector.setDefault(proxies);
		// LiveScore polls on timers that outlive the test unless its screen is destroyed.
		for (LiveScore screen : liveScores) {
			((Timer) ReflectionHelpers.getField(screen, "eventTimer")).cancel();
			((Timer) ReflectionHelpers.getField(screen, "refreshTimer")).cancel();
		}
		server.stop();
	}

	/** Serves a folder that holds only the given documents, as path and content pairs. */
	protected void serve(String... documents) throws IOException {
		// The old server stops before the new one starts. With no arguments the folder is empty
		// and every feed is missing.
		server.stop();
		File root = Files.createTempDirectory("feeds").toFile();
		// Arguments come in path, content pairs. An odd count throws on the last path.
		for (int i = 0; i < documents.length; i += 2) {
			File file = new File(root, documents[i]);
			// Paths may nest, as in "IPL/feeds/widgetFeed.json".
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), documents[i + 1].getBytes("UTF-8"));
		}
		server = new FeedServer(root).start();
	}

	protected static String feed(String path) throws IOException {
		// The path is joined to "stubs/feeds" with no separator, so it must start with "/". The
		// folder is resolved against the working directory.
		return new String(Files.readAllBytes(new File("stubs/feeds" + path).toPath()), "UTF-8");
	}

	/** Starts the screen as Android does, keeping its controller to pause and resume it. */
	protected <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume until it is visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// LiveScore screens are kept so stopApp can cancel their timers.
		if (controller.get() instanceof LiveScore)
			liveScores.add((LiveScore) controller.get());
		return controller;
	}

	protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return start(screen, intent).get();
	}

	protected <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Runs the main looper until the condition holds, for ten seconds at the most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of a 20 ms sleep give ten seconds, plus the time the idles and checks take.
		for (int i = 0; i < 500; i++) {
			// Idling comes before the check, so results that background threads posted to the main
			// looper are seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The screen's list, grid or gallery, once its feed has given it an adapter. */
	@SuppressWarnings("unchecked")
	protected static <T extends AdapterView<?>> T filled(Activity screen, int id) throws Exception {
		T view = (T) screen.findViewById(id);
		waitUntil(() -> view.getAdapter() != null);
		return view;
	}

	/** Runs what the main looper holds now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the app started, waiting for it. */
	protected static Intent nextScreen() throws Exception {
		// The peek waits without taking the intent; the get then takes it, so the next call sees
		// the screen started after it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static int drawableId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The texts of the visible TextViews under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view adds nothing, nor do its children, even visible ones.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** The message a screen shows when its feed cannot be loaded. */
	protected static String netMessage() {
		return RuntimeEnvironment.getApplication().getString(R.string.net_exception_message);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
