/*
 * Lays out a chapter's text into screen-sized pages and draws the current page with a footer
 * showing time, title and progress. init or reInit copies sizes from ReadConfig, builds the two
 * Paints and calls slicePage, which fills pagesVe with one Vector of lines per page. linesVe is
 * the page on screen and pageNum its index, with -1 meaning no page yet. nextPage and prePage move
 * pageNum; past either end they start GetChapterThread through ThreadWithProgressDialog, which
 * loads the neighbouring chapter and then sends a message to the handler. setBookmark toggles a
 * row for the current page in the "bookmark" KJDB database.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.database.ChapterHelper;
import com.solbeno.lovebook.download.ChapterDownload;
import com.solbeno.lovebook.interfaces.GetBooksList;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import org.kymjs.kjframe.KJDB;

/**
 * 作用：阅读页面的实现
 */
public class BookPage {
    
    private Context context;

    private int screenHeight;
    private int screenWidth;
    private Paint paint;
    private Paint paintBottom;
    private int fontSize = 30;
    private int textColor = Color.WHITE;
    /**
     * -1 means no background chosen yet; init replaces it with a light grey.
     */
    private int bgColor = -1;
    private int marginWidth = 30;
    private int marginHeight = 15;
    private int lineHeight;
    private int lineCount;
    private int light = 5;
    private boolean mode = false;

    private int visibleHeight;
    private int visibleWidth;
    private boolean isfirstPage, islastPage;

    private int begin = 0;
    private String content;
    private Chapter chapter;
    private ReadConfig config;
    private Vector<String> linesVe;
    /**
     * Every page of the current chapter, each a Vector of display lines built by slicePage.
     */
    private Vector<Vector<String>> pagesVe;
    private int chapterLen = 0;

    /**
     * Start offset in content of the page slicePage is building; after slicing it holds the last
     * page's start.
     */
    private int charBegin;
    private int charEnd;
    /**
     * Index into pagesVe of the page held in linesVe; -1 before any page is shown, which
     * isFirstPage counts as the first page.
     */
    private int pageNum = -1;

    private GetBooksList mData;

    private ThreadWithProgressDialog dialog;

    /**
     * Receives a message with what = 2 once GetChapterThread has loaded another chapter.
     */
    private Handler handler;

    /**
     * pageIndex must be -1 or a valid index into the pages slicePage produces, because init reads
     * pagesVe.get(pageIndex) directly.
     */
    public BookPage(Context context, int screenWidth, int screenHeight,
            ReadConfig config, Chapter chapter, Handler handler, int pageIndex) {
        this.context = context;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.config = config;
        this.chapter = chapter;
        this.handler = handler;

        // pageIndex is the page to open once slicing is done, or -1 to start before the first
        // page.
        this.pageNum = pageIndex;
        
        init();
    }

    public void init() {
        LogCat.log("pageNum: " + pageNum);

        mData = new GetBooksList();

        // Without a config nothing is set up, and paint, pagesVe and linesVe stay null.
        if (config != null) {
            fontSize = config.getFont_size();
            light = config.getLight_size();
            mode = config.isMode();
            begin = config.getBegin_position();

            // On the first init bgColor is still -1, so the default grey is used; a later call
            // keeps any colour set by setBackground.
            if (bgColor == -1) {
                bgColor = Color.rgb(223, 223, 223);
            }
            // Color.WHITE is the int -1 (0xFFFFFFFF), so this test matches the white default and
            // switches the text to black.
            if (textColor == -1) {
                textColor = Color.rgb(0, 0, 0);
            }
            content = chapter.getContent();
            chapterLen = content.length();

            begin = 0;
            charBegin = 0;
            charEnd = 0;

            // Baseline-to-baseline distance; with fontSize 30 it is 48 px.
            lineHeight = fontSize + 18;
            linesVe = new Vector<String>();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(fontSize);
            paint.setColor(textColor);

            paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBottom.setTextAlign(Paint.Align.LEFT);
            // The footer text is two thirds of the body size by integer division, so 30 gives 20.
            paintBottom.setTextSize(fontSize * 2 / 3);
            paintBottom.setColor(textColor);

            // The text area leaves marginWidth on each side and marginHeight at top and bottom; a
            // 720×1280 screen gives 660×1250.
            this.visibleWidth = screenWidth - marginWidth * 2;
            this.visibleHeight = screenHeight - marginHeight * 2;
            // Two rows are held back from what fits; with 1250 and 48, 1250 / 48 = 26, so 24 lines
            // per page.
            lineCount = visibleHeight / lineHeight - 2;

            this.isfirstPage = true;
            this.islastPage = false;
            pagesVe = new Vector<Vector<String>>();

            // Slicing needs paint and visibleWidth, which are set above.
            slicePage();

            // Opens directly at the requested page; with -1 linesVe stays empty and the first draw
            // moves to page 0 through nextPage.
            if (pageNum != -1) {
                linesVe = pagesVe.get(pageNum);
            }
        }
    }

