/*
 * Runs an online music browser inside one activity by swapping whole layouts instead of starting
 * new screens. Each show method inflates a page, pushes it onto viewStack, rebinds the shared view
 * fields, installs an adapter and item click listener, and most also start an OnlineMusicTask with
 * a method name, an id and a trailing 0. The static footer helpers then set the footer to loading,
 * more, reload or completed. The back bar and the back key both pop viewStack and restore the page
 * beneath, while the search button pushes a search page or reuses the current one. playItemList
 * and playSearchResult turn list rows into a PlayerControl playlist, and a player broadcast
 * receiver lives from onCreate to onDestroy.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calranex.music.R;
import com.calranex.music.adapter.OnlineAlbumAdapter;
import com.calranex.music.adapter.OnlineArtistAdapter;
import com.calranex.music.adapter.CategoryAdapter;
import com.calranex.music.adapter.ItemListAdapter;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.adapter.OnlineMenuAdapter;
import com.calranex.music.adapter.SearchResultAdapter;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.ImageUtils;
import com.calranex.music.util.KeyboardUtils;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.StringUtils;
import com.calranex.net.ApiConfig;
import com.calranex.net.parsers.json.Album;
import com.calranex.net.parsers.json.Artist;
import com.calranex.net.parsers.json.Item;
import com.calranex.net.parsers.json.MultiListResult;
import com.calranex.net.parsers.json.ResponseHeader;
import com.calranex.net.parsers.json.SearchItem;
import com.calranex.net.parsers.json.TextResult;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicActivity extends AbstractActivity implements View.OnClickListener {
	/**
	 * Points at the search field of whichever layout last ran initSearchInput. refreshList,
	 * onClick and both back handlers read it, so it must be bound before any of them run.
	 */
	private EditText searchInput;
	
	/**
	 * Shared view fields that bindViews rebinds after every page switch, so they refer to the
	 * layout currently on screen.
	 */
	RelativeLayout layoutPrev;
	FrameLayout layoutBack;
	HorizontalScrollView hsvRecommend;
	LinearLayout layoutRecommend;
	ListView musicList;
	/**
	 * Footer row views. They stay null until the first page with a list footer is shown, which is
	 * why every footer helper checks loadLayout for null first.
	 */
	LinearLayout loadLayout;
	ProgressBar loadProgress;
	TextView prevText, loadText;
	
	/**
	 * Category tree that the category pages read. While it is null, onResume requests it again and
	 * those pages only show a toast.
	 */
	MultiListResult categoryInfo;
	TextResult extraData;
	
	// Pages shown so far; the current page is at index 0
	List viewStack = new ArrayList();
	/**
	 * True only while a search page is on top. onClick uses it to reuse that page for a new query,
	 * and back handling uses it to rebind searchInput.
	 */
	boolean searchActive = false;
	
	int pageSize = 20;
	
	Handler handler = new Handler();
	
	/**
	 * Redraws the current list after a page is restored. Pages with a footer had it added before
	 * setAdapter, so ListView wraps their adapter in a HeaderViewListAdapter and the real adapter
	 * must be unwrapped before it can be notified. invalidateViews then rebuilds the visible rows.
	 */
	private void refreshList() {
		searchInput.setFocusable(true);
		if (musicList != null) {
			ListAdapter listAdapter = musicList.getAdapter();
			if (listAdapter instanceof ListBaseAdapter) {
				((ListBaseAdapter) listAdapter).notifyDataSetChanged();
			} else if (listAdapter instanceof HeaderViewListAdapter) {
				ListAdapter wrapAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
				if (wrapAdapter instanceof ListBaseAdapter) {
					((ListBaseAdapter) wrapAdapter).notifyDataSetChanged();
				}
			}
			musicList.invalidateViews();
		}
	}
	
	/**
	 * Final footer state: the footer is disabled so taps do nothing, the spinner is hidden, and
	 * the text shows the record count. For example, a total of 57 gives 共57条记录.
	 */
	static void showLoadCompleted(OnlineMusicActivity activity, int total) {
		if (activity.loadLayout != null) {
			activity.loadLayout.setEnabled(false);
			activity.loadProgress.setVisibility(View.GONE);
			activity.loadText.setText("共" + total + "条记录");
		}
	}
	
	/**
	 * Shows the status message of a failed response header as a short toast.
	 */
	static void showErrorMessage(OnlineMusicActivity activity, ResponseHeader header) {
		Toast.makeText(activity, header.getStatusMessage(), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Opens one category's song list. The footer views are looked up again after addFooterView
	 * because bindViews ran before the footer existed. The footer's listener is built with
	 * categoryId, and the first request goes through getCategoryItemBySubItemType. The other song,
	 * album and artist list pages follow this same sequence.
	 */
	static void showCategorySongs(OnlineMusicActivity activity, String categoryId) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		// Index 0 is always the page on screen. Back handling removes it and shows the entry
		// below.
		activity.viewStack.add(0, page);
		// Must run after setContentView, because bindViews looks views up in the layout that was
		// just set.
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText("");
		View foot = activity.getLayoutInflater().inflate(R.layout.list_foot, null);
		// Added before setAdapter so the list wraps the adapter together with the footer. Older
		// Android versions reject addFooterView once an adapter is set.
		activity.musicList.addFooterView(foot);
		activity.loadLayout = (LinearLayout) activity.findViewById(R.id.layout_load);
		activity.loadProgress = (ProgressBar) activity.findViewById(R.id.prb_load);
		activity.loadText = (TextView) activity.findViewById(R.id.txt_load);
		activity.loadLayout.setOnClickListener(new CategoryTypeClickListener(activity, categoryId));
		activity.musicList.setAdapter(new ItemListAdapter());
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new CategorySongClickListener(activity));
		// Disables the footer while the first request runs, so a tap cannot start a second
		// request.
		activity.showLoading();
		new OnlineMusicTask(activity).execute("getCategoryItemBySubItemType", categoryId, 0);
	}
	
	/**
	 * Same page sequence as showCategorySongs, except that the title appears in the back bar, the
	 * rows are albums, and taps go to AlbumItemClickListener.
	 */
	static void showCategoryAlbums(OnlineMusicActivity activity, String title, String categoryId) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		activity.viewStack.add(0, page);
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText(title);
		View foot = activity.getLayoutInflater().inflate(R.layout.list_foot, null);
		activity.musicList.addFooterView(foot);
		activity.loadLayout = (LinearLayout) activity.findViewById(R.id.layout_load);
		activity.loadProgress = (ProgressBar) activity.findViewById(R.id.prb_load);
		activity.loadText = (TextView) activity.findViewById(R.id.txt_load);
		activity.loadLayout.setOnClickListener(new CategoryAlbumClickListener(activity, categoryId));
		OnlineAlbumAdapter albumAdapter = new OnlineAlbumAdapter();
		activity.musicList.setAdapter(albumAdapter);
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new AlbumItemClickListener(activity));
		activity.showLoading();
		DebugLog.debug();
		new OnlineMusicTask(activity).execute("getCategoryAlbum", categoryId, 0);
	}
	
	/**
	 * Builds one card per album and appends it to the main page's horizontal recommend strip. Each
	 * card is tagged with its Album and shares the listener type RecommendAlbumClickListener.
	 * Every element of list must be an Album, or the loop throws ClassCastException.
	 */
	static void addRecommendAlbums(OnlineMusicActivity activity, List list) {
		for (Album album : (List<Album>) list) {
			View recommendView = activity.getLayoutInflater().inflate(R.layout.layout_recommend, null);
			recommendView.setTag(album);
			recommendView.setOnClickListener(new RecommendAlbumClickListener(activity));
			ImageView coverImage = (ImageView) recommendView.findViewById(R.id.img_cover);
			TextView albumText = (TextView) recommendView.findViewById(R.id.txt_album);
			TextView artistText = (TextView) recommendView.findViewById(R.id.txt_artist);
			// An empty album or artist name leaves the layout's default text in place.
			if (!StringUtils.isEmpty(album.name)) {
				albumText.setText(album.name);
			}
			String artistName = album.getArtistName();
			if (!StringUtils.isEmpty(artistName)) {
				artistText.setText(artistName);
			}
			// Cover size in pixels from a dimension resource. The cached image and the placeholder
			// are both scaled to it.
			int coverSize = (int) activity.getResources().getDimension(R.dimen.activity_online_recommend_cover_width);
			if (album.imagePathMap != null) {
				String pattern = (String) album.imagePathMap.get("image-pattern");
				String cachedPath;
				if (pattern != null) {
					String coverUrl = ImageUtils.normalizeCoverUrl(pattern);
					coverImage.setTag("ImageCover" + coverUrl);
					MusicInfoBean song = new MusicInfoBean();
					song.album = album.name;
					// Returns the cached file if present, otherwise the callback sets the cover once downloaded
					cachedPath = BitmapCache.downloadImage(coverUrl, new OnlineCoverCallback(activity, song.album, coverImage, coverSize));
				} else {
					cachedPath = null;
				}
				// A non-empty path means the file is already local, so it is decoded now. When the
				// path is empty, or there was no image pattern and cachedPath is null, the default
				// cover is shown.
				if (!StringUtils.isEmpty(cachedPath)) {
					coverImage.setImageBitmap(BitmapCache.getBitmap(cachedPath, coverSize));
				} else {
					coverImage.setImageBitmap(BitmapCache.getResourceBitmap(activity.getResources(), R.drawable.new_player_cover, coverSize));
				}
			} else {
				coverImage.setImageBitmap(BitmapCache.getResourceBitmap(activity.getResources(), R.drawable.new_player_cover, coverSize));
			}
			activity.layoutRecommend.addView(recommendView);
		}
		// The strip stays hidden until it holds at least one card. An empty list therefore leaves
		// it hidden unless earlier calls already added cards.
		if (activity.layoutRecommend.getChildCount() > 0) {
			activity.hsvRecommend.setVisibility(View.VISIBLE);
		}
	}
	
	// Plays the search results from the given position, or toggles playback if that song is already current
	static void playSearchResult(List list, int position) {
		// Filled with the player's current song so that its musicId can be compared with the
		// tapped row.
		MusicInfoBean current = new MusicInfoBean();
		PlayerControl.loadCurrentSong(current);
		// Tapping a row that is not the current song replaces the playlist with every row of the
		// list. Tapping the current song only toggles pause and resume.
		if (((SearchItem) list.get(position)).itemId != current.musicId) {
			List songs = new ArrayList();
			for (SearchItem item : (List<SearchItem>) list) {
				MusicInfoBean song = new MusicInfoBean();
				song.musicId = item.itemId;
				song.flag = 1;
				song.title = item.name;
				song.duration = FormatUtil.parseLrcTime(item.duration);
				StringBuilder artistNames = new StringBuilder();
				if (item.artistList != null && item.artistList.size() > 0) {
					for (Artist artist : (List<Artist>) item.artistList) {
						artistNames.append(artist.name).append(",");
						// Each artist with an image pattern overwrites imagePattern, so the last
						// such artist wins until an album pattern below replaces it.
						if (artist.imagePathMap != null && artist.imagePathMap.size() > 0) {
							String pattern = (String) artist.imagePathMap.get("image-pattern");
							if (pattern != null) {
								song.imagePattern = ApiConfig.imageUrlPrefix + pattern;
							}
						}
					}
					// Each name is appended with a trailing comma, and then the final comma is
					// removed. For example, artists A and B give "A,B," and then "A,B". The size
					// check guarantees at least one append, so deleteCharAt never runs on an empty
					// builder.
					song.artist = artistNames.deleteCharAt(artistNames.length() - 1).toString();
				}
				StringBuilder albumNames = new StringBuilder();
				if (item.albumList != null && item.albumList.size() > 0) {
					for (Album album : (List<Album>) item.albumList) {
						albumNames.append(album.name).append(",");
						if (album.imagePathMap != null && album.imagePathMap.size() > 0) {
							String pattern = (String) album.imagePathMap.get("image-pattern");
							if (pattern != null) {
								// Albums are read after artists and each pattern found overwrites
								// imagePattern, so the last album image wins over any artist image.
								song.imagePattern = ApiConfig.imageUrlPrefix + pattern;
							}
						}
					}
					// The album names are joined the same way. A null or empty album list leaves
					// song.album unset.
					song.album = albumNames.deleteCharAt(albumNames.length() - 1).toString();
				}
				songs.add(song);
			}
			// The whole converted list is handed over together with the tapped position.
			PlayerControl.setPlayList(songs, position, true);
			return;
		}
		if (PlayerControl.isPlaying()) {
			PlayerControl.pause();
		} else {
			PlayerControl.resume();
		}
	}
	
	/**
	 * Rebinds the shared fields to the current layout. The footer fields are replaced only when
	 * that layout contains a load row; otherwise they keep their earlier references.
	 */
	final void bindViews() {
		layoutPrev = (RelativeLayout) OnlineMusicActivity.this.findViewById(R.id.layout_prev);
		layoutBack = (FrameLayout) OnlineMusicActivity.this.findViewById(R.id.layout_back);
		prevText = (TextView) OnlineMusicActivity.this.findViewById(R.id.txt_prev);
		musicList = (ListView) OnlineMusicActivity.this.findViewById(R.id.lst_music);
		if (null != OnlineMusicActivity.this.findViewById(R.id.layout_load)) {
			loadLayout = (LinearLayout) OnlineMusicActivity.this.findViewById(R.id.layout_load);
			loadProgress = (ProgressBar) OnlineMusicActivity.this.findViewById(R.id.prb_load);
			loadText = (TextView) OnlineMusicActivity.this.findViewById(R.id.txt_load);
		}
	}
	
	/**
	 * Song list for one album, identified by its numeric id and requested through
	 * getAlbumItemBySubItemTypePaged. The footer listener is built with albumId.
	 */
	static void showAlbumSongs(OnlineMusicActivity activity, int albumId) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		activity.viewStack.add(0, page);
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText("");
		View foot = activity.getLayoutInflater().inflate(R.layout.list_foot, null);
		activity.musicList.addFooterView(foot);
		activity.loadLayout = (LinearLayout) activity.findViewById(R.id.layout_load);
		activity.loadProgress = (ProgressBar) activity.findViewById(R.id.prb_load);
		activity.loadText = (TextView) activity.findViewById(R.id.txt_load);
		activity.loadLayout.setOnClickListener(new AlbumPageClickListener(activity, albumId));
		activity.musicList.setAdapter(new ItemListAdapter());
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new AlbumSongClickListener(activity));
		activity.showLoading();
		new OnlineMusicTask(activity).execute("getAlbumItemBySubItemTypePaged", albumId, 0);
	}
	
	/**
	 * Song list for one genre, which is identified by a string and requested through
	 * getItemInfoByGenre.
	 */
	static void showGenreSongs(OnlineMusicActivity activity, String genre) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		activity.viewStack.add(0, page);
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText("");
		View foot = activity.getLayoutInflater().inflate(R.layout.list_foot, null);
		activity.musicList.addFooterView(foot);
		activity.loadLayout = (LinearLayout) activity.findViewById(R.id.layout_load);
		activity.loadProgress = (ProgressBar) activity.findViewById(R.id.prb_load);
		activity.loadText = (TextView) activity.findViewById(R.id.txt_load);
		activity.loadLayout.setOnClickListener(new GenreClickListener(activity, genre));
		activity.musicList.setAdapter(new ItemListAdapter());
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new GenreSongClickListener(activity));
		activity.showLoading();
		new OnlineMusicTask(activity).execute("getItemInfoByGenre", genre, 0);
	}
	
	/**
	 * Artist list for a category. The title goes into the back bar, and row taps go to
	 * ArtistClickListener.
	 */
	static void showCategoryArtists(OnlineMusicActivity activity, String title, String categoryId) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		activity.viewStack.add(0, page);
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText(title);
		View foot = activity.getLayoutInflater().inflate(R.layout.list_foot, null);
		activity.musicList.addFooterView(foot);
		activity.loadLayout = (LinearLayout) activity.findViewById(R.id.layout_load);
		activity.loadProgress = (ProgressBar) activity.findViewById(R.id.prb_load);
		activity.loadText = (TextView) activity.findViewById(R.id.txt_load);
		activity.loadLayout.setOnClickListener(new ArtistCategoryClickListener(activity, categoryId));
		OnlineArtistAdapter artistAdapter = new OnlineArtistAdapter();
		activity.musicList.setAdapter(artistAdapter);
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new ArtistClickListener(activity));
		activity.showLoading();
		new OnlineMusicTask(activity).execute("getCategoryArtist", categoryId, 0);
	}
	
	// Plays the listed items from the given position, or toggles playback if that song is already current
	static void playItemList(List list, int position) {
		MusicInfoBean current = new MusicInfoBean();
		PlayerControl.loadCurrentSong(current);
		// Same flow as playSearchResult, but reads the Item fields artists and albums. Album image
		// patterns again override artist ones, and the last pattern found wins.
		if (((Item) list.get(position)).itemId != current.musicId) {
			List songs = new ArrayList();
			for (Item item : (List<Item>) list) {
				MusicInfoBean song = new MusicInfoBean();
				song.musicId = item.itemId;
				song.flag = 1;
				song.title = item.name;
				song.duration = FormatUtil.parseLrcTime(item.duration);
				StringBuilder artistNames = new StringBuilder();
				if (item.artists != null && item.artists.size() > 0) {
					for (Artist artist : (List<Artist>) item.artists) {
						artistNames.append(artist.name).append(",");
						if (artist.imagePathMap != null && artist.imagePathMap.size() > 0) {
							String pattern = (String) artist.imagePathMap.get("image-pattern");
							if (pattern != null) {
								song.imagePattern = ApiConfig.imageUrlPrefix + pattern;
							}
						}
					}
					// Removes the trailing comma after the last artist name. The non-empty check
					// above guarantees the builder is not empty.
					song.artist = artistNames.deleteCharAt(artistNames.length() - 1).toString();
				}
				StringBuilder albumNames = new StringBuilder();
				if (item.albums != null && item.albums.size() > 0) {
					for (Album album : (List<Album>) item.albums) {
						albumNames.append(album.name).append(",");
						if (album.imagePathMap != null && album.imagePathMap.size() > 0) {
							String pattern = (String) album.imagePathMap.get("image-pattern");
							if (pattern != null) {
								song.imagePattern = ApiConfig.imageUrlPrefix + pattern;
							}
						}
					}
					song.album = albumNames.deleteCharAt(albumNames.length() - 1).toString();
				}
				songs.add(song);
			}
			PlayerControl.setPlayList(songs, position, true);
			return;
		}
		if (PlayerControl.isPlaying()) {
			PlayerControl.pause();
		} else {
			PlayerControl.resume();
		}
	}
	
	/**
	 * Rebinds searchInput to the current layout's field and clears it. Callers must read any typed
	 * text before calling this.
	 */
	private void initSearchInput() {
		searchInput = (EditText) findViewById(R.id.edt_search);
		searchInput.setText("");
	}
	
	/**
	 * Failure state: the footer is re-enabled so a tap can retry, the spinner is hidden, and the
	 * text shows a reload prompt.
	 */
	static void showReloadPrompt(OnlineMusicActivity activity) {
		if (activity.loadLayout != null) {
			activity.loadLayout.setEnabled(true);
			activity.loadProgress.setVisibility(View.GONE);
			activity.loadText.setText("重新加载");
		}
	}
	
	/**
	 * Song list for one artist, identified by a numeric id. The footer listener is built with
	 * artistId.
	 */
	static void showArtistSongs(OnlineMusicActivity activity, int artistId) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		activity.viewStack.add(0, page);
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText("");
		View foot = activity.getLayoutInflater().inflate(R.layout.list_foot, null);
		activity.musicList.addFooterView(foot);
		activity.loadLayout = (LinearLayout) activity.findViewById(R.id.layout_load);
		activity.loadProgress = (ProgressBar) activity.findViewById(R.id.prb_load);
		activity.loadText = (TextView) activity.findViewById(R.id.txt_load);
		activity.loadLayout.setOnClickListener(new ArtistPageClickListener(activity, artistId));
		activity.musicList.setAdapter(new ItemListAdapter());
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new ArtistSongClickListener(activity));
		activity.showLoading();
		new OnlineMusicTask(activity).execute("getArtistItemBySubItemTypePaged", artistId, 0);
	}
	
	/**
	 * Busy state: the footer is disabled so taps are ignored, and the spinner is shown. It does
	 * nothing before any footer has been bound.
	 */
	final void showLoading() {
		if (loadLayout != null) {
			loadLayout.setEnabled(false);
			loadProgress.setVisibility(View.VISIBLE);
			loadText.setText("正在加载...");
		}
	}
	
	/**
	 * Partial-result state: the footer is re-enabled so a tap can ask for more, and the spinner is
	 * hidden.
	 */
	static void showLoadMorePrompt(OnlineMusicActivity activity) {
		if (activity.loadLayout != null) {
			activity.loadLayout.setEnabled(true);
			activity.loadProgress.setVisibility(View.GONE);
			activity.loadText.setText("查看更多");
		}
	}
	
	/**
	 * Shows the chart categories already held in categoryInfo, without a request. If the tree or
	 * its list is missing, only a toast appears and nothing is pushed. The album, artist and genre
	 * category pages below work the same way with their own lists and listeners.
	 */
	static void showRankCategories(OnlineMusicActivity activity) {
		if (activity.categoryInfo != null && activity.categoryInfo.rankCategories != null) {
			DebugLog.debug();
			activity.searchActive = false;
			View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
			activity.setContentView(page);
			activity.viewStack.add(0, page);
			activity.bindViews();
			activity.layoutPrev.setVisibility(View.VISIBLE);
			activity.layoutBack.setOnClickListener(activity);
			activity.prevText.setText("排行榜");
			// Category pages add no footer, so the adapter is set directly and the footer fields
			// keep their last references.
			activity.musicList.setAdapter(new CategoryAdapter(activity.categoryInfo.rankCategories));
			activity.musicList.setOnItemLongClickListener(null);
			activity.musicList.setOnItemClickListener(new ChartItemClickListener(activity));
		} else {
			Toast.makeText(activity, R.string.non_category, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void showAlbumCategories(OnlineMusicActivity activity) {
		if (activity.categoryInfo != null && activity.categoryInfo.albumCategories != null) {
			DebugLog.debug();
			activity.searchActive = false;
			View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
			activity.setContentView(page);
			activity.viewStack.add(0, page);
			activity.bindViews();
			activity.layoutPrev.setVisibility(View.VISIBLE);
			activity.layoutBack.setOnClickListener(activity);
			activity.prevText.setText("专辑");
			activity.musicList.setAdapter(new CategoryAdapter(activity.categoryInfo.albumCategories));
			activity.musicList.setOnItemLongClickListener(null);
			activity.musicList.setOnItemClickListener(new AlbumClickListener(activity));
		} else {
			Toast.makeText(activity, R.string.non_category, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void showArtistCategories(OnlineMusicActivity activity) {
		if (activity.categoryInfo != null && activity.categoryInfo.artistCategories != null) {
			DebugLog.debug();
			activity.searchActive = false;
			View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
			activity.setContentView(page);
			activity.viewStack.add(0, page);
			activity.bindViews();
			activity.layoutPrev.setVisibility(View.VISIBLE);
			activity.layoutBack.setOnClickListener(activity);
			activity.prevText.setText("歌手");
			activity.musicList.setAdapter(new CategoryAdapter(activity.categoryInfo.artistCategories));
			activity.musicList.setOnItemLongClickListener(null);
			activity.musicList.setOnItemClickListener(new ArtistItemClickListener(activity));
		} else {
			Toast.makeText(activity, R.string.non_category, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void showGenreCategories(OnlineMusicActivity activity) {
		if (activity.categoryInfo != null && activity.categoryInfo.genres != null) {
			DebugLog.debug();
			activity.searchActive = false;
			View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
			activity.setContentView(page);
			activity.viewStack.add(0, page);
			activity.bindViews();
			activity.layoutPrev.setVisibility(View.VISIBLE);
			activity.layoutBack.setOnClickListener(activity);
			activity.prevText.setText("流派");
			activity.musicList.setAdapter(new CategoryAdapter(activity.categoryInfo.genres));
			activity.musicList.setOnItemLongClickListener(null);
			activity.musicList.setOnItemClickListener(new GenreItemClickListener(activity));
		} else {
			Toast.makeText(activity, R.string.non_category, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Needs no categoryInfo. The rows come from OnlineMenuAdapter built with 5, and taps go to
	 * KeywordItemClickListener.
	 */
	static void showRadioCategories(OnlineMusicActivity activity) {
		DebugLog.debug();
		activity.searchActive = false;
		View page = activity.getLayoutInflater().inflate(R.layout.list_online_music, null);
		activity.setContentView(page);
		activity.viewStack.add(0, page);
		activity.bindViews();
		activity.layoutPrev.setVisibility(View.VISIBLE);
		activity.layoutBack.setOnClickListener(activity);
		activity.prevText.setText("电台");
		activity.musicList.setAdapter(new OnlineMenuAdapter(5));
		activity.musicList.setOnItemLongClickListener(null);
		activity.musicList.setOnItemClickListener(new KeywordItemClickListener(activity));
	}
	
	/**
	 * Shows or hides the playing indicator in the row tagged with musicId. States -1 and 0 hide
	 * it, 1 shows it, and any other value changes nothing. Visibility is set only when it actually
	 * differs.
	 */
	public final void updatePlayingIcon(int musicId, int playstate) {
		DebugLog.info();
		
		// The row's icon is found by a tag equal to the boxed musicId value. When that row is not
		// currently in the list's views, nothing is updated.
		ImageView ib = (ImageView) musicList.findViewWithTag(musicId);
		if (ib == null) {
			DebugLog.info();
			return;
		}
		switch (playstate) {
			case -1:
			case 0: {
				if (ib.getVisibility() == View.VISIBLE){
					DebugLog.info();
					ib.setVisibility(View.GONE);
				}
				break;
			}
			case 1: {
				if (View.GONE == ib.getVisibility()){
					DebugLog.info();
					ib.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back: {
				// The root page is never popped, because a pop needs more than one entry. The
				// restored View is the same instance as before, so its adapter and loaded rows are
				// kept.
				if (viewStack.size() > 1) {
					DebugLog.debug();
					viewStack.remove(0);
					setContentView((View) viewStack.get(0));
					// When a search page is popped, searchInput still points at that page's field,
					// so it is rebound to the restored layout's field.
					if (searchActive) {
						initSearchInput();
					}
					// Rebinding and redrawing are needed because the shared fields still refer to
					// the popped page.
					bindViews();
					refreshList();
					searchActive = false;
				}
				break;
			}
			case R.id.img_search: {
				KeyboardUtils.hideKeyboard(OnlineMusicActivity.this);
				com.umeng.a.a.a(OnlineMusicActivity.this, "ssearchonline");
				// Read before initSearchInput runs, because that call clears the field.
				String searchContent = searchInput.getText().toString().trim();
				DebugLog.debug();
				if (StringUtils.isEmpty(searchContent)) {
					Toast.makeText(OnlineMusicActivity.this, "请输入歌手名或歌曲名", Toast.LENGTH_SHORT).show();
				} else {
					// A new query while the search page is on top reuses that page; only the
					// footer listener, the adapter and the task are replaced.
					if (!searchActive) {
						View searchView = getLayoutInflater().inflate(R.layout.list_search_music, null);
						setContentView(searchView);
						viewStack.add(0, searchView);
						initSearchInput();
						bindViews();
						
						View foot = getLayoutInflater().inflate(R.layout.list_foot, null);
						musicList.addFooterView(foot);
						loadLayout = (LinearLayout) findViewById(R.id.layout_load);
						loadProgress = (ProgressBar) findViewById(R.id.prb_load);
						loadText = (TextView) findViewById(R.id.txt_load);
					}
					// A new listener on every search, so the footer carries the latest query
					// rather than an earlier one.
					loadLayout.setOnClickListener(new SearchClickListener(OnlineMusicActivity.this, searchContent));
					searchActive = true;
					
					// A fresh adapter per search drops the previous results.
					musicList.setAdapter(new SearchResultAdapter());
					musicList.setOnItemLongClickListener(null);
					musicList.setOnItemClickListener(new SearchResultClickListener(OnlineMusicActivity.this));
					showLoading();
					new OnlineMusicTask(OnlineMusicActivity.this).execute("searchItem", searchContent, 0);
				}
				// Writes the trimmed query back into the field, which initSearchInput cleared if a
				// new search page was pushed.
				searchInput.setText(searchContent);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug();
		
		searchActive = false;
		
		View main = getLayoutInflater().inflate(R.layout.activity_online_music, null);
		setContentView(main);
		viewStack.add(0, main);
		
		initSearchInput();
		bindViews();
		
		layoutPrev.setVisibility(View.GONE);
		
		// The recommend strip exists only on the main layout, so it is bound here rather than in
		// bindViews. addRecommendAlbums depends on these two fields.
		hsvRecommend = (HorizontalScrollView) findViewById(R.id.hsv_recommend);
		layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend);
		
		musicList.setAdapter(new OnlineMenuAdapter(0));
		musicList.setOnItemLongClickListener(null);
		musicList.setOnItemClickListener(new OnlineTabClickListener(OnlineMusicActivity.this));
		new OnlineMusicTask(OnlineMusicActivity.this).execute("userLogin");
		DebugLog.debug();
		
		IntentFilter playerfilter = new IntentFilter("com.calranex.music.player");
		registerReceiver(playerReceiver, playerfilter);
	}
	
	@Override
	protected void onDestroy() {
		DebugLog.info();
		DebugLog.debug();
		
		// Paired with the registration in onCreate; removing either call breaks the pairing.
		unregisterReceiver(playerReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (viewStack.size() > 1) {
					DebugLog.debug();
					viewStack.remove(0);
					setContentView((View) viewStack.get(0));
					if (searchActive) {
						initSearchInput();
					}
					bindViews();
					refreshList();
					searchActive = false;
					return true;
				}
				break;
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		DebugLog.info();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Hides the keyboard and requests the category tree on every resume until it is present,
		// then redraws the current list.
		DebugLog.info();
		super.onResume();
		
		KeyboardUtils.hideKeyboard(this);
		if (categoryInfo == null) {
			new OnlineMusicTask(OnlineMusicActivity.this).execute("getCategoryInfo");
		}
		refreshList();
	}
	
	// Player receiver
	private final BroadcastReceiver playerReceiver = new OnlinePlayerStateReceiver(this);
}
