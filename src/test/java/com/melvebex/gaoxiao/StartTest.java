/*
 * Starts the app as a user would: after a fresh server, MainActivity is built, every home tab tag
 * must be registered in its tab host, and the current tab's activity is opened and must show data
 * from the server. The screen text is then printed and a screenshot is written to
 * target/start.png.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start (README): the stub server, RndApplication and MainActivity, the home tab as the host opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsTheHomeTabWithTheServersData() throws Exception {
		Host.freshServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String tag : TabhostUtils.ConValue.mHomeTextviewArray) {
			assertNotNull(tag, Shadows.shadowOf(MainActivity.mTabHost).getSpecByTag(tag));
		}
		Activity home = Host.openCurrentTab(MainActivity.mTabHost);
		// The home screen fills only after the server answers, so this waits for a product name
		// from the server's data.
		assertTrue(Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains("康师傅红烧牛肉面 5连包")));
		String texts = Host.texts(home.getWindow().getDecorView());
		assertTrue(texts.contains("燕京理工学院") && texts.contains("食品饮料"));
		System.out.println("---- home tab ----\n" + texts + "------------------");
		Host.screenshot(home.getWindow().getDecorView(), new File("target/start.png"));
		main.finish();
	}
}
