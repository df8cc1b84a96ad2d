/*
 * Loads chapter text from files under FILE_ROOT and fetches a missing file first.
 * getChapterContent reads local_url as UTF-8. If the file is absent it calls getChapter, which
 * hands the chapter url and the path FILE_ROOT + book_id/book_id_order to FileUtil.saveOtherFile,
 * over Wi-Fi or any network depending on the "wifi" preference, and then reads local_url again.
 * Both methods return null when the chapter can't be produced.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 作 用 ：文件内容(TXT)读取处理
 */
public class IOHelper {
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * External storage root followed by "/LoveBooks/books/"; book folders are appended directly
     * after the final separator.
     */
    public static final String FILE_ROOT = SDCARD_ROOT + "/LoveBooks"
            + File.separator + "books" + File.separator;

    private static Book book;
    private static String[] chapterPaths;
    private static Resources res;

    public static Book getBook(Context context) {
        res = context.getResources();
        return book;
    }

    public static Book getBookContent(Book book) {
        return book;
    }

    /**
     * Returns the same Chapter with content set, or null when the file can't be obtained or any
     * exception is thrown.
     */
    public static Chapter getChapterContent(Context context, Chapter chapter) {
        StringBuffer strBuffer = new StringBuffer();
        String str = null, absolutedPath = null;
        File file = null;
        FileInputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            absolutedPath = chapter.getLocal_url();
            file = new File(absolutedPath);
            if (file.exists()) {
                is = new FileInputStream(file);
                isr = new InputStreamReader(is, "UTF-8");
                br = new BufferedReader(isr);

                // readLine drops line terminators, so each line gets one '\n' back and the text
                // ends with '\n', which BookPage.slicePage relies on.
                while ((str = br.readLine()) != null) {
                    strBuffer.append(str + '\n');
                }
                chapter.setContent(strBuffer.toString());
                LogCat.log(strBuffer.toString());

                is.close();
                isr.close();
                br.close();

            } else {
                // A non-null result from getChapter only means a download was handed off, so the
                // file is checked again; the recursion stops because the file now exists.
                if(getChapter(context, chapter) == null || !file.exists()){
                    chapter = null;
                }else {
                    // Reads the downloaded file; null when that read fails.
                    chapter = getChapterContent(context, chapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chapter = null;
        }

        return chapter;
    }
    
    /**
     * Returns null when the url is null or empty or the allowed network is unavailable; otherwise
     * returns the chapter after handing the download to FileUtil.
     */
    public static Chapter getChapter(Context context, Chapter chapter){
        String path = chapter.getUrl();
        if(path == null || path.equals("")){
            chapter = null;
        }else {

            String file_dir = FILE_ROOT + chapter.getBook_id();
            // Same layout as the local_url GetChapterThread sets, so getChapterContent can read
            // the file back.
            String file_path = file_dir + "/" + chapter.getBook_id() + "_"
                    + chapter.getOrder();
            SharedPreferences sp = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            // "wifi" defaults to true, so unless the user turns it off, downloads happen only on
            // Wi-Fi.
            boolean wifi = sp.getBoolean("wifi", true);
            if (wifi) {
                if (Network.isWifiConnected(context)) {
                    // 下载小说章节
                    LogCat.log("下载小说编号：" + chapter.getBook_id() + " : "
                            + "下载小说章节" + chapter.getOrder());
                    FileUtil.saveOtherFile(path, file_dir, file_path, null);
                } else {
                    ToastShow.shortMessage(context, "当前WIFI不可用");
                    chapter = null;
                }

            } else {
                if (Network.isNetworkAvailable(context)) {
                    // 下载小说章节
                    LogCat.log("下载小说编号：" + chapter.getBook_id() + " : "
                            + "下载小说章节" + chapter.getOrder());
                    FileUtil.saveOtherFile(path, file_dir, file_path, null);
                } else {
                    ToastShow.shortMessage(context, "当前网络不可用");
                    chapter = null;
                }
            }
            
        }
        
        return chapter;
    }
}