    /**
     * Only the index moves; linesVe keeps the old page until nextPage or prePage reads pagesVe, so
     * the next turn lands one page either side of Nub.
     */
    public void changedPage(int Nub) {
        pageNum = Nub;
    }

    /**
     * Repeats init's layout for a new chapter but keeps the current colours, never reads
     * begin_position, and resets pageNum to -1 so the first draw shows page 0.
     */
    public void reInit(Chapter chapter) {

        this.chapter = chapter;
        if (config != null) {
            fontSize = config.getFont_size();
            light = config.getLight_size();
            mode = config.isMode();

            content = chapter.getContent();
            chapterLen = content.length();

            begin = 0;
            charBegin = 0;
            charEnd = 0;

            lineHeight = fontSize + 18;
            linesVe = new Vector<String>();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(fontSize);
            paint.setColor(textColor);

            paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBottom.setTextAlign(Paint.Align.LEFT);
            paintBottom.setTextSize(fontSize * 2 / 3);
            paintBottom.setColor(textColor);

            this.visibleWidth = screenWidth - marginWidth * 2;
            this.visibleHeight = screenHeight - marginHeight * 2;
            lineCount = visibleHeight / lineHeight - 2;

            this.isfirstPage = true;
            this.islastPage = false;
            pageNum = -1;
            pagesVe = new Vector<Vector<String>>();

            slicePage();

        }
    }

    public Vector<String> getCurPage() {

        return linesVe;
    }

    /**
     * 作 用 ：对章节内容进行切割处理
     */
    protected void slicePage() {
        // Pages are rebuilt from offset 0. content must end with '\n' (getChapterContent appends
        // one per line), because indexOf returning -1 would make substring throw.
        pagesVe.clear();
        int curPos = 0;
        String paragraphStr;
        int horSize;
        int tempPos;

        while (curPos < chapterLen) {
            Vector<String> lines = new Vector<String>();
            charBegin = curPos;
            // A page closes once it holds lineCount lines; one pass can add a blank entry and a
            // text chunk, so a page can reach lineCount + 1.
            while (lines.size() < lineCount && curPos < chapterLen) {
                // tempPos is the end of the current paragraph; when a paragraph wraps over several
                // passes, the same newline is found again and only its unconsumed tail is taken.
                tempPos = content.indexOf("\n", curPos);
                paragraphStr = content.substring(curPos, tempPos);
                begin += tempPos;
                // An empty paragraph (two newlines in a row) becomes a "\n" entry that uses one
                // line slot; at offset 0 it is not added.
                if (curPos == tempPos && curPos != 0)
                    lines.add("\n");
                if (paragraphStr.length() > 0) {
                    // breakText counts the leading characters that fit in visibleWidth; a
                    // 50-character paragraph with 20 fitting yields chunks of 20, 20 and 10 over
                    // three passes.
                    horSize = paint.breakText(paragraphStr, true,
                            visibleWidth, null);
                    lines.add(paragraphStr.substring(0, horSize));
                    paragraphStr = paragraphStr.substring(horSize);
                    curPos += horSize;

                    if (lines.size() > lineCount)
                        break;
                }
                // The newline is skipped only once the paragraph is used up, so the next pass
                // starts on the following paragraph.
                if (paragraphStr.length() == 0)
                    curPos += "\n".length();
            }
            // A page may end mid-paragraph; the next page continues from curPos.
            pagesVe.add(lines);
        }
    }

    /**
     * 作用：阅读翻下一页的实现
     */
    public boolean nextPage() {
        // Returns false when it starts a chapter load instead of turning; the new chapter arrives
        // asynchronously.
        boolean isnext;

        if (isLastPage()) {
            isnext = false;
            nextChapter();
        } else {
            // From pageNum -1 this shows page 0.
            linesVe = pagesVe.get(++pageNum);

            isnext = true;
        }
        return isnext;
    }

