/*
 * Checks the news list and story, the photo gallery with its context menu, and the match video
 * screens against feeds served through ScreenTest, overriding single feeds with serve to cover
 * missing fields and extra links. Images arrive from ImageLoader's background threads, so tests
 * wait until a view's drawable is no longer the app_icon placeholder and then compare bitmap
 * widths, which differ between the placeholder and each served image. Where a photo must be read
 * off the main thread, mainThreadReads has to be empty.
 */
package com.ixvevel.ipl.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** News, the news story, the photo gallery and the match videos. */
public class NewsGalleryVideoTest extends ScreenTest {

	/** Waits for the list's rows to be laid out and their images loaded; returns the row. */
	private static View row(AdapterView<?> list, int position, int image) throws Exception {
		// Both conditions are needed: the row must exist among the laid-out children and its image
		// must have replaced the app_icon placeholder, otherwise the width checks would read the
		// placeholder.
		waitUntil(() -> list.getChildCount() > position && !placeholder(list.getChildAt(position), image));
		return list.getChildAt(position);
	}

	private static boolean placeholder(View row, int image) {
		return drawableId(((ImageView) row.findViewById(image)).getDrawable()) == R.drawable.app_icon;
	}

	/**
	 * Assumes the loaded image is a BitmapDrawable; it is called only after the placeholder is
	 * known to be gone.
	 */
	private static int imageWidth(View row, int image) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(image)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void newsListsTheHeadlinesWithTheirThumbnails() throws Exception {
		News news = launch(News.class);
		ListView list = filled(news, R.id.listNews);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = row(list, i, R.id.imgNews);
			// The tag must be exactly the image URL, because ImageLoader only sets a late bitmap
			// on a view whose tag still equals the URL it fetched.
			assertEquals("http://mfeeds.news.example/photo/thumb_" + (i + 1) + ".png", row.findViewById(R.id.imgNews).getTag());
			// the thumbnails are 40 pixels wide, the placeholder 48
			assertEquals(40, imageWidth(row, R.id.imgNews));
		}
		// The first row shows the headline and then the dateline, and no other text.
		assertEquals(Arrays.asList("Chennai open with an 18-run win", "2011-04-08, Chennai"), texts(list.getChildAt(0)));
	}

	@Test
	public void aNewsRowOpensTheStoryWhichCanBeShared() throws Exception {
		News news = launch(News.class);
		ListView list = filled(news, R.id.listNews);
		// Position 1 is the second headline; the story screen is then launched with the very
		// intent the click started, so it sees only what the click put there.
		list.performItemClick(null, 1, 1);
		Intent story = nextScreen();
		assertEquals(NewsDetail.class.getName(), story.getComponent().getClassName());
		NewsDetail detail = launch(NewsDetail.class, story);
		assertEquals("Rathore stars as Rajasthan cruise", text(detail, R.id.txtNews));
		assertEquals("2011-04-09, Hyderabad", text(detail, R.id.txtDate));
		assertTrue(text(detail, R.id.storydetails).startsWith("Yash Rathore took four wickets"));
		ImageView photo = (ImageView) detail.findViewById(R.id.newsImage);
		// the layout's placeholder is 48 pixels wide, the photo 160
		waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);
		// the photo is read off the main thread
		assertEquals(Arrays.asList(), mainThreadReads);

		detail.findViewById(R.id.share).performClick();
		Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Rathore stars as Rajasthan cruise", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text(detail, R.id.storydetails), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anItemMissingAFieldIsLeftOutOfTheNews() throws Exception {
		JSONObject feed = new JSONObject(feed("/Feeds/jsonfeed?newsid=4719161&format=simplejson"));
		// Dropping the second item's Photo removes that item, so the list has 2 rows and position
		// 1 now holds the feed's third item, Rain washes out the game in Kochi, with photo_3.
		feed.getJSONArray("NewsItem").getJSONObject(1).remove("Photo");
		serve("Feeds/jsonfeed?newsid=4719161&format=simplejson", feed.toString());
		ListView list = filled(launch(News.class), R.id.listNews);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent story = nextScreen();
		assertEquals("Rain washes out the game in Kochi", story.getStringExtra("HeadLine"));
		assertEquals("2011-04-09, Kochi", story.getStringExtra("DateLine"));
		assertEquals("http://mfeeds.news.example/photo/photo_3.png", story.getStringExtra("BigImgSrc"));
	}

	@Test
	public void newsAndMatchVideosShowTheNetworkMessageWhenTheServerIsDown() throws Exception {
		server.stop();
		String message = netMessage();
		for (Class<? extends Base> screen : Arrays.asList(News.class, VideoMatches.class)) {
			// Resetting toasts first keeps a message from the previous screen from satisfying the
			// wait.
			ShadowToast.reset();
			launch(screen);
			waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		}
		// a server that lacks the news feed
		serve();
		ShadowToast.reset();
		launch(News.class);
		waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Gallery gallery() throws Exception {
		PhotoGallery screen = launch(PhotoGallery.class);
		Gallery gallery = filled(screen, R.id.photoGallery);
		return gallery;
	}

	@Test
	public void galleryShowsEveryThirdPhotoWithItsCaption() throws Exception {
		Gallery gallery = gallery();
		// Items 0, 3 and 6 of the feed's NewsML array are the ones shown, which gives 3 gallery
		// entries.
		assertEquals(3, gallery.getAdapter().getCount());
		String[] captions = {"Iyer pulls for six", "Rathore takes the fourth wicket", "Toss at the Wankhede"};
		for (int i = 0; i < 3; i++) {
			// the gallery lays out only the items around the selected one; once an image is
			// loaded, ImageLoader shows it from its cache on every new view
			final int position = i;
			waitUntil(() -> !placeholder(gallery.getAdapter().getView(position, null, gallery), R.id.imgGallery));
			View item = gallery.getAdapter().getView(i, null, gallery);
			assertEquals(Arrays.asList(captions[i]), texts(item));
			// Each gallery photo is 120 pixels wide, which tells it from the placeholder.
			assertEquals(120, imageWidth(item, R.id.imgGallery));
		}
	}

	@Test
	public void galleryMenuSharesSavesAndOpensTheLink() throws Exception {
		Gallery gallery = gallery();
		// Selection 1 picks the second photo; each context item below acts on the selected photo.
		gallery.setSelection(1);
		PhotoGallery screen = (PhotoGallery) gallery.getContext();

		screen.onContextItemSelected(new RoboMenuItem(R.id.share));
		Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Rathore takes the fourth wicket", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://feeds.example/IPL2011/photos/p4.png", share.getStringExtra(Intent.EXTRA_TEXT));

		// an image not in the loader's cache is downloaded again, off the main thread
		ImageLoader loader = ReflectionHelpers.getField(screen, "imageLoader");
		// The wait makes sure the gallery's own load has finished, so clearing the cache
		// afterwards leaves it empty when Save runs.
		waitUntil(() -> loader.cache.containsKey("http://feeds.example/IPL2011/photos/p4.png"));
		loader.cache.clear();
		screen.onContextItemSelected(new RoboMenuItem(R.id.save));
		waitUntil(() -> "Successfully saved to SD card".equals(ShadowToast.getTextOfLatestToast()));
		// The file name is the caption with spaces turned into underscores plus .jpg, so Rathore
		// takes the fourth wicket becomes Rathore_takes_the_fourth_wicket.jpg; a length above zero
		// shows bytes were written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Rathore_takes_the_fourth_wicket.jpg").length() > 0);
		assertEquals(Arrays.asList(), mainThreadReads);

		screen.onContextItemSelected(new RoboMenuItem(R.id.goToLink));
		Intent link = nextScreen();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://feeds.example/IPL2011/photos/story4.html"), link.getData());
	}

	@Test
	public void galleryItemsKeepTheirOwnPhotoAndLink() throws Exception {
		JSONObject feed = new JSONObject(feed("/IPL2011/Photofeed"));
		JSONArray items = feed.getJSONArray("NewsML");
		// the first taken item has no photo, the second two links, the third no link
		items.getJSONObject(0).getJSONArray("NewsComponent").remove(0);
		// Item 3 gets a copy of its link component pointing at other; the gallery must still use
		// its first link, story4.
		JSONArray second = items.getJSONObject(3).getJSONArray("NewsComponent");
		second.put(new JSONObject(second.getJSONObject(1).toString().replace("story4", "other")));
		items.getJSONObject(6).getJSONArray("NewsComponent").remove(1);
		serve("IPL2011/Photofeed", feed.toString());
		Gallery gallery = gallery();
		PhotoGallery screen = (PhotoGallery) gallery.getContext();
		// Item 0 lost its photo and is dropped, leaving items 3 and 6, so position 1 is item 6
		// with p7.png and the caption Toss at the Wankhede.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(Arrays.asList("Toss at the Wankhede"), texts(gallery.getAdapter().getView(1, null, gallery)));
		assertEquals("http://feeds.example/IPL2011/photos/p7.png", gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.imgGallery).getTag());

		gallery.setSelection(0);
		screen.onContextItemSelected(new RoboMenuItem(R.id.goToLink));
		assertEquals(Uri.parse("http://feeds.example/IPL2011/photos/story4.html"), nextScreen().getData());
		gallery.setSelection(1);
		screen.onContextItemSelected(new RoboMenuItem(R.id.goToLink));
		// Item 6 kept its photo but lost its link, so Go to link gives a toast instead of starting
		// a viewer.
		assertEquals("No link for this photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoMatchesOpenTheVideosOfAPlayedMatch() throws Exception {
		VideoMatches screen = launch(VideoMatches.class);
		ListView list = filled(screen, R.id.listSchedule);
		// Six schedule rows: position 4 is still to be played and position 2 abandoned, so only a
		// played match such as position 0 starts VideoList.
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 4, 4);
		assertEquals("To be played", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 2);
		assertEquals("Match Abandoned", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		Intent videos = nextScreen();
		assertEquals(VideoList.class.getName(), videos.getComponent().getClassName());
		assertEquals("m2011a01", videos.getStringExtra("matchNumber"));
		assertEquals("2011_01", videos.getStringExtra("matchNumberForVOD"));
	}

	@Test
	public void videoListShowsEachVideoAndPlaysTheMobileFile() throws Exception {
		VideoList screen = launch(VideoList.class, new Intent(RuntimeEnvironment.getApplication(), VideoList.class)
				.putExtra("matchNumber", "m2011a01").putExtra("matchNumberForVOD", "2011_01"));
		GridView grid = filled(screen, R.id.gridVideos);
		assertEquals(3, grid.getAdapter().getCount());
		View first = row(grid, 0, R.id.imgVideo);
		assertEquals(Arrays.asList("Iyer's 78"), texts(first));
		assertEquals("http://streams.example/Op1/2011_01/thumb1.png", first.findViewById(R.id.imgVideo).getTag());
		assertEquals(64, imageWidth(first, R.id.imgVideo));

		grid.performItemClick(null, 1, 1);
		Intent play = nextScreen();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.parse("http://streams.example/Op3/2011_01/clip2_mobile.3gp"), play.getData());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void videosWithThreeFilesOrNoThumbnailKeepTheirOwnLinks() throws Exception {
		// The inline feed is written with single quotes that the replace turns into JSON's double
		// quotes; A has three files, B four files and no thumbnail, C three files and two
		// thumbnails.
		serve("json/mobile/match_m2011a09.json", ("[{'title':'A','imagethumb':'a.png','mobilefile':'a_hd.mp4,a_sd.mp4,a_mobile.3gp'},"
				+ "{'title':'B','mobilefile':'b_hd.mp4,b_sd.mp4,b_mobile.3gp,b_low.3gp'},"
				+ "{'title':'C','imagethumb':'c.png,c_big.png','mobilefile':'c_hd.mp4,c_sd.mp4,c_mobile.3gp'}]").replace('\'', '"'));
		VideoList screen = launch(VideoList.class, new Intent(RuntimeEnvironment.getApplication(), VideoList.class)
				.putExtra("matchNumber", "m2011a09").putExtra("matchNumberForVOD", ""));
		GridView grid = filled(screen, R.id.gridVideos);
		// B has no thumbnail yet is still listed, giving 3 videos.
		assertEquals(3, grid.getAdapter().getCount());
		View third = grid.getAdapter().getView(2, null, grid);
		assertEquals(Arrays.asList("C"), texts(third));
		// With two thumbnails listed, only the first, c.png, is used.
		assertEquals("http://streams.example/Op1/c.png", third.findViewById(R.id.imgVideo).getTag());
		grid.performItemClick(null, 0, 0);
		// For A and C, each with three files, the third entry, the _mobile.3gp file, is the one
		// played.
		assertEquals(Uri.parse("http://streams.example/Op3/a_mobile.3gp"), nextScreen().getData());
		grid.performItemClick(null, 2, 2);
		assertEquals(Uri.parse("http://streams.example/Op3/c_mobile.3gp"), nextScreen().getData());
	}
}
