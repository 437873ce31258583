/*
 * Runs one online catalog request off the UI thread and applies its result to OnlineMusicActivity.
 * The first execute argument names the operation. Later arguments carry a key and a start offset,
 * plus an explicit count for getRecommend; the other paged calls use activity.pageSize.
 * onPostExecute dispatches on the result's runtime type. Error headers show dialogs or reload
 * prompts. Paged lists go to the wrapped ListBaseAdapter and then choose between the load-more and
 * load-completed prompts. Category info may start a second task for one group.
 */
package com.calranex.music.activity;

import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.DialogHelper;
import com.calranex.net.MusicApiManager;
import com.calranex.net.parsers.json.CategoryAlbum;
import com.calranex.net.parsers.json.CategoryArtist;
import com.calranex.net.parsers.json.CategoryItemBySubItemType;
import com.calranex.net.parsers.json.ItemInfoByGenre;
import com.calranex.net.parsers.json.MultiListResult;
import com.calranex.net.parsers.json.PagedAlbumResult;
import com.calranex.net.parsers.json.PagedArtistResult;
import com.calranex.net.parsers.json.ResponseHeader;
import com.calranex.net.parsers.json.Search;
import com.calranex.net.parsers.json.TextResult;
import com.calranex.net.response.ApiResult;
import com.calranex.net.client.SessionPrefs;

import java.util.Iterator;

final class OnlineMusicTask extends AsyncTask {
    /**
     * One manager per task, built from the activity in the constructor and used by every request
     * branch except userLogin.
     */
    private MusicApiManager apiClient;
    final OnlineMusicActivity activity;

    OnlineMusicTask(OnlineMusicActivity activity1) {
        super();
        activity = activity1;
        apiClient = new MusicApiManager(activity1);
    }

    /**
     * The byte argument is unused; this only delegates to the one-argument constructor.
     */
    OnlineMusicTask(OnlineMusicActivity onlinemusicactivity, byte byte0) {
        this(onlinemusicactivity);
    }

