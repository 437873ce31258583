/*
 * Parses search responses into a Search that holds the start and numFound values and a list of
 * SearchItem built from the docs array. parseSearchItem maps capitalised search keys onto
 * SearchItem fields and flattens the nested Attribute object into fields on the same item. It also
 * turns the AlbumID and ArtistID arrays into int arrays. Embedded Albums and Artists arrays go
 * through AlbumParser.parseAlbum and ArtistParser.parseArtist, so those parsers' rules also apply
 * inside search results. Each key is optional, but a present key with an unconvertible value
 * throws JSONException and aborts the whole search parse.
 */
package com.calranex.net.parsers.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

/**
 * 搜索结果解析类
 * 
 */
public final class SearchParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        Search search = new Search();

        if (json.has("start")) {
            search.start = json.getInt("start");
        }

        if (json.has("numFound")) {
            search.numFound = json.getInt("numFound");
        }

        // The Search is returned even when docs is absent, in which case items is left untouched;
        // an empty docs array gives an empty items list.
        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                search.items = new ArrayList<SearchItem>();
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    Object object = jsonArray.get(i);
                    // Non-object docs entries are skipped, so items can be shorter than docs; for
                    // docs of [{...}, 5, {...}], items ends up with two entries.
                    if (object instanceof JSONObject) {
                        search.items.add(parseSearchItem((JSONObject) object));
                    }
                }
            }
        }
        return search;
    }

    /**
     * Copies each present key into the field of the same name in a new SearchItem.
     */
    private static SearchItem parseSearchItem(JSONObject json) throws JSONException {
        SearchItem item = new SearchItem();

        // Most keys here are capitalised, such as ItemID and Name, with itemCode the lower-camel
        // exception. Matching is case-sensitive, so "itemID" would be ignored.
        if (json.has("ItemID")) {
            item.itemId = json.getInt("ItemID");
        }

        if (json.has("ProductID")) {
            item.productId = json.getString("ProductID");
        }

        if (json.has("Name")) {
            item.name = json.getString("Name");
        }

        if (json.has("Exclusivity")) {
            item.exclusivity = json.getString("Exclusivity");
        }

        if (json.has("StartDate")) {
            item.startDate = json.getString("StartDate");
        }

        if (json.has("ISRC")) {
            item.isrc = json.getString("ISRC");
        }

        if (json.has("ItemType")) {
            item.itemType = json.getString("ItemType");
        }

        // Rating is read with getInt here, so a non-numeric rating throws JSONException.
        if (json.has("Rating")) {
            item.rating = json.getInt("Rating");
        }

        if (json.has("NameKey")) {
            item.nameKey = json.getString("NameKey");
        }

        if (json.has("CPItemID")) {
            item.cpItemId = json.getString("CPItemID");
        }

        if (json.has("LanguageType")) {
            item.languageType = json.getString("LanguageType");
        }

        if (json.has("PinyinName")) {
            item.pinyinName = json.getString("PinyinName");
        }

        if (json.has("Genre")) {
            item.genre = json.getString("Genre");
        }

        if (json.has("ContentProviderID")) {
            item.contentProviderId = json.getInt("ContentProviderID");
        }

        if (json.has("ReleaseDate")) {
            item.releaseDate = json.getString("ReleaseDate");
        }

        // The TranslateName key fills the translatedName field, so the key and field names differ
        // here.
        if (json.has("TranslateName")) {
            item.translatedName = json.getString("TranslateName");
        }
        if (json.has("itemCode")) {
            item.itemCode = json.getString("itemCode");
        }
        if (json.has("Keyword")) {
            item.keyword = json.getString("Keyword");
        }
        if (json.has("EndDate")) {
            item.endDate = json.getString("EndDate");
        }
        // Attribute is read only when it is an object. Its fifteen keys are copied onto the item
        // itself, so an Attribute given as an array or string leaves all of those fields
        // untouched.
        if (json.has("Attribute")) {
            Object obj = json.get("Attribute");
            if (obj instanceof JSONObject) {
                JSONObject json2 = (JSONObject) obj;
                if (json2.has("Owner")) {
                    item.owner = json2.getString("Owner");
                }
                if (json2.has("Description")) {
                    item.description = json2.getString("Description");
                }
                if (json2.has("Lyricist")) {
                    item.lyricist = json2.getString("Lyricist");
                }
                if (json2.has("Territory")) {
                    item.territory = json2.getString("Territory");
                }
                if (json2.has("Publisher")) {
                    item.publisher = json2.getString("Publisher");
                }
                // TrackNumber, Duration and SuggestedRetailPrice stay strings; no numeric
                // conversion is done.
                if (json2.has("TrackNumber")) {
                    item.trackNumber = json2.getString("TrackNumber");
                }
                if (json2.has("Side")) {
                    item.side = json2.getString("Side");
                }
                if (json2.has("Composer")) {
                    item.composer = json2.getString("Composer");
                }
                if (json2.has("Duration")) {
                    item.duration = json2.getString("Duration");
                }
                if (json2.has("Copyright")) {
                    item.copyright = json2.getString("Copyright");
                }
                if (json2.has("Producer")) {
                    item.producer = json2.getString("Producer");
                }
                if (json2.has("ReleaseType")) {
                    item.releaseType = json2.getString("ReleaseType");
                }
                if (json2.has("SupplierName")) {
                    item.supplierName = json2.getString("SupplierName");
                }
                if (json2.has("SuggestedRetailPrice")) {
                    item.suggestedRetailPrice = json2.getString("SuggestedRetailPrice");
                }
                if (json2.has("PriceCode")) {
                    item.priceCode = json2.getString("PriceCode");
                }
            }
        }
        if (json.has("AlbumID")) {
            Object obj = json.get("AlbumID");
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                int len = jsonArray.length();
                // The int array is sized to the JSON array, so an empty AlbumID array yields a
                // zero-length array rather than leaving albumIds untouched.
                item.albumIds = new int[len];
                for (int i = 0; i < len; i++) {
                    // Unlike the object lists below, every element must convert to an int. One
                    // non-numeric entry such as "x" throws JSONException and aborts the parse
                    // instead of being skipped.
                    item.albumIds[i] = jsonArray.getInt(i);
                }
            }
        }
        // ArtistID values are stored in artistIds.
        if (json.has("ArtistID")) {
            Object obj = json.get("ArtistID");
            // The same rules as AlbumID apply: only an array is read, each element is copied with
            // getInt, and one bad entry fails the whole parse.
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                int len = jsonArray.length();
                item.artistIds = new int[len];
                for (int i = 0; i < len; i++) {
                    item.artistIds[i] = jsonArray.getInt(i);
                }
            }
        }
        // Albums entries go through AlbumParser.parseAlbum and are collected in albumList.
        // Non-object entries are skipped.
        if (json.has("Albums")) {
            Object obj = json.get("Albums");
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                int len = jsonArray.length();
                // albumList is created only when Albums is an array, so otherwise it is left
                // untouched, and it may end up empty.
                item.albumList = new ArrayList<Album>();
                for (int i = 0; i < len; i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof JSONObject) {
                        item.albumList.add(AlbumParser.parseAlbum((JSONObject) object));
                    }
                }
            }
        }
        // Artists entries go through ArtistParser.parseArtist and are collected in artistList.
        // Non-object entries are skipped.
        if (json.has("Artists")) {
            Object obj = json.get("Artists");
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                int len = jsonArray.length();
                // As with albumList, artistList is created only for an array value and may end up
                // empty.
                item.artistList = new ArrayList<Artist>();
                for (int i = 0; i < len; i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof JSONObject) {
                        item.artistList.add(ArtistParser.parseArtist((JSONObject) object));
                    }
                }
            }
        }
        // The item carries whatever subset of fields the JSON supplied.
        return item;
    }
}