    /**
     * 作用：阅读页面翻前一页的实现
     */
    public boolean prePage() {
        // pageNum 0 or -1 counts as first, so turning back from there requests the previous
        // chapter.
        boolean isPre;
        if (isFirstPage()) {
            isPre = false;
            preChapter();

        } else {
            linesVe = pagesVe.get(--pageNum);

            isPre = true;
        }
        return isPre;
    }

    /**
     * 作用：章节切换到下一章
     */
    public void nextChapter() {
        // No upper bound is checked here; if nothing can be loaded for that order,
        // GetChapterThread restores the chapter's fields.
        int order = chapter.getOrder() + 1;
        LogCat.log("order:" + order);
        dialog = new ThreadWithProgressDialog();
        dialog.Run(context, new GetChapterThread(chapter, order), "");

    }

    /**
     * 作用：阅读页面切换到前一章
     */
    public void preChapter() {
        int order = chapter.getOrder() - 1;
        LogCat.log("order:" + order);
        // Orders below 1 are treated as lying before the first chapter.
        if (order < 1) {
            ToastShow.shortMessage(context, "没有前一章了");
        } else {
            dialog = new ThreadWithProgressDialog();
            dialog.Run(context, new GetChapterThread(chapter, order), "");
        }
    }

    /**
     * 判断是否是第一页
     */
    public boolean isFirstPage() {
        return pageNum <= 0;
    }

    /**
     * 判断是否是最后页
     */
    public boolean isLastPage() {
        // With pageNum -1 and no pages at all this is also true, since -1 >= 0 - 1.
        return pageNum >= pagesVe.size() - 1;
    }

    /**
     * 作用：字体阅读页面绘画实现
     * 
     * @param c
     *            画布
     */
    public void draw(Canvas c) {
        // Each line's baseline is lineHeight below the previous one, so the first sits at
        // marginHeight + lineHeight, e.g. 15 + 48 = 63.
        int y = marginHeight;

        // A fresh or reset page has no lines, so the first draw turns to page 0; at the last page
        // this starts the next chapter load instead.
        if (linesVe.size() == 0) {
            nextPage();
        }
        // The background is painted only when there is a page to show.
        if (linesVe.size() > 0) {
            c.drawColor(bgColor);

            for (String line : linesVe) {
                y += lineHeight;
                c.drawText(line, marginWidth, y, paint);

            }
        }

        // Progress is pages reached over the total; pageNum 2 of 10 pages gives 3 / 10, shown as
        // "30.0%".
        float percent = (float) ((pageNum + 1) * 1.0 / pagesVe.size());
        DecimalFormat df = new DecimalFormat("#0.0");
        String percetStr = df.format((percent * 100)) + "%";

        Time time = new Time();
        String timeStr = null;
        time.setToNow();
        // Minutes are padded to two digits but hours are not, so 9:05 shows as "9 : 05".
        if (time.minute < 10) {
            timeStr = time.hour + " : " + "0" + time.minute;
        } else {
            timeStr = time.hour + " : " + time.minute;
        }
        // Width of the widest expected percentage plus 2 px, so the figure's left edge stays fixed
        // at the right.
        int pSWidth = ((int) paintBottom.measureText("99.9%")) + 2;

        int titWidth = ((int) paintBottom.measureText(chapter.getTitle()));

        // All three footer items share a baseline 15 px above the bottom: the time at half the
        // left margin, the title centred and the percentage at the right.
        c.drawText(timeStr, marginWidth / 2, screenHeight - 15, paintBottom);
        c.drawText(chapter.getTitle(), screenWidth / 2 - titWidth / 2,
                screenHeight - 15, paintBottom);
        c.drawText(percetStr, screenWidth - pSWidth, screenHeight - 15,
                paintBottom);
    }

    /**
     * 作用：为阅读界面切换主题背景色
     */
    public void setBackground(int mode) {
        // Values other than 1, 2 and 3 leave both colours unchanged but still reapply them to the
        // paints.
        switch (mode) {
        case 1:
            bgColor = Color.rgb(230, 230, 230);
            textColor = Color.rgb(0, 0, 0);
            break;
        case 2:
            bgColor = Color.rgb(238, 219, 141);
            textColor = Color.rgb(0, 0, 0);
            break;
        case 3:
            bgColor = Color.rgb(81, 81, 81);
            textColor = Color.rgb(255, 255, 255);
            break;
        }
        // Only the paints change here; bgColor takes effect on the next draw.
        paint.setColor(textColor);
        paintBottom.setColor(textColor);
    }

