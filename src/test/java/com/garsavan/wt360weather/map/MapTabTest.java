/*
 * Covers the map tab: the interactive map page in a WebView and the Map activity's frame viewer.
 * @Before launches at the Newark position and selects tab 3, whose first screen is a
 * ShowWebContent page; openFrames taps btnGlobes to reach Map. Frames download on
 * ImageThreadLoader's own thread into the static Map.views list. awaitFrames polls until every
 * slot holds a drawable, and the tests call it before reading titles, legends or the slider.
 * Private fields (mState, mBitmap, Cache) are read through ReflectionHelpers, and MoreTabTest's
 * row and back helpers drive the more tab.
 */
package com.garsavan.wt360weather.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.webkit.WebView;

import com.garsavan.host.Host;
import com.garsavan.ui.Wt360weather;
import com.garsavan.ui.common.ImageThreadLoader;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.more.MoreTabTest;
import com.garsavan.wt360weather.more.ShowWebContent;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.ZoomState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	private Wt360weather tabs;

	@Before
	public void mapTab() {
		// Each test starts from a fresh launch, with the map tab selected and idled.
		tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Wt360weather.tabHost.setCurrentTab(3);
		Host.idle();
	}

	private Map openFrames() {
		Host.tap(Host.currentScreen(tabs), "btnGlobes");
		return (Map) Host.currentScreen(tabs);
	}

	/** Waits for the frame downloads, which run on the loader's own thread. */
	private static void awaitFrames() throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds. An empty list or any null slot means frames
		// are still pending, and Host.idle lets the loader's main-thread callbacks run.
		for (int i = 0; i < 200 && (Map.views.isEmpty() || Map.views.contains(null)); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		// Fails if the time budget ran out before every frame arrived.
		assertTrue(!Map.views.isEmpty() && !Map.views.contains(null));
	}

	private static String legend(Activity screen, String id) {
		ImageView legend = (ImageView) Host.view(screen, id);
		// A hidden legend reads as "none"; otherwise the result is the name of the drawable's
		// source resource, e.g. "legend_sat".
		return legend.getVisibility() != View.VISIBLE ? "none"
				: screen.getResources().getResourceEntryName(shadowOf(legend.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theInteractiveMapKeepsTheLayerChosenInItsDialog() {
		ShowWebContent page = (ShowWebContent) Host.currentScreen(tabs);
		WebView web = (WebView) Host.view(page, "webview");
		// The URL carries lid=ST8115, the launched location, and an empty v= because no layer has
		// been chosen yet.
		assertEquals("https://api.weather.example/Ajax/mobileData?appMod=imap&appID=bigrock&appVer=1.0&v=&lid=ST8115",
				shadowOf(web).getLastLoadedUrl());

		// Navigating to app:showLayerSelect is caught by the WebViewClient, which opens a native
		// layer dialog instead of loading a page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:showLayerSelect");
		Dialog layers = ShadowDialog.getLatestDialog();
		assertTrue(layers.isShowing());
		ListView current = (ListView) layers.findViewById(page.getResources().getIdentifier("listCurrent", "id", page.getPackageName()));
		shadowOf(current).performItemClick(2);
		// Row 2 of listCurrent makes the page run loadOverlay('SAT_IR').
		assertEquals("javascript:loadOverlay('SAT_IR')", shadowOf(web).getLastLoadedUrl());

		// The blog and the website keep the layer too; coming back loads it and checks its row.
		Wt360weather.tabHost.setCurrentTab(4);
		Host.idle();
		MoreTabTest.row(tabs, 3);
		MoreTabTest.back(tabs);
		MoreTabTest.row(tabs, 4);
		MoreTabTest.back(tabs);
		Wt360weather.tabHost.setCurrentTab(3);
		Host.idle();
		page = (ShowWebContent) Host.currentScreen(tabs);
		web = (WebView) Host.view(page, "webview");
		// The reloaded page asks for the satellite_ir layer chosen earlier.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&v=satellite_ir&"));
		// The lower-case form also opens the dialog, so the app: command is matched without regard
		// to case.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:showlayerselect");
		current = (ListView) ShadowDialog.getLatestDialog().findViewById(current.getId());
		View row = current.getAdapter().getView(2, null, current);
		View other = current.getAdapter().getView(0, null, current);
		int checked = page.getResources().getIdentifier("maplist_checked", "id", page.getPackageName());
		// The check mark shows only on row 2, the chosen layer.
		assertEquals(View.VISIBLE, row.findViewById(checked).getVisibility());
		assertEquals(View.INVISIBLE, other.findViewById(checked).getVisibility());
	}

	@Test
	public void aTypeAndRegionShowTheFramesWhichStepZoomAndAnimate() throws Exception {
		Map map = openFrames();
		assertEquals(View.VISIBLE, Host.view(map, "mapTypeLayout").getVisibility());
		Host.tap(map, "mapTypeSatelite");
		awaitFrames();
		// Six frames, so the slider maximum of 5 indexes them from 0 to 5.
		assertEquals(6, Map.views.size());
		assertEquals("Infrared Satellite - The Americas", Host.text(map, "mapViewTitle"));
		assertEquals("legend_sat", legend(map, "mapViewimgLegend"));
		assertEquals(5, ((SeekBar) Host.view(map, "mapViewseekbar")).getMax());
		// Satellite frames are half an hour apart and show their time.
		String first = Host.text(map, "mapViewDate");
		((SeekBar) Host.view(map, "mapViewseekbar")).setProgress(2);
		// The frame date matches a time, e.g. "3:30 PM", followed by a weekday, day, month and
		// four-digit year.
		assertTrue(Host.text(map, "mapViewDate").matches("\\d+:\\d\\d [AP]M \\S+ \\d+ \\w+ \\d{4}"));
		assertTrue(!first.equals(Host.text(map, "mapViewDate")));

		// Two fingers moving apart zoom in.
		ImageZoomView zoom = (ImageZoomView) Host.view(map, "zoomview");
		// Gives the zoom view a 320 by 240 size; the touches stay at x = 160.
		zoom.layout(0, 0, 320, 240);
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 140, 120, 0));
		// The second pointer goes down at index 1. The gap grows from 40 (y 140 and 180) to 120 (y
		// 100 and 220), which should zoom past 1.5.
		zoom.dispatchTouchEvent(pointers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 140, 180));
		zoom.dispatchTouchEvent(pointers(t, MotionEvent.ACTION_MOVE, ids, 100, 220));
		ZoomState state = ReflectionHelpers.getField(zoom, "mState");
		assertTrue(state.getZoom() > 1.5f);

		// A frame that failed falls back to the first one in the animation.
		map.imageLoaded(null, 3);
		Host.tap(map, "mapViewanimate");
		Activity animation = Host.currentScreen(tabs);
		assertTrue(animation instanceof MapAnimation);
		assertEquals("Infrared Satellite - The Americas", Host.text(animation, "mapAnimationTitle"));
		// The animation shows a date range starting with the first frame's date and a "-".
		assertTrue(Host.text(animation, "mapAnimationDate").startsWith(first + "-"));
		assertEquals("legend_sat", legend(animation, "mapAnimationLegend"));
		AnimationDrawable frames = (AnimationDrawable) Host.view(animation, "mapAnimationImage").getBackground();
		assertEquals(6, frames.getNumberOfFrames());
		// The failed slot 3 holds the same drawable as frame 0.
		assertSame(Map.views.get(0), frames.getFrame(3));
		assertTrue(frames.isRunning());

		Host.tap(animation, "mapAnimationBack");
		// Back returns to the same Map instance, not a new one.
		assertSame(map, Host.currentScreen(tabs));
		Host.tap(map, "mapViewBack");
		assertEquals(View.VISIBLE, Host.view(map, "mapTypeLayout").getVisibility());
		Host.tap(map, "mapTypeExit");
		assertTrue(Host.currentScreen(tabs) instanceof ShowWebContent);
	}

	/**
	 * Builds a two-pointer event at x = 160 with the given y values, pressure and size 1, timed 10
	 * ms after t.
	 */
	private static MotionEvent pointers(long t, int action, MotionEvent.PointerProperties[] ids, float y0, float y1) {
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
		a.x = 160;
		a.y = y0;
		b.x = 160;
		b.y = y1;
		return MotionEvent.obtain(t, t + 10, action, 2, ids, new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void forecastFramesShowDatesAndTheRadarBackPathResetsTheChoice() throws Exception {
		Map map = openFrames();
		Host.tap(map, "mapTypeMinTemp");
		awaitFrames();
		assertEquals("legend_temp", legend(map, "mapViewimgLegend"));
		// Forecast frames show today's date without commas instead of a time.
		assertEquals(DateUtil.getDisplayDateString(new java.util.Date()).replace(",", ""), Host.text(map, "mapViewDate"));

		Host.tap(map, "mapViewtype");
		Host.tap(map, "mapTypeUsRadar");
		Host.tap(map, "mapTypeNE");
		awaitFrames();
		assertEquals("US Radar - Northeast", Host.text(map, "mapViewTitle"));
		assertEquals("none", legend(map, "mapViewimgLegend"));
		// Radar maps show the radar view and no legend.
		assertEquals(View.VISIBLE, Host.view(map, "weatherMapRadar").getVisibility());

		// Until another region's frames arrive, the radar view shows the globe, not an old frame.
		View radar = Host.view(map, "zoomviewRadar");
		Bitmap oldFrame = ReflectionHelpers.getField(radar, "mBitmap");
		Host.tap(map, "mapViewtype");
		Host.tap(map, "mapTypeSW");
		Bitmap shown = ReflectionHelpers.getField(radar, "mBitmap");
		// Choosing another region swaps the shown bitmap straight away, before its frames arrive.
		assertNotSame(oldFrame, shown);
		awaitFrames();
		// Once the new frames arrive, the old frame's bitmap is recycled and the interim one is
		// kept.
		assertTrue(oldFrame.isRecycled() && !shown.isRecycled());

		// Back from the radar map to the list, a region of the other maps waits for their type.
		Host.tap(map, "mapViewBack");
		Host.tap(map, "mapTypeEuropeAfrica");
		assertEquals(View.VISIBLE, Host.view(map, "mapTypeLayout").getVisibility());
		// A region with no type chosen keeps the type list, and the title prompts for a choice.
		assertEquals("Please select below", Host.text(map, "mapTypeTitle"));

		// From a radar map, the type button leads to the radar regions; back from there clears
		// the radar choice.
		Host.tap(map, "mapTypeUsRadar");
		Host.tap(map, "mapTypeSW");
		Host.tap(map, "mapViewtype");
		assertEquals(View.VISIBLE, Host.view(map, "mapTypeRadar").getVisibility());
		Host.tap(map, "mapTypeRadarBack");
		assertEquals(View.VISIBLE, Host.view(map, "mapTypeLayout").getVisibility());
		assertEquals("Please select below", Host.text(map, "mapTypeTitle"));
		// Clearing the radar choice resets the US region text to "National".
		assertEquals("National", Host.text(map, "mapTypeUSRegion"));
	}

	@Test
	public void aSingleFrameIsShownAndAFrameTheCollectorClearedIsFetchedAgain() throws Exception {
		Map map = openFrames();
		Host.tap(map, "mapTypeOceanTemp");
		awaitFrames();
		// Ocean temperature has one frame, and the zoom view shows that frame's bitmap itself.
		assertEquals(1, Map.views.size());
		Bitmap frame = ((BitmapDrawable) Map.views.get(0)).getBitmap();
		assertSame(frame, ReflectionHelpers.getField(Host.view(map, "zoomview"), "mBitmap"));

		ImageThreadLoader loader = new ImageThreadLoader();
		List<Bitmap> loaded = new ArrayList<>();
		String url = "http://api.mapservice.example/frames/Am/sst/0.png";
		for (int i = 0; i < 2; i++) {
			// An image not in the cache gives null, and the callback later receives the bitmap and
			// index. Clearing the soft reference, as the collector would, makes the second round
			// fetch again.
			assertNull(loader.loadImage(url, 0, (bitmap, index) -> loaded.add(bitmap)));
			for (int wait = 0; wait < 200 && loaded.size() <= i; wait++) {
				Thread.sleep(50);
				Host.idle();
			}
			assertNotNull(loaded.get(i));
			// The private Cache maps each URL to a SoftReference of its bitmap.
			java.util.Map<String, SoftReference<Bitmap>> cache = ReflectionHelpers.getField(loader, "Cache");
			cache.get(url).clear();
		}
	}
}