    @Override
    protected final Object doInBackground(Object... aobj) {
        DebugLog.d();
        // Operation name. userLogin and any unmatched name return null, which onPostExecute
        // ignores.
        String s = (String) aobj[0];
        if ("userLogin".equals(s)) {
            int i = SessionPrefs.getSubscriptionPlanId();
            int j = SessionPrefs.getMemberId();
            // init runs when either the stored plan id or the stored member id is 0. If both are
            // non-zero nothing is sent, and either way no UI update follows.
            if (i == 0 || j == 0) {
                MusicApiManager.init();
            }
            return null;
        }
        if ("getRecommend".equals(s)) {
            // getRecommend is the only operation that reads a count from aobj[3]. The task started
            // from the category branch passes start 0 and count 15.
            String key = (String) aobj[1];
            int start = (Integer) aobj[2];
            int count = (Integer) aobj[3];
            return apiClient.requestCategoryAlbums(key, start, count);
        }
        if ("getCategoryAlbum".equals(s)) {
            String key = (String) aobj[1];
            int start = (Integer) aobj[2];
            return apiClient.requestCategoryAlbums(key, start, activity.pageSize);
        }
        if ("getAlbumItemBySubItemTypePaged".equals(s)) {
            // String.valueOf accepts a numeric or string key here, while the category, genre and
            // search branches cast aobj[1] and so need a String.
            String key = String.valueOf(aobj[1]);
            int start = (Integer) aobj[2];
            return apiClient.requestAlbumItems(key, "MP3-192K-FTD", start, activity.pageSize);
        }
        if ("getCategoryArtist".equals(s)) {
            String key = (String) aobj[1];
            int start = (Integer) aobj[2];
            return apiClient.requestCategoryArtists(key, start, activity.pageSize);
        }
        if ("getArtistItemBySubItemTypePaged".equals(s)) {
            String key = String.valueOf(aobj[1]);
            int start = (Integer) aobj[2];
            return apiClient.requestArtistItems(key, "MP3-192K-FTD", start, activity.pageSize);
        }
        if ("getItemInfoByGenre".equals(s)) {
            String key = (String) aobj[1];
            int start = (Integer) aobj[2];
            // Here the format string comes before the key, unlike the album and artist item calls.
            return apiClient.requestGenreItems("MP3-192K-FTD", key, start, activity.pageSize);
        }
        if ("getCategoryItemBySubItemType".equals(s)) {
            String key = (String) aobj[1];
            int start = (Integer) aobj[2];
            return apiClient.requestCategoryItems("MP3-192K-FTD", key, start, activity.pageSize);
        }
        if ("searchItem".equals(s)) {
            String key = (String) aobj[1];
            int start = (Integer) aobj[2];
            return apiClient.requestSearchPage(key, start, activity.pageSize);
        }
        if ("getCategoryInfo".equals(s)) {
            return apiClient.requestCategories();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ApiResult result = (ApiResult) obj;
        // Null results, as from userLogin or an unmatched operation, change nothing on screen.
        if (result == null) {
            return;
        }
        ListBaseAdapter wrappedAdapter;
        if (result instanceof ResponseHeader) {
            ResponseHeader header = (ResponseHeader) result;
            switch (header.status) {
            // The network dialog is shown only when DialogHelper reports none already showing, so
            // repeated failures do not stack dialogs.
            case -1001:
                if (!DialogHelper.netDialogShowing) {
                    DialogHelper.showNetInfoDialog(activity);
                }
                return;

            // Status 101 leaves the items as they are and breaks to the shared tail, which reports
            // the current adapter size. For example, an adapter holding 40 items reports 40.
            case 101: {
                ListAdapter listAdapter = activity.musicList.getAdapter();
                // ListView wraps its adapter in a HeaderViewListAdapter only when it has header or
                // footer views; without one, nothing is reported.
                if (!(listAdapter instanceof HeaderViewListAdapter)) {
                    return;
                }
                wrappedAdapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                break;
            }

            // Every other status shows the header's error and then a reload prompt.
            default:
                OnlineMusicActivity.showErrorMessage(activity, header);
                OnlineMusicActivity.showReloadPrompt(activity);
                return;
            }
        } else {
            if (result instanceof CategoryAlbum) {
                CategoryAlbum album = (CategoryAlbum) result;
                // Albums of category type S_T_J go to addRecommendAlbums instead of the main list,
                // and the list's tag is left unchanged.
                if ("S_T_J".equals(album.categoryType)) {
                    OnlineMusicActivity.addRecommendAlbums(activity, album.albums);
                    return;
                }
                // The whole result is stored as the list's tag before the adapter check, so it is
                // kept even when the list has no wrapper.
                activity.musicList.setTag(album);
                ListAdapter listAdapter = activity.musicList.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    ListBaseAdapter adapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    // A null album list skips setItems and goes straight to showLoadCompleted with
                    // the adapter's existing size.
                    if (album.albums != null) {
                        adapter.setItems(album.albums);
                        adapter.notifyDataSetChanged();
                        // A count reaching pageSize takes the showLoadMorePrompt path. A shorter page
                        // reports the adapter size through showLoadCompleted instead. With pageSize 20, a
                        // count of 20 goes the first way and 7 the second.
                        if (album.size >= activity.pageSize) {
                            OnlineMusicActivity.showLoadMorePrompt(activity);
                            return;
                        }
                    }
                    int size = adapter.getItems().size();
                    OnlineMusicActivity.showLoadCompleted(activity, size);
                }
                return;
            }
            // Artist pages follow the same steps as album pages and also compare size against
            // pageSize.
            if (result instanceof CategoryArtist) {
                CategoryArtist artist = (CategoryArtist) result;
                activity.musicList.setTag(artist);
                ListAdapter listAdapter = activity.musicList.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    ListBaseAdapter adapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    if (artist.artists != null) {
                        adapter.setItems(artist.artists);
                        adapter.notifyDataSetChanged();
                        if (artist.size >= activity.pageSize) {
                            OnlineMusicActivity.showLoadMorePrompt(activity);
                            return;
                        }
                    }
                    int size = adapter.getItems().size();
                    OnlineMusicActivity.showLoadCompleted(activity, size);
                }
                return;
            }
            // The paged album and artist results, the genre result and the search result compare
            // numFound rather than size against pageSize.
            if (result instanceof PagedAlbumResult) {
                PagedAlbumResult albumResult = (PagedAlbumResult) result;
                activity.musicList.setTag(albumResult);
                ListAdapter listAdapter = activity.musicList.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    ListBaseAdapter adapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    // For example, with pageSize 20, numFound 35 shows the load-more prompt, while
                    // numFound 12 reports the adapter's item count instead.
                    if (albumResult.docs != null) {
                        adapter.setItems(albumResult.docs);
                        adapter.notifyDataSetChanged();
                        if (albumResult.numFound >= activity.pageSize) {
                            OnlineMusicActivity.showLoadMorePrompt(activity);
                            return;
                        }
                    }
                    int size = adapter.getItems().size();
                    OnlineMusicActivity.showLoadCompleted(activity, size);
                }
                return;
            }
            if (result instanceof PagedArtistResult) {
                PagedArtistResult artistResult = (PagedArtistResult) result;
                activity.musicList.setTag(artistResult);
                ListAdapter listAdapter = activity.musicList.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    ListBaseAdapter adapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    if (artistResult.docs != null) {
                        adapter.setItems(artistResult.docs);
                        adapter.notifyDataSetChanged();
                        if (artistResult.numFound >= activity.pageSize) {
                            OnlineMusicActivity.showLoadMorePrompt(activity);
                            return;
                        }
                    }
                    int size = adapter.getItems().size();
                    OnlineMusicActivity.showLoadCompleted(activity, size);
                }
                return;
            }
            if (result instanceof ItemInfoByGenre) {
                ItemInfoByGenre genre = (ItemInfoByGenre) result;
                activity.musicList.setTag(genre);
                ListAdapter listAdapter = activity.musicList.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    ListBaseAdapter adapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    if (genre.items != null) {
                        adapter.setItems(genre.items);
                        adapter.notifyDataSetChanged();
                        if (genre.numFound >= activity.pageSize) {
                            OnlineMusicActivity.showLoadMorePrompt(activity);
                            return;
                        }
                    }
                    int size = adapter.getItems().size();
                    OnlineMusicActivity.showLoadCompleted(activity, size);
                }
                return;
            }
            // This type compares size, the same as CategoryAlbum and CategoryArtist.
            if (result instanceof CategoryItemBySubItemType) {
                CategoryItemBySubItemType type = (CategoryItemBySubItemType) result;
                activity.musicList.setTag(type);
                ListAdapter listAdapter = activity.musicList.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    ListBaseAdapter adapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    if (type.items != null) {
                        adapter.setItems(type.items);
                        adapter.notifyDataSetChanged();
                        if (type.size >= activity.pageSize) {
                            OnlineMusicActivity.showLoadMorePrompt(activity);
                            return;
                        }
                    }
                    int size = adapter.getItems().size();
                    OnlineMusicActivity.showLoadCompleted(activity, size);
                }
                return;
            }
            if (result instanceof MultiListResult) {
                // The result replaces activity.categoryInfo whether or not it holds album
                // categories.
                activity.categoryInfo = (MultiListResult) result;
                if (activity.categoryInfo != null && activity.categoryInfo.albumCategories != null) {
                    for (Iterator iterator = activity.categoryInfo.albumCategories.iterator(); iterator.hasNext();) {
                        TextResult textresult = (TextResult) iterator.next();
                        // Pull the recommended albums group out of the list and load it separately
                        if ("\u63A8\u8350\u4E13\u8F91".equals(textresult.name)) {
                            // The matched group is kept in extraData, and its url becomes the key
                            // of the follow-up request.
                            activity.extraData = textresult;
                            // Removing inside the iterator loop only works because the method
                            // returns right after; calling next again after remove would throw
                            // ConcurrentModificationException.
                            activity.categoryInfo.albumCategories.remove(textresult);
                            // A fresh task is needed because an AsyncTask instance can execute
                            // only once. It requests 15 albums from the group's url, starting at
                            // offset 0.
                            new OnlineMusicTask(activity).execute(new Object[] {
                                "getRecommend", activity.extraData.url, Integer.valueOf(0), Integer.valueOf(15)
                            });
                            return;
                        }
                    }
                }
                // When no category matches, no second request is started.
                return;
            }
            // Results of any other type are dropped.
            if (!(result instanceof Search)) {
                return;
            }
            Search search = (Search) result;
            activity.musicList.setTag(search);
            ListAdapter listAdapter = activity.musicList.getAdapter();
            if (!(listAdapter instanceof HeaderViewListAdapter)) {
                return;
            }
            // Search results reuse wrappedAdapter, so they share the tail below with status 101.
            wrappedAdapter = (ListBaseAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            if (search.items != null) {
                wrappedAdapter.setItems(search.items);
                wrappedAdapter.notifyDataSetChanged();
                if (search.numFound >= activity.pageSize) {
                    OnlineMusicActivity.showLoadMorePrompt(activity);
                    return;
                }
            }
        }
        // Reached from status 101, or from a search page whose items are null or whose numFound is
        // below pageSize. It reports the wrapped adapter's total item count.
        int size = wrappedAdapter.getItems().size();
        OnlineMusicActivity.showLoadCompleted(activity, size);
    }
}
