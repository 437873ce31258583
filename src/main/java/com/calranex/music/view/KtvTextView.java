/*
 * Karaoke-style lyric view: lyric text is parsed into timed lines, each split into timed words,
 * and drawn with the words already sung in the highlight color. loadLyrics chooses between a local
 * lyric file, a queued download or a status message. parseLyrics and showMessage both rebuild the
 * static lines list, which every instance shares and which is guarded by synchronizing on it.
 * setTime must come before loading because it supplies the end time of untimed final lines, and
 * updatePosition feeds the playback position that onDraw compares against each line and word.
 */
package com.calranex.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.cache.LyricDownloader;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.MusicInfoBean;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class KtvTextView extends TextView {
	private final String TAG = KtvTextView.class.getSimpleName();
	Handler handler = new Handler();

	private int gradientColors[];
	private int normalColor = -1;
	private int highlightColor;
	/**
	 * End time of the line last drawn as active; -1 until onDraw first reaches a started line.
	 */
	private int highlightEnd = -1;
	private int time;
	private int position;

	private static List lines = new ArrayList();

	public KtvTextView(Context context) {
		super(context);
		highlightColor = getResources().getColor(R.color.activity_player_lrc_font_color);
		gradientColors = new int[] { highlightColor,normalColor };
	}

	public KtvTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		highlightColor = getResources().getColor(R.color.activity_player_lrc_font_color);
		gradientColors = new int[] { highlightColor, normalColor };
	}

	public KtvTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		highlightColor = getResources().getColor(R.color.activity_player_lrc_font_color);
		gradientColors = new int[] { highlightColor, normalColor };
	}

	private void parseLyrics(InputStream inputStream, String charset) {
		DebugLog.trace();
		synchronized (lines) {
			lines.clear();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(inputStream, charset));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Plain LRC line: each bracketed time tag becomes its own line with the same
					// text, e.g. two tags give two lines; the end is provisionally the track time.
					if (line.matches("\\[\\d{1,2}:\\d{1,2}\\.\\d{1,3}\\].*")) {
						// [01:34.739]
						int s = line.lastIndexOf("]");
						String text = line.substring(s + 1);

						int start = line.indexOf("[", 0);
						while (start >= 0) {
							int end = line.indexOf("]", start);
							String time = line.substring(start + 1, end);

							KtvLine ll = new KtvLine(this);
							ll.start = FormatUtil.parseLrcTime(time);
							ll.end = KtvTextView.this.time;
							ll.duration = ll.end - ll.start;
							ll.text = text;
							lines.add(ll);
							start = line.indexOf("[", end);
						}
					} else if (line.matches("\\[\\d+,\\d+\\]\\<\\d+,\\d+\\>.*")) {
						// [238104,1974]<0,251>只<251,227>愿<478,454>你<932,394>一<1326,648>生<1974,1244>一<3218,836>世<4054,576>
						int s = line.indexOf("[");
						int e = line.indexOf("]", s);
						String linepos = line.substring(s + 1, e);

						// The bracket holds absolute start and duration; each <offset,duration>
						// pair that follows times the word after it, relative to the line start.
						String split[] = linepos.split(",");
						KtvLine ll = new KtvLine(this);
						ll.start = Integer.parseInt(split[0]);
						ll.duration = Integer.parseInt(split[1]);
						ll.end = ll.start + ll.duration;

						List wordList = new ArrayList();

						int ekl = line.indexOf("<", e);
						while (ekl >= 0) {
							int ekr = line.indexOf(">", ekl);
							String kpos = line.substring(ekl + 1, ekr);

							String kposs[] = kpos.split(",");
							ekl = line.indexOf("<", ekr);

							String text = null;
							if (ekl > 0) {
								text = line.substring(ekr + 1, ekl);
							} else {
								text = line.substring(ekr + 1, line.length());
							}

							KtvWord lw = new KtvWord(this);
							// E.g. with [238104,1974], the pair <251,227> gives a word from 238355
							// to 238582.
							lw.start = ll.start + Integer.parseInt(kposs[0]);
							lw.duration = Integer.parseInt(kposs[1]);
							lw.end = lw.start + lw.duration;
							lw.text = text;
							wordList.add(lw);
							ll.text += lw.text;
						}
						ll.words = (KtvWord[]) wordList.toArray(new KtvWord[0]);
						lines.add(ll);
					}
				}
				if (lines.size() == 0) {
					showMessage("没有匹配的歌词文件");
					// Returning here still runs the finally block, which closes the reader and
					// stream.
					return;
				}
				Collections.sort(lines, new KtvLineComparator(this));

				int lenLines = lines.size();
				for (int l = 0; l < lenLines; l++) {
					KtvLine lyricLine = (KtvLine) lines.get(l);
					if (lyricLine.words == null) {
						// Lines without word timing end where the next sorted line starts; the
						// last one keeps the track time as its end.
						if (l + 1 < lenLines) {
							lyricLine.end = ((KtvLine) lines.get(l + 1)).start;
							lyricLine.duration = lyricLine.end - lyricLine.start;
						}

						int len = lyricLine.text.length();
						lyricLine.words = new KtvWord[len];
						for (int w = 0; w < len; w++) {
							KtvWord lw = new KtvWord(this);
							// The line's duration is split evenly per character with integer
							// division, e.g. 3000 ms over 5 characters gives 600 ms words at
							// start, start+600 and so on.
							lw.duration = lyricLine.duration / len;
							lw.start = lyricLine.start + lw.duration * w;
							lw.end = lw.start + lw.duration;
							lw.text = String.valueOf(lyricLine.text.charAt(w));
							lyricLine.words[w] = lw;
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showMessage(String text) {
		DebugLog.trace();
		synchronized (lines) {
			lines.clear();
			KtvLine ll = new KtvLine(this);
			// The message spans from the line's start to the track time, with its characters
			// spread evenly as for an untimed lyric line.
			ll.end = KtvTextView.this.time;
			ll.text = text;
			line: for (; ll != null;) {
				int len;
				if (ll.words != null) {
					break line;
				}
				ll.duration = ll.end - ll.start;
				len = ll.text.length();
				ll.words = new KtvWord[len];
				for (int w = 0; w < len; w++) {
					KtvWord lw = new KtvWord(this);
					lw.duration = ll.duration / len;
					lw.start = ll.start + lw.duration * w;
					lw.end = lw.start + lw.duration;
					lw.text = String.valueOf(ll.text.charAt(w));
					ll.words[w] = lw;
				}
				break line;
			}
			lines.add(ll);
		}
	}

	public final void setTime(int time) {
		DebugLog.trace();
		// Only stored; it takes effect the next time lyrics are parsed or a message is shown.
		this.time = time;
	}

	public final void loadLyrics(MusicInfoBean songinfo, boolean localOnly) {
		DebugLog.trace();
		setTag(String.valueOf(songinfo.musicId));
		position=0;
		if (App.isExternalStorageMounted()) {
			String songName = songinfo.title;
			String fileName = FileUtils.getLrcPath(songName);
			// A missing file either shows a not-found message, or queues a download by song id
			// whose callback gets this view and song, showing a fetching message meanwhile.
			if (!FileUtils.fileExists(fileName)) {
				if (localOnly) {
					showMessage("没有匹配的歌词文件");
				} else {
					DebugLog.mark();
					LyricDownloader.enqueueLyricDownload(String.valueOf(songinfo.musicId), new KtvLoadCallback(this,songinfo));
					showMessage("正在获取匹配的歌词文件");
				}
			} else {
				try {
					// The stream is handed to parseLyrics, which closes it.
					String charset = FileUtils.getFileCharset(fileName);
					InputStream is = new FileInputStream(fileName);
					parseLyrics(is, charset);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			showMessage("SD卡已拔出,无法正常使用");
		}
	}

	public final boolean updatePosition(int position) {
		this.position = position;
		// Returns true once the position reaches the end of the line last drawn as active, e.g.
		// highlightEnd 5000 and position 5000 give true; while it is still -1, any non-negative
		// position returns true.
		if (position < highlightEnd) {
			return false;
		}
		return true;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int h = getLineHeight();
		float ch = getTextSize();

		Paint p = null;
		int lineno = 0;
		int w = getWidth();
		p = getPaint();

		synchronized (lines) {
			for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
				KtvLine ll = (KtvLine) iterator.next();
				lineno++;
				p.setShader(null);
				p.setColor(normalColor);
				// Finished lines are skipped but still counted, so each line keeps its place by
				// list index: odd ones are drawn left-aligned on the first row, even ones
				// right-aligned on the second.
				if (position <= ll.end) {
					float sw;
					float mw = p.measureText(ll.text);//取字串的宽度
					float posx = 0.0F;
					float posy = 0.0F;
					//行数是奇数就以左对齐，偶数就右对齐
					if (lineno % 2 > 0) {
						posx = 10.0F;
						posy = ch;
					} else {
						posx = w - mw - 10.0F;
						posy = h + ch;
					}
					// 如果当前位置在此句开始之前，那么通篇都显示为普通色
					if (position < ll.start) {
						canvas.save();
						canvas.drawText(ll.text, posx, posy, p);
						canvas.restore();
						break;
					}
					// 记录此句结束的位置
					highlightEnd = ll.end;

					if (ll.words != null && ll.words.length != 0) {
						for (KtvWord ls : ll.words) {
							p.setShader(null);
							sw = p.measureText(ls.text);
							// 如果当前位置大于单个末尾，设置为高亮颜色 
							if (position > ls.end) {
								p.setColor(highlightColor);
							} else if (position >= ls.start && position < ls.end) {
								// 当前位置在此字之间的时候，设置渐变色
								highlightEnd = ll.end; //此句结束的地方
								// Both gradient stops share one offset, giving a hard edge: e.g.
								// start 1000, duration 400 and position 1100 give 0.25, so the
								// left quarter of the word is highlighted.
								float per = (float) (position - ls.start)
										/ ls.duration; // 值在 0.0到1.0之间
								LinearGradient sha = new LinearGradient(posx, 0.0F,	posx + sw, 0.0F, gradientColors,
										new float[] { per, per }, Shader.TileMode.CLAMP);
								p.setShader(sha);
							} else {
								p.setColor(normalColor);
							}
							canvas.save();
							canvas.drawText(ls.text, posx, posy, p);
							posx += sw; // 加上单个的偏移量
							canvas.restore();
						}
					} else {
						p.setColor(highlightColor);
					}
				}
			}
		}

		// Requesting another draw straight away keeps the highlight moving with the position
		// without outside invalidation.
		this.invalidate();
	}
}
