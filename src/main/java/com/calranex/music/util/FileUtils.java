/*
 * Builds file paths under fixed app directories on external storage, and deletes, copies, moves
 * and creates files on those paths. Each path getter joins a directory with a name and an
 * extension through buildFilePath, which also creates the parent directory. The property helpers
 * append key=value lines to a plain text file and read the first match back. getFileCharset passes
 * a file's first bytes to a detector to pick a charset name. Failures are mostly caught inside the
 * methods and come back as null, false or a default value instead of as exceptions.
 */
package com.calranex.music.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * All members are static, and the directory fields are worked out once at class load from the
 * external storage root, so later changes to that root don't reach them.
 */
public final class FileUtils {

    /** 外部存储根目录 */
    public static final String rootPath = Environment.getExternalStorageDirectory().getPath();

    /** 爱听应用目录*/
    public static final String appDir = rootPath + "/calranex/";

    /** 歌曲文件目录*/
    public static final String musicDir = rootPath + "/calranex/music/";

    /** 歌词文件目录*/
    public static final String lrcDir = rootPath + "/calranex/lrc/";

    /** 专辑封面文件目录*/
    public static final String coverDir = rootPath + "/calranex/cover/";

    /** 信息配置*/
    public static final String infoDir = rootPath + "/calranex/info/";

