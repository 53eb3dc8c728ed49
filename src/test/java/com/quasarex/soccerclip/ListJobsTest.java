/*
 * Drives MainActivity's clip list against a ClipServer whose proxy() has been applied. After each
 * action the main looper runs through Host.runUntil until the expected state shows. The fields are
 * shared state: open() or a test sets mServer, start() fills mActivity and mList, and stopServer
 * stops mServer after every test. Titles and the footer are read through the list's adapter, whose
 * last position is the load-more footer while one is present.
 */
package com.quasarex.soccerclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarex.soccerclip.utils.Video;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ClipServer;

/** The clip list against the server stand-in, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
	/**
	 * Every test has to assign it, since stopServer calls stop() on it unconditionally.
	 */
	private ClipServer mServer;
	private MainActivity mActivity;
	private ListView mList;

	@Before
	public void newProcess() throws Exception {
		Host.newProcess();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	private void open(Path catalogue) throws Exception {
		mServer = new ClipServer(catalogue, 0).proxy();
		start();
	}

	private void start() throws Exception {
		mActivity = Robolectric.setupActivity(MainActivity.class);
		mList = (ListView) mActivity.findViewById(android.R.id.list);
		View loading = mActivity.findViewById(R.id.loading_layout);
		// Returns once the loading view is no longer VISIBLE, whether clips or an error are
		// showing.
		Host.runUntil(() -> loading.getVisibility() != View.VISIBLE);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		if (mList.getAdapter() != null) {
			// The footer makes the list's adapter a HeaderViewListAdapter. The wrapped adapter
			// holds only the clips, so this count leaves the footer out.
			Adapter clips = ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < clips.getCount(); i++) {
				titles.add(((Video) clips.getItem(i)).getTitle());
			}
		}
		return titles;
	}

	private View footer() {
		// Asks the adapter for its last position with no convertView, so the footer view returned
		// is freshly built.
		return mList.getAdapter().getView(mList.getAdapter().getCount() - 1, null, mList);
	}

	private void loadMore(int clips) throws Exception {
		footer().findViewById(R.id.btn_loadmore).performClick();
		// Waits until the total reaches the given count, e.g. 30 after the second page of 15.
		Host.runUntil(() -> titles().size() == clips);
	}

	private String error() {
		return ((TextView) mActivity.findViewById(R.id.tv_error)).getText().toString();
	}

	@Test
	public void firstPageShowsClipsWithoutLiveOnesAndCompilations() throws Exception {
		open(ClipServer.CATALOGUE);
		List<String> titles = titles();
		// The shipped catalogue gives 11 rows once live clips and compilations have been filtered
		// out, and the regex checks that none of those titles made it in.
		assertEquals(11, titles.size());
		assertEquals("Arsenal - Chelsea: Rượt đuổi tỷ số nghẹt thở", titles.get(0));
		assertEquals("Leipzig - Leverkusen: Chia điểm kịch tính", titles.get(10));
		assertTrue(titles.toString(), !titles.toString().matches(
				".*(MU - Liverpool|TRỰC TIẾP|Top 5|đẹp nhất).*"));
		ImageView thumbnail = (ImageView) mList.getChildAt(0).findViewById(R.id.iv_thumbnail);
		// ImageManager loads thumbnails after the rows appear, so the check waits for a drawable.
		Host.runUntil(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void loadMoreAppendsPagesAndTheFooterGoesAfterFive() throws Exception {
		open(Host.catalogue(80));
		// Each page adds 15 clips: 15 at the start, then 30, 45, 60 and 75.
		for (int clips = 30; clips <= 75; clips += 15) {
			loadMore(clips);
		}
		assertEquals("Clip 75", titles().get(74));
		// After five pages (75 of 80 clips) the footer is removed, even though 5 clips are left.
		assertEquals(0, mList.getFooterViewsCount());
	}

	@Test
	public void anEmptyPageOrAnErrorGivesAToastAndTheButtonAgain() throws Exception {
		// 16 clips: the first page has 15, and loadMore(16) brings a second page with just one.
		open(Host.catalogue(16));
		loadMore(16);
		// The third page is empty, which gives the no_data toast plus the retry text, and the
		// button stays visible.
		footer().findViewById(R.id.btn_loadmore).performClick();
		Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(mActivity.getString(R.string.no_data)
				+ mActivity.getString(R.string.error_action_tap_to_retry),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, footer().findViewById(R.id.btn_loadmore).getVisibility());

		// With the server stopped, the next request fails with error_network. The footer stays
		// (one footer view) so the user can retry.
		mServer.stop();
		ShadowToast.reset();
		footer().findViewById(R.id.btn_loadmore).performClick();
		Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(mActivity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, footer().findViewById(R.id.btn_loadmore).getVisibility());
		assertEquals(1, mList.getFooterViewsCount());
	}

	@Test
	public void refreshReloadsTheFirstPage() throws Exception {
		open(Host.catalogue(40));
		loadMore(30);
		shadowOf(mActivity).clickMenuItem(R.id.menu_refresh);
		// Refresh drops the list from 30 rows back to the first page of 15, starting again at Clip
		// 1.
		Host.runUntil(() -> titles().size() == 15);
		assertEquals("Clip 1", titles().get(0));
		// Paging starts over after refresh, so the next page brings the total to 30 again.
		loadMore(30);
	}

	@Test
	public void withTheServerDownTheErrorShowsAndATapRetries() throws Exception {
		// The server is stopped before the activity starts, so the very first request fails.
		mServer = new ClipServer(ClipServer.CATALOGUE, 0).proxy();
		mServer.stop();
		start();
		assertEquals(mActivity.getString(R.string.error_network)
				+ mActivity.getString(R.string.error_action_tap_to_retry), error());

		// The new server listens on the stopped one's port.
		mServer = new ClipServer(ClipServer.CATALOGUE, mServer.port());
		// An ACTION_UP touch on the list starts the retry.
		mList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.runUntil(() -> titles().size() == 11);
		// After a successful reload the error text becomes INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.tv_error).getVisibility());
	}

	@Test
	public void anEmptyFirstPageShowsThatDataIsComing() throws Exception {
		// An empty first page shows infor_update in the error view, not no_data, and no rows.
		open(Host.catalogue(0));
		assertEquals(mActivity.getString(R.string.infor_update), error());
		assertTrue(titles().isEmpty());
	}
}
