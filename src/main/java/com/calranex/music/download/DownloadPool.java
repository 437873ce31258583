/*
 * Downloads one music track at a time into a buffer file on the SD card and reports progress
 * through each record's Handler. enqueue keeps one active record in the shared static list: a new
 * track stops all earlier ones, while enqueuing the last track again re-reports or re-marks it.
 * Each new record gets its own worker thread that fetches a signed URL, probes the length and
 * range support with probeLength, then calls downloadRanged or downloadFull, repeating every 500
 * ms until the record is stopped. State is 2 after enqueue, 1 while transferring, 0 when complete
 * and -1 on failure.
 */
package com.calranex.music.download;

import android.os.Bundle;
import android.os.Message;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.NetworkHelper;
import com.calranex.music.util.StringUtils;
import com.calranex.music.util.ToastUtils;
import com.calranex.net.MusicApiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class DownloadPool{
	
	/**
	 * Shared by all workers; every access below is synchronized on this list.
	 */
	private static List tasks = new ArrayList();
	static MusicApiManager downloadClient = null;
	/**
	 * Incremented only inside enqueue's synchronized block, giving each record a distinct id and
	 * buffer file name.
	 */
	static int taskCounter = 0;
	public static void clearBuffer() {
		String sdPath = FileUtils.getSdCardPath();
		if(sdPath.length() > 0){
			FileUtils.deleteDirectoryContents(sdPath + "/calranex/buffer");
		}				
	}	
	/**
	 * Used when the server does not accept byte ranges: fetches the whole body and writes it from
	 * offset 0 of the buffer file.
	 */
	private static int downloadFull(DownloadRecord task){
		try{
			// Wi-Fi reads in 16 KB chunks, other networks in 64 KB chunks.
			int bufferSize = NetworkHelper.checkWifiState()?16*1024:64*1024;
			task.state = 1;
			notifyProgress(task);
			byte readBuf[] = new byte[bufferSize];
			byte writeBuf[] = new byte[bufferSize*2];
			URL url = new URL(task.url);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(NetworkHelper.checkWifiState()?5000:2000);
			conn.setReadTimeout(NetworkHelper.checkWifiState()?30000:5000);
			InputStream stream = conn.getInputStream();
			// A missing Content-Length gives -1, which current can never equal, so such a download
			// ends as failed.
			task.total = conn.getContentLength();
			notifyProgress(task);			
			if(stream != null){
				RandomAccessFile file = new RandomAccessFile(task.filePath,"rwd");
				// Writes go through the descriptor of a file opened in "rwd" mode, so content is
				// written synchronously, starting at position 0.
				FileOutputStream fStream = new FileOutputStream(file.getFD());
				task.current = 0;
				int offset = 0;
				int length;		
				while((length = stream.read(readBuf))>0){
					for(int i = 0;i < length;i++){
						writeBuf[offset + i] = readBuf[i];
					}
					offset = offset + length;
					// Flushes once more than one chunk is buffered; with 16384-byte chunks, reads
					// of 10000 bytes flush at 20000, and offset can never pass 32768 because it is
					// at most 16384 before each read.
					if(offset > writeBuf.length - bufferSize){
						fStream.write(writeBuf,0,offset);
						task.current = task.current + offset;
						offset = 0;
						notifyProgress(task);
						try{
							// Short pause after each flush yields the CPU between chunks.
							Thread.sleep(1);
						}
						catch(Exception e){}						
					}
					// stopped is checked once per read, so a superseded record stops within one
					// chunk.
					if(task.stopped){
						break;
					}					
				}
				// Writes the tail left under the threshold when the stream ends or the record is
				// stopped.
				if(offset > 0){
					fStream.write(writeBuf,0,offset);
					task.current = task.current + offset;
					offset = 0;
					notifyProgress(task);
				}
				stream.close();
				file.close();
				// A stop part-way leaves current below total, so the record ends as failed.
				if(task.current == task.total){
					task.state = 0;
				}
				else{
					task.state = -1;
				}				
			}
			else{
				task.state = -1;
			}			
		}
		catch(Exception e){
			task.state = -1;
		}
		notifyProgress(task);
		return task.state;
	}
	/**
	 * Resumes from task.current: requests the remaining bytes with a Range header and writes them
	 * at that offset into the file probeLength pre-sized.
	 */
	private static int downloadRanged(DownloadRecord task){
		try{
			int bufferSize = NetworkHelper.checkWifiState()?16*1024:64*1024;
			task.state = 1;
			notifyProgress(task);
			byte readBuf[] = new byte[bufferSize];
			byte writeBuf[] = new byte[bufferSize*2];
			URL url = new URL(task.url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(NetworkHelper.checkWifiState()?5000:2000);
			conn.setReadTimeout(NetworkHelper.checkWifiState()?30000:5000);
			// With current 0 and total 1000 the header is "bytes=0-1000".
			conn.setRequestProperty("Range", "bytes=" + task.current + "-" + task.total); 			
			InputStream stream = conn.getInputStream();
			if(stream != null){
				RandomAccessFile file = new RandomAccessFile(task.filePath,"rwd");
				file.seek(task.current);
				int offset = 0;
				int length;		
				while((length = stream.read(readBuf))>0){
					for(int i = 0;i < length;i++){
						writeBuf[offset + i] = readBuf[i];
					}
					offset = offset + length;
					if(offset > writeBuf.length - bufferSize){
						file.write(writeBuf,0,offset);
						task.current = task.current + offset;
						offset = 0;
						notifyProgress(task);
						try{
							Thread.sleep(1);
						}
						catch(Exception e){}						
					}
					if(task.stopped){
						break;
					}					
				}
				if(offset > 0){
					file.write(writeBuf,0,offset);
					task.current = task.current + offset;
					offset = 0;
					notifyProgress(task);
				}
				stream.close();
				file.close();
				conn.disconnect();
				if(task.current == task.total){
					task.state = 0;
				}
				else{
					task.state = -1;
				}				
			}
			else{
				task.state = -1;
			}			
		}
		catch(Exception e){
			task.state = -1;
		}
		notifyProgress(task);
		return task.state;
	}
	public static void enqueue(final DownloadRecord task){
		synchronized(tasks){
			if(tasks == null){
				tasks = new ArrayList();
			}
			int size = tasks.size();
			// Same track as the last record: a finished one is re-reported to its handler, a
			// failed one is set back to 2, and a running or waiting one is left alone.
			if(size > 0 && task.musicId == ((DownloadRecord)(tasks.get(size - 1))).musicId){
				if(((DownloadRecord)tasks.get(size - 1)).state == 0){
					notifyProgress((DownloadRecord)tasks.get(size - 1));
				}
				else if(((DownloadRecord)tasks.get(size - 1)).state == -1){
					((DownloadRecord)tasks.get(size - 1)).state = 2;
				}
			}
			else{
				// A different track supersedes every existing record: a null handler silences its
				// progress messages and stopped ends its worker loop, which then removes it.
				for(int i = 0;i < tasks.size();i++){
					((DownloadRecord)tasks.get(i)).handler = null;
					((DownloadRecord)tasks.get(i)).stopped = true;
				}
				// All progress fields are reset, so a reused record object starts from scratch.
				task.id = ++taskCounter;
				task.total = 0;
				task.current = 0;
				task.state = 2;
				task.filePath = "";
				task.url = "";
				task.extra = null;
				task.stopped = false;
				tasks.add(task);
				new Thread(
						new Runnable(){
							public void run(){
								int taskId = task.id;
								DownloadRecord task = findTask(taskId);
								// -1001 is the no-connection result, matching the toast: the
								// record fails at once and is removed without downloading.
								if(-1001==NetworkHelper.checkNetwork()){
									ToastUtils.showToastRes(App.getInstance(),R.string.net_not_connection_error);
									task.state = -1;
									notifyProgress(task);
									removeTask(taskId);
								}else if(task != null){
									while(!task.stopped){
										try{
											// Work happens only while the download is incomplete
											// or its length unknown; a finished record idles here,
											// polling every 500 ms, until stopped.
											if(task.current != task.total || task.total <= 0){
												if(task.filePath.length() == 0){
													task.filePath = bufferPath(taskId);
												}
												String url;
												if(task.filePath.length() > 0){
													if(downloadClient == null){
														downloadClient = new MusicApiManager(App.getInstance());
													}
													try{
														// Tries "AAC-20K-FTD" first and falls back to
														// "MP3-192K-FTD" when no URL comes back; bitrate
														// records which one was requested.
														task.bitrate = 20;
														url = downloadClient.requestSignedUrl(task.musicId + "", "AAC-20K-FTD");
														if(StringUtils.isEmpty(url)){
															task.bitrate = 192;
															url = downloadClient.requestSignedUrl(task.musicId + "", "MP3-192K-FTD");
														}
													}
													catch(Exception e){
														url = null;
													}													
													// A null URL or the string "-1001" fails this pass;
													// the loop tries again after the sleep.
													if(url == null || url.equals(String.valueOf(-1001))){
														task.state = -1;
														notifyProgress(task);
													}
													else{
														task.url = new String(url);
														// probeLength must succeed first because it sets
														// total and rangeSupported and pre-sizes the file
														// downloadRanged seeks into.
														if(probeLength(task) == 0){
															if(task.rangeSupported){
																downloadRanged(task);
															}
															else{
																// Without range support the whole file is fetched
																// again, so progress is reset.
																task.current = 0;
																task.total = 0;
																downloadFull(task);
															}
														}
													}
												}
												else{
													task.state = -1;
													notifyProgress(task);
												}
												
											}
										}
										catch(Exception e){
											task.state = -1;
											notifyProgress(task);
										}
										try{
											// Also paces retries after a failed pass.
											Thread.sleep(500);
										}
										catch(Exception e1){}
									}
									// Reached once stopped is set; drops the record and deletes
									// its buffer file.
									removeTask(taskId);
								}										
							}
						}
						).start();				
			}
		}
	}
	/**
	 * Removes the first record with this id and deletes its buffer file; an unknown id changes
	 * nothing.
	 */
	private static void removeTask(int taskId){
		synchronized(tasks){
			if(tasks != null){
				for(int i = 0;i < tasks.size();i++){
					if(((DownloadRecord)tasks.get(i)).id == taskId){
						tasks.remove(i);
						FileUtils.deleteFileByPath(bufferPath(taskId));
						break;
					}
				}
			}
		}
	}
	/**
	 * Returns null when no record with this id is in the list.
	 */
	private static DownloadRecord findTask(int taskId){
		DownloadRecord findTask = null;
		synchronized(tasks){
			if(tasks != null){
				for(int i = 0;i < tasks.size();i++){
					if(((DownloadRecord)tasks.get(i)).id == taskId){
						findTask = ((DownloadRecord)tasks.get(i));
						break;
					}
				}
			}
		}
		return findTask;
	}
	/**
	 * Returns "" when no SD card path is available, which makes the worker fail that pass;
	 * otherwise id 7 gives <sd>/calranex/buffer/music7.dwl, creating the directory if needed.
	 */
	public static String bufferPath(int id){
		String path = "";
		String sdPath = FileUtils.getSdCardPath();
		if(sdPath.length() > 0){
			File workdir = new File(sdPath + "/calranex/buffer");
			if(!workdir.exists()){
				workdir.mkdirs();
			}	
			path = new String(sdPath + "/calranex/buffer/music" + id + ".dwl");
		}				
		return path;
	}
	static void notifyProgress(DownloadRecord task){
		try{
			// Records without a handler, such as superseded ones, send nothing.
			if(App.getInstance() != null && task.handler != null){
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("com.calranex.music.pooldownload.id", task.id);
				bundle.putInt("com.calranex.music.pooldownload.musicid", task.musicId);
				bundle.putInt("com.calranex.music.pooldownload.bitrate",task.bitrate);
				bundle.putInt("com.calranex.music.pooldownload.total", task.total);
				bundle.putInt("com.calranex.music.pooldownload.current", task.current);
				bundle.putInt("com.calranex.music.pooldownload.state", task.state);
				msg.setData(bundle);
				task.handler.sendMessage(msg);
			}
		}
		catch(Exception e){
			
		}
	}	
	/**
	 * Returns 0 after reading the content length and Accept-Ranges header and pre-allocating a
	 * zero-filled file of that length, or 1 if any step throws.
	 */
	static int probeLength(DownloadRecord task){
		int rc = 1;
		try{
			URL url = new URL(task.url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(NetworkHelper.checkWifiState()?5000:2000);
			conn.setReadTimeout(NetworkHelper.checkWifiState()?30000:5000);
			task.total = conn.getContentLength();
			String acceptRange = conn.getHeaderField("accept-ranges");
			task.rangeSupported = false;
			// Range support is assumed only for the exact value "bytes".
			if(acceptRange != null && acceptRange.equals("bytes")){
				task.rangeSupported = true;
			}
			conn.disconnect();
			// A non-positive length skips pre-allocation but still counts as success.
			if(task.total > 0){
				FileUtils.createZeroFilledFile(task.filePath, task.total);
			}
			rc = 0;
		}
		catch(Exception e){			
		}		
		return rc;
	}	
}