    /**
     * create a file filled with zero byte
     */
    public static File createZeroFilledFile(String pathName, int length){
        // Reuses an existing regular file whose length already equals length and returns it
        // untouched; any other regular file at the path is deleted and rewritten as length zero
        // bytes in 1024-byte chunks. Example: length 2500 writes 1024, 1024, then the last 452
        // bytes. Any exception makes the result null.
        FileOutputStream fos = null;
        File file = null;
        try {
            boolean doCreate = true;
            file = new File(pathName);
            byte[] buffer = new byte[1024];
            int count = 0;
            if(file.exists() && file.isFile()){
                if(file.length() == length){
                    doCreate = false;
                }else{
                    file.delete();
                }
            }
            if(doCreate){
                fos = new FileOutputStream(file);
                //make buffer zero
                for(int j = 0; j < buffer.length; j++){
                    buffer[j] = 0;
                }
                while(count < length){
                    // The test is strict, so a remainder of exactly 1024 goes through the else
                    // branch, which sets count to length and ends the loop.
                    if(length-count > buffer.length){
                        fos.write(buffer);
                        count += 1024;
                    }else{
                        fos.write(buffer, 0, length-count);
                        count = length;
                    }
                }
                fos.close();
                return file;
            }
        } catch (Exception e) {
            file = null;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                }
            }
        }
        // Reached with the reused file when no write was needed, or with null after an exception.
        return file;
    }

    /**
     * Get SDCard path
     */
    public static String getSdCardPath() {
        // Returns an empty string when storage isn't mounted or the check throws, whereas rootPath
        // is read without any mount check.
        String sdcardPath = "";
        try {
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File sdDir = Environment.getExternalStorageDirectory();
                sdcardPath = sdDir.getPath();
            }
        } catch (Exception e) {
            // do noting
        }
        return sdcardPath;
    }

    /**
     * Get music file path
     * @param trackId Music id
     */
    public static String getMusicFilePath(String trackId) {
        // Example: trackId "42" gives rootPath + "/calranex/music/42.mp3".
        return buildFilePath(musicDir, trackId, ".mp3");
    }

    /**
     * Download files sit in musicDir under the same id as the finished .mp3, and deleteTrackFiles
     * removes both.
     */
    public static String getDownloadPath(String downId) {
        return buildFilePath(musicDir, downId, ".dwl");
    }

    /**
     * Get lyric file path
     */
    public static String getLrcPath(String name) {
        return buildFilePath(lrcDir, name, ".lrc");
    }

    public static String getCoverPath(String name) {
        return buildFilePath(coverDir, name, ".jpg");
    }

    /**
     * The three parts are joined with no separator, so dir must end with a slash, as the directory
     * fields do. The mkdirs result isn't checked, and null comes back only if something throws.
     */
    public static String buildFilePath(String dir, String fileName, String suffix) {
        String path = null;
        try {
            File f = new File(dir + fileName + suffix);
            // Make sure it's parent dir exists
            File parent = f.getParentFile();
            if (!parent.exists())
                parent.mkdirs();

            path = f.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Removes the .dwl and .mp3 files for one id and ignores failures. Because the paths come from
     * buildFilePath, this also creates musicDir if it is missing.
     */
    public static void deleteTrackFiles(int track_id) {
        try {
            File file = new File(getDownloadPath(String.valueOf(track_id)));
            if (file.exists() && file.isFile()) {
                file.delete();
            }

            File f = new File(getMusicFilePath(String.valueOf(track_id)));
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false for directories and missing paths, so it removes regular files only.
     */
    private static boolean deleteFile(File file) {
        boolean ret = false;

        if (file.exists() && file.isFile()) {
            ret = file.delete();
        }

        return ret;
    }

    /**
     * Returns false for anything that isn't an existing directory, which is how callers fall back
     * to deleteFile for plain files. Children go first because File.delete fails on a non-empty
     * directory, so the result is false if any child remains.
     */
    private static boolean deleteRecursively(File dir) {
        boolean ret = false;

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!deleteRecursively(f)) {
                        deleteFile(f);
                    }
                }
            }

            ret = dir.delete();
        }

        return ret;
    }
    /**
     * 复制单个文件
     * @param newPath  String 复制后路径
     * @param oldPath  String 原文件路径
     * @return  boolean
     */
    public static boolean copyFile(String newPath, String oldPath) {
        // The target path comes first. FileOutputStream creates or truncates newPath. ret turns
        // true only after the whole source has been copied, and any failure, such as a missing
        // source, gives false.
        boolean ret = false;
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            byte[] b = new byte[8 * 1024];

            inBuff = new BufferedInputStream(new FileInputStream(oldFile));
            outBuff = new BufferedOutputStream(new FileOutputStream(newFile));

            // 缓冲数组
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = inBuff.read(b, 0, b.length)) > 0) {
                outBuff.write(b, 0, len);
            }
            ret = true;
        } catch (Exception e) {

        } finally {
            // 关闭流
            try {
                if(outBuff != null)
                    outBuff.close();

                if(inBuff != null)
                    inBuff.close();
            } catch (Exception e) {

            }
        }
        return ret;
    }

    /**
     * 移动文件
     * @param newPath 目标路径
     * @param oldPath 原文件路径
     */
    public static void moveFile(String newPath, String oldPath) {
        // The target is cleared first so the rename can take its place. The move happens only when
        // the source is a regular file and the target is gone, and the renameTo result is ignored,
        // so a failed move gives no signal.
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);

        if (newFile.exists() && newFile.isFile()) {
            newFile.delete();
        }

        if (oldFile.exists()
                && oldFile.isFile() && !newFile.exists()) {
            oldFile.renameTo(newFile);
        }
    }


    /**
     * Read a property from the property file
     */
    public static String readProperty(String file, String key) {
        // Takes the first line that starts with key; the value is the text after the last '=',
        // trimmed. Example: key "volume" and line "volume = 7" give "7". Matching is by prefix, so
        // key "vol" also matches that line. Returns null when no line matches or the file can't be
        // read.
        BufferedReader reader = null;
        String ret = null;

        try {
            reader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    ret = line.substring(line.lastIndexOf("=") + 1).trim();
                    break;
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }

    /**
     * Append a property into the property file
     */
    public static void appendProperty(String file, String key, String value) {
        FileOutputStream fstream = null;

        try {
            // Append mode keeps earlier lines. Because readProperty stops at the first match,
            // appending a key that is already present leaves the earlier value as the one read
            // back.
            fstream = new FileOutputStream(file, true);

            // Produces, for example, "volume=7\r\n". getBytes with no argument uses the platform
            // default charset.
            StringBuilder sb = new StringBuilder(key.trim()).append("=")
                    .append(value.trim()).append("\r\n");
            fstream.write(sb.toString().getBytes());
            fstream.flush();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The mkdirs result isn't checked, so the returned directory may not exist.
     */
    public static File ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * An existing path, whether file or directory, is returned as it is. Otherwise the parent
     * directories and an empty file are created, and null comes back only when createNewFile
     * throws.
     */
    public static File ensureFile(String filePath) {
        File dst = new File(filePath);
        if (!dst.exists()) {
            File parent = dst.getParentFile();
            if (!parent.exists())
                parent.mkdirs();

            try {
                dst.createNewFile();
            } catch (IOException e) {
                dst = null;
                e.printStackTrace();
            }
        }

        return dst;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 删除某个文件
     */
    public static boolean deleteFileByPath(String path) {
        // A null or empty path counts as success. Any other path returns true only if it named a
        // regular file that was deleted.
        boolean ret = true;
        if (path != null && path.length() != 0) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                ret = file.delete();
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Empties the directory but keeps it. Returns true in every case: a missing path, a plain file
     * (left untouched) or failed deletions alike, so the result says nothing about success.
     */
    public static boolean deleteDirectoryContents(String dirPath) {
        File file = new File(dirPath);

        if (!file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return true;
            }

            for (File f : files) {
                if (!deleteRecursively(f)) {
                    deleteFile(f);
                }
            }
        }

        return true;
    }

    /**
     * 识别出字符编码
     * @param filePath 文件路径
     */
    public static String getFileCharset(String filePath) {
        // GBK is returned unchanged when the file can't be opened or read.
        String charset = "GBK";

        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] firstBytes = new byte[1024];
            // A single read of up to 1024 bytes. In a shorter file the rest of the array stays
            // zero, and those zeros go to the detector too.
            in.read(firstBytes);
            CharsetDetector detector = new CharsetDetector();
            int index = detector.detect(firstBytes);
            // The detector's result is used as an index into CharsetTable.charsets.
            charset = CharsetTable.charsets[index];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return charset;
    }

    public static boolean isRegularFile(String path) {
        boolean ret = false;

        try {
            File f = new File(path);
            // True only for an existing regular file; directories give false.
            if (f.isFile() && f.exists()) {
                ret = true;
            }

        } catch (Exception e) {

        }

        return ret;
    }
}
