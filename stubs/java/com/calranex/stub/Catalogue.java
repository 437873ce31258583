/*
 * Part of the stand-in for the catalogue server (see CatalogueServer): the catalogue read from
 * stubs/catalogue/catalogue.tsv, the reply shapes that the app's parsers in
 * com.calranex.net.parsers.json read, and a small JSON writer. JDK only.
 */
package com.calranex.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {

	static final class Category {
		int id;
		String kind, code, name;
	}

	static final class Artist {
		int id;
		String name, gender, region, genre, rating, description;
		List<String> codes;
	}

	static final class Album {
		int id;
		String name, releaseDate, genre, description;
		int rating;
		Artist artist;
		List<String> codes;
		final List<Song> songs = new ArrayList<>();
	}

	static final class Song {
		int id, track;
		String name, duration, genre, lyric;
		Artist artist;
		Album album;
		List<String> codes;
	}

	final List<Category> categories = new ArrayList<>();
	final Map<Integer, Artist> artists = new LinkedHashMap<>();
	final Map<Integer, Album> albums = new LinkedHashMap<>();
	final Map<Integer, Song> songs = new LinkedHashMap<>();
	/** format code → media file in the data folder */
	final Map<String, File> formats = new LinkedHashMap<>();
	/** id, version, apk file, prompt */
	String[] version;
	/** id, name, display, link path */
	final List<String[]> banners = new ArrayList<>();
	/** pictures the server does not have, as "kind/id" (e.g. "album/2009") */
	final List<String> noCovers = new ArrayList<>();
	final File dir;

	private Catalogue(File dir) {
		this.dir = dir;
	}

	static Catalogue load(File dir) throws IOException {
		Catalogue c = new Catalogue(dir);
		for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			switch (f[0]) {
			case "category": {
				Category cat = new Category();
				cat.id = c.categories.size() + 1;
				cat.kind = f[1];
				cat.code = f[2];
				cat.name = f[3];
				c.categories.add(cat);
				break;
			}
			case "artist": {
				Artist a = new Artist();
				a.id = Integer.parseInt(f[1]);
				a.name = f[2];
				a.gender = f[3];
				a.region = f[4];
				a.genre = f[5];
				a.rating = f[6];
				a.codes = codes(f[7]);
				a.description = f[8];
				c.artists.put(a.id, a);
				break;
			}
			case "album": {
				Album al = new Album();
				al.id = Integer.parseInt(f[1]);
				al.name = f[2];
				al.artist = c.artists.get(Integer.parseInt(f[3]));
				al.releaseDate = f[4];
				al.genre = f[5];
				al.rating = Integer.parseInt(f[6]);
				al.codes = codes(f[7]);
				al.description = f[8];
				c.albums.put(al.id, al);
				break;
			}
			case "song": {
				// artists and albums come first in the file
				Song song = new Song();
				song.id = Integer.parseInt(f[1]);
				song.name = f[2];
				song.artist = c.artists.get(Integer.parseInt(f[3]));
				song.album = c.albums.get(Integer.parseInt(f[4]));
				song.duration = f[5];
				song.genre = f[6];
				song.codes = codes(f[7]);
				song.album.songs.add(song);
				song.track = song.album.songs.size();
				c.songs.put(song.id, song);
				break;
			}
			case "lyric":
				c.songs.get(Integer.parseInt(f[1])).lyric = f[2].replace("\\n", "\n");
				break;
			case "format":
				c.formats.put(f[1], new File(dir, f[2]));
				break;
			case "version":
				c.version = new String[] { f[1], f[2], f[3], f[4] };
				break;
			case "banner":
				c.banners.add(new String[] { f[1], f[2], f[3], f[4] });
				break;
			case "nocover":
				c.noCovers.add(f[1] + "/" + f[2]);
				break;
			default:
				throw new IOException("unknown record type: " + f[0]);
			}
		}
		return c;
	}

	private static List<String> codes(String s) {
		return s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
	}

	Category category(String code) {
		for (Category cat : categories) {
			if (cat.code.equals(code)) {
				return cat;
			}
		}
		return null;
	}

	List<Category> categories(String kind) {
		List<Category> list = new ArrayList<>();
		for (Category cat : categories) {
			if (cat.kind.equals(kind)) {
				list.add(cat);
			}
		}
		return list;
	}

	List<Album> albumsIn(String code) {
		List<Album> list = new ArrayList<>();
		for (Album al : albums.values()) {
			if (al.codes.contains(code)) {
				list.add(al);
			}
		}
		return list;
	}

	List<Artist> artistsIn(String code) {
		List<Artist> list = new ArrayList<>();
		for (Artist a : artists.values()) {
			if (a.codes.contains(code)) {
				list.add(a);
			}
		}
		return list;
	}

	/** songs of a chart or radio list (code), a genre, an album or an artist: give one of them */
	List<Song> songs(String code, String genre, Integer albumId, Integer artistId) {
		List<Song> list = new ArrayList<>();
		for (Song s : songs.values()) {
			if ((code != null && s.codes.contains(code)) || (genre != null && s.genre.equalsIgnoreCase(genre))
					|| (albumId != null && s.album.id == albumId) || (artistId != null && s.artist.id == artistId)) {
				list.add(s);
			}
		}
		return list;
	}

	/** songs whose name or artist's name holds the query, ignoring case */
	List<Song> search(String query) {
		String q = query.trim().toLowerCase(Locale.ROOT);
		List<Song> list = new ArrayList<>();
		for (Song s : songs.values()) {
			if (s.name.toLowerCase(Locale.ROOT).contains(q) || s.artist.name.toLowerCase(Locale.ROOT).contains(q)) {
				list.add(s);
			}
		}
		return list;
	}

	// ---- reply shapes ----

	/** category entry T: name, url (the code) and imgUrl (absolute) */
	static Map<String, Object> categoryJson(Category cat, String base) {
		return map("name", cat.name, "url", cat.code, "imgUrl", base + "/images/category/" + cat.code + ".png");
	}

	/** image patterns are relative: the app puts MusicApi.imageUrl in front of them */
	private static List<Object> imagePathMap(String kind, int id) {
		return list(map("key", "image-pattern", "value", kind + "/" + id + ".png"));
	}

	static Map<String, Object> artistJson(Artist a) {
		return map("artistID", a.id, "name", a.name, "imagePathMap", imagePathMap("artist", a.id), "gender", a.gender,
				"region", a.region, "description", a.description, "genre", a.genre, "rating", a.rating);
	}

	static Map<String, Object> albumJson(Album al) {
		return map("albumID", al.id, "name", al.name, "imagePathMap", imagePathMap("album", al.id), "description",
				al.description, "genre", al.genre, "artists", list(map("artistID", al.artist.id, "artistname", al.artist.name)),
				"releasedate", al.releaseDate, "totaldisk", 1, "totaltrack", al.songs.size(), "rating", al.rating,
				"cpInfo", list(map("contentProviderGroupID", 1, "cpGroupName", "Calranex Stand-in", "cpName", "Stub Records",
						"cpCode", "STUB", "contentProviderID", 1)));
	}

	/** song entry I, read by ItemParser */
	static Map<String, Object> itemJson(Song s) {
		return map("itemID", s.id, "itemType", "SONG", "datainfo", map("name", s.name, "cpItemID", "CP" + s.id,
				"duration", s.duration, "genre", s.genre, "tracknumber", s.track, "releasedate", s.album.releaseDate),
				"album", list(albumJson(s.album)), "artists", list(artistJson(s.artist)));
	}

	/** song entry S, read by SearchParser */
	static Map<String, Object> searchJson(Song s) {
		return map("ItemID", s.id, "ItemType", "SONG", "Name", s.name, "Genre", s.genre, "Artists", list(artistJson(s.artist)),
				"Albums", list(albumJson(s.album)), "Attribute", map("Duration", s.duration));
	}

	// ---- JSON ----

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** writes maps (keys in order), collections, strings, numbers, booleans and null */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(first ? "" : ",");
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				first = false;
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) o) {
				sb.append(first ? "" : ",");
				write(sb, item);
				first = false;
			}
			sb.append(']');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				switch (ch) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (ch < 0x20) {
						sb.append(String.format("\\u%04x", (int) ch));
					} else {
						sb.append(ch);
					}
				}
			}
			sb.append('"');
		}
	}
}
