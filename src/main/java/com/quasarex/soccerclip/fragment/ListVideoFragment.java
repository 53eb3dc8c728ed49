/*
 * Shows a paged list of videos fetched through the shared DataHelper singleton, which reports back
 * through the Observer callback. getData and loadMore register this fragment as an observer and
 * request page mIndex. update then either builds the adapter and load-more footer for the first
 * page, appends later pages, or shows an error view or toast, and finally deregisters. mIndex,
 * mAdapter, mLoading, mError and mDataReceived carry state between these calls. onStop deregisters
 * so results arriving while stopped are dropped, and onStart either requests again or restores the
 * load-more button.
 */
package com.quasarex.soccerclip.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quasarex.soccerclip.AboutActivity;
import com.quasarex.soccerclip.PlayerActivity;
import com.quasarex.soccerclip.R;
import com.quasarex.soccerclip.adapter.VideoAdapter;
import com.quasarex.soccerclip.datacenter.DataHelper;
import com.quasarex.soccerclip.datacenter.Method;
import com.quasarex.soccerclip.datacenter.Result;
import com.quasarex.soccerclip.utils.UIUtils;
import com.quasarex.soccerclip.utils.Video;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ListVideoFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener, Observer {

	private static String TAG = "ListVideoFragment";

	private static final int ITEM_PER_PAGE = 15;
	/**
	 * The footer is removed once mIndex reaches this value after an appended page; mIndex starts
	 * at 1 and grows by one per non-empty page, so that happens after five non-empty pages.
	 */
	private static final int MAX_INDEX = 6;

	private ViewGroup mLayout;
	private List<Video> mVideos;
	private VideoAdapter mAdapter;
	private View mFooterLoadMore;
	private ListView mListView;
	/**
	 * Set once the first page is shown; onStart then skips fetching.
	 */
	private boolean mDataReceived = false;
	/**
	 * True while a request is pending; refresh is ignored while it is set.
	 */
	private boolean mLoading;
	private long mStartTime;
	private boolean mError = false;
	/**
	 * Page number sent with the next request; it advances only when a non-empty page arrives.
	 */
	private int mIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout is kept across view recreation, so it must be detached from its old
		// parent first, because a view can have only one parent.
		if (mLayout == null) {
			mLayout = (ViewGroup) inflater.inflate(R.layout.listview, null);
		} else {
			((ViewGroup) mLayout.getParent()).removeView(mLayout);
		}

		initViews(mLayout);
		return mLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// If not received data
		if (!mDataReceived) {
			// A previous attempt left the error view up, so the spinner comes back and the retry
			// touch listener is removed before requesting again.
			if (mError) {
				// Show loading layout
				UIUtils.toggleError(mLayout, false, null);
				UIUtils.toggleLoading(mLayout, true);
				mListView.setOnTouchListener(null);
			}
			getData();
		} else {
			// If a load more was interrupted, show the load more button again.
			if (mFooterLoadMore != null
					&& mFooterLoadMore.findViewById(R.id.pb_loadmore)
							.getVisibility() == View.VISIBLE) {
				// A visible progress bar here means a load-more was in flight when onStop
				// deregistered, so its result was dropped and the button is offered again.
				toggleLoadMoreButton(true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_video, menu);
	}

	/**
	 * Filters the list in place; after a removal i is stepped back so the element shifted into
	 * slot i is also checked, e.g. in [live, live, ok] both live items go.
	 */
	public void removeVideo(List<Video> videos) {
		for (int i = 0; i < videos.size(); i++) {
			if (videos.get(i).isLive() || isTopSoccer(videos.get(i))) {
				videos.remove(i);
				i--;
			}
		}
	}

	/**
	 * Matching is case-sensitive against fixed phrases, which is why several casings of one phrase
	 * are listed.
	 */
	private boolean isTopSoccer(Video video) {
		boolean flag = false;
		if (video.getTitle().contains("đẹp nhất")
				|| video.getTitle().contains("top 5")
				|| video.getTitle().contains("Top 5")
				|| video.getTitle().contains("TOP 5")) {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		if (item.getItemId() == R.id.menu_refresh) {
			if (!mLoading) {
				// Reset the page index, delete all previous videos
				mIndex = 1;
				if (mVideos != null) {
					mVideos.clear();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				// Start getting data
				mAdapter = null;
				mListView.removeFooterView(mFooterLoadMore);
				UIUtils.toggleLoading(mLayout, true);

				if (mError) {
					UIUtils.toggleError(mLayout, false, null);
					mListView.setOnTouchListener(null);
				}
				getData();

			}
			return true;

		} else if (item.getItemId() == R.id.menu_add) {
			// There is no return in this branch, so control falls through to the about check and
			// the method returns false.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:Example+Studio"));
			startActivity(marketIntent);
		}

		// To show information about this app
		if (item.getItemId() == R.id.menu_about) {
			Intent i = new Intent(getActivity(), AboutActivity.class);
			startActivity(i);
			return true;
		}

		return false;
	}

	@Override
	public void onStop() {
		// Any result arriving after this is dropped, and onStart requests again or shows the load
		// more button again.
		DataHelper.getInstance().deleteObserver(this);
		mLoading = false;
		super.onStop();
	}

	/**
	 * The footer is inflated once and reused across view recreation; the item click listener is
	 * set on each new ListView.
	 */
	private void initViews(View view) {
		mListView = (ListView) view.findViewById(android.R.id.list);
		if (mFooterLoadMore == null) {
			mFooterLoadMore = LayoutInflater.from(getActivity()).inflate(
					R.layout.listview_footer, null);
			mFooterLoadMore.findViewById(R.id.btn_loadmore).setOnClickListener(
					mOnLoadMoreClickListener);
		}
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Requests the page at mIndex. The observer must be added before the request so that the
	 * result is delivered here.
	 */
	private void getData() {
		mStartTime = System.currentTimeMillis();
		mLoading = true;
		DataHelper.getInstance().addObserver(this);
		DataHelper.getInstance().getListVideo(mIndex);
	}

	/**
	 * On finger lift over the list, it hides the error, shows the spinner, removes itself and
	 * requests the same page again, since failures leave mIndex unchanged.
	 */
	private View.OnTouchListener mOnTouchRetryListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				UIUtils.toggleError(mLayout, false, null);
				UIUtils.toggleLoading(mLayout, true);
				mListView.setOnTouchListener(null);
				getData();
				return true;
			}
			return false;
		}
	};

	private View.OnClickListener mOnLoadMoreClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The button is hidden and the spinner shown before the request, so it cannot be
			// tapped again while the page loads.
			toggleLoadMoreButton(false);
			loadMore();
		}
	};

	private void loadMore() {
		mStartTime = System.currentTimeMillis();
		mLoading = true;
		DataHelper.getInstance().addObserver(this);
		DataHelper.getInstance().getListVideo(mIndex);
	}

	/**
	 * INVISIBLE rather than GONE keeps the footer at the same height while the two views swap.
	 */
	private void toggleLoadMoreButton(boolean show) {
		mFooterLoadMore.findViewById(R.id.btn_loadmore).setVisibility(
				show ? View.VISIBLE : View.INVISIBLE);
		mFooterLoadMore.findViewById(R.id.pb_loadmore).setVisibility(
				!show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Handling the result
		if (data != null) {
			// DataHelper may deliver results for other methods; only GET_LIST_VIDEO results are
			// handled and end the observation.
			Result result = (Result) data;

			// If this instance receives the result
			if (Method.GET_LIST_VIDEO.equals(result.getParams().getMethod())) {
				// If no errors
				if (result.getError() == null) {

					// Get data
					@SuppressWarnings("unchecked")
					List<Video> videos = (List<Video>) result.getData();

					// If there is no data yet
					if (mAdapter == null) {

						// An empty or null first page is shown as a no-data message with
						// tap-to-retry.
						if (videos != null && videos.size() > 0) {
							mIndex++;

							// Set data to list
							mVideos = videos;
							// Filtering happens after the page is counted, so a page whose items
							// are all filtered out still advances mIndex.
							removeVideo(mVideos);
							mAdapter = new VideoAdapter(getActivity(), mVideos);

							// Add load more button
							mListView.addFooterView(mFooterLoadMore);

							mListView.setAdapter(mAdapter);

							// Hide loading layout
							UIUtils.toggleLoading(mLayout, false);

							mDataReceived = true;
							mError = false;

						} else {
							// Hide loading layout
							UIUtils.toggleLoading(mLayout, false);

							// Show "no data"
							Resources res = getResources();

							UIUtils.toggleError(mLayout, true,
									res.getString(R.string.infor_update));
							mListView.setOnTouchListener(mOnTouchRetryListener);
							mError = true;
						}
					} else if (mAdapter != null) {
						if (videos != null && videos.size() > 0) {
							// An empty page leaves mIndex as it is, so the next load-more asks for
							// the same page again.
							mIndex++;

							// Add all videos to the list
							removeVideo(videos);
							mVideos.addAll(videos);

							// Notify adapter to display data
							mAdapter.notifyDataSetChanged();
						} else {
							Resources res = getResources();
							Toast.makeText(
									getActivity(),
									res.getString(R.string.no_data)
											+ res.getString(R.string.error_action_tap_to_retry),
									Toast.LENGTH_LONG).show();
						}

						// If no more pages left, remove the load more button
						if (mIndex == MAX_INDEX) {
							// Removing the footer ends paging; no request goes beyond this page.
							mListView.removeFooterView(mFooterLoadMore);
						} else {
							// Enable load more button
							toggleLoadMoreButton(true);
						}
					}

				} else {
					// If error
					if (mAdapter == null) {
						// A failed first page replaces the list area with the error text and arms
						// tap-to-retry.
						mError = true;

						// Hide progress bar
						UIUtils.toggleLoading(mLayout, false);

						// Show error view
						UIUtils.toggleError(mLayout, true, result.getError()
								.toString(getActivity())
								+ getResources().getString(
										R.string.error_action_tap_to_retry));
						mListView.setOnTouchListener(mOnTouchRetryListener);

					} else {
						// A failed later page keeps the shown videos, reports the error briefly
						// and offers the button again for the same page.
						Toast.makeText(
								getActivity(),
								result.getError().toString(
										getActivity().getApplicationContext()),
								Toast.LENGTH_SHORT).show();

						// Enable the "Load more" button
						toggleLoadMoreButton(true);
					}
				}

				// Stop observing
				DataHelper.getInstance().deleteObserver(this);
				// Cleared after each handled result so that refresh works again.
				mLoading = false;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row sits at position mVideos.size(), so this check keeps a footer tap from
		// opening the player.
		if (position < mVideos.size()) {
			Intent i = new Intent(getActivity(), PlayerActivity.class);
			i.putExtra(PlayerActivity.EXTRA_VIDEO, mVideos.get(position));
			startActivity(i);
		}
	}
}