    /**
     * 作用：设置书签
     */
    public void setBookmark() {
        KJDB db = KJDB.create(context, "bookmark");

        // Bookmarks match on book id, page index and chapter order, so calling this again on the
        // same page removes the one just added.
        List<Bookmark> mList = db.findAllByWhere(Bookmark.class, "book_id="
                + chapter.getBook_id() + " and page=" + pageNum
                + " and chapter_order =" + chapter.getOrder());
        if (mList != null && mList.size() > 0) {
            db.delete(mList.get(0));
            ToastShow.shortMessage(context, "删除书签成功");
        } else {
            Bookmark mark = new Bookmark();
            mark.setBook_id(chapter.getBook_id());
            mark.setChapter_order(chapter.getOrder());
            mark.setChapter_name(chapter.getTitle());
            mark.setPage(pageNum);
            mark.setBegin(begin);
            // Requires a shown page: pageNum must index pagesVe and that page must have a first
            // line, or get throws.
            mark.setText(pagesVe.get(pageNum).get(0).trim());// 忽略头部的空格
            mark.setBookPath(chapter.getLocal_url());
            db.save(mark);
            ToastShow.shortMessage(context, "添加书签成功");

        }

    }

    /**
     * 作用：异步章节切换实现
     */
    private class GetChapterThread implements ThreadWithProgressDialogTask {
        /**
         * Works on the Chapter it is given; nextChapter and preChapter pass BookPage's own
         * instance. If loading fails, its order, path, title and url are put back.
         */
        private int order;
        /**
         * Shadows BookPage.chapter; TaskMain and OnTaskDone read this field, not the outer one.
         */
        private Chapter chapter;
        public GetChapterThread(Chapter chapter, int order) {
            this.chapter = chapter;
            this.order = order;
        }

        @Override
        public boolean TaskMain() {
            // For book 12 and order 3 the path is FILE_ROOT + "12/12_3", the same path
            // IOHelper.getChapter downloads to.
            String file_dir = IOHelper.FILE_ROOT + chapter.getBook_id();
            String file_path = file_dir + "/" + chapter.getBook_id() + "_"
                    + order;
            int oldOrder = chapter.getOrder();
            String oldPath = chapter.getLocal_url(), oldTitle = chapter.getTitle(), oldUrl = chapter.getUrl();

            chapter.setLocal_url(file_path);
            chapter.setOrder(order);
            // Only the new chapter's own url is used, so past the last chapter there is none.
            chapter.setUrl(null);

            // Passes order - 1 and 1 to GetBooksList; with no result the title is kept and the url
            // stays null, so only a file already at file_path can be read.
            List<Chapter> list = mData.getJsonDataByBookId(order - 1, 1,
                    chapter.getBook_id());
            if (list != null && list.size() > 0) {
                chapter.setTitle(list.get(0).getTitle());
                chapter.setUrl(list.get(0).getUrl());
                
            }
            // Reads file_path, downloading from the url first if needed; the result is this same
            // Chapter with content set, or null.
            Chapter loaded = IOHelper.getChapterContent(context, chapter);
            if (loaded == null) {
                chapter.setOrder(oldOrder);
                chapter.setLocal_url(oldPath);
                chapter.setTitle(oldTitle);
                chapter.setUrl(oldUrl);
            }
            // On failure the field becomes null, which makes OnTaskDone skip everything.
            chapter = loaded;

            // Always reports success; failure shows only through the null field.
            return true;
        }

        @Override
        public boolean OnTaskDone() {
            if (chapter != null) {
                begin = 0;
                charBegin = 0;
                charEnd = 0;
                // Paging state is reset but pagesVe is not resliced here; the new content is laid
                // out only when reInit runs.
                pageNum = -1;
                
                // Both helpers run as their own threads.
                new ChapterDownload(context, chapter).start();
                new ChapterHelper(context, order, chapter.getTitle()).start();

                Message msg = new Message();
                // what = 2 tells the handler's owner that chapter now holds the new content.
                msg.what = 2;
                handler.sendMessage(msg);
            }
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {

            return false;
        }

    }
}
