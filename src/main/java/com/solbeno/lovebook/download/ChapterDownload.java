/*
 * Thread that prefetches the chapters beside a given one. For chapter order n of book b it targets
 * n+1 and, from n=2 up, n-1, at FILE_ROOT+b+"/"+b+"_"+order; for example, book 42 at order 5 gives
 * 42/42_6 and 42/42_4. A target whose file already exists is skipped. For the rest, doTask looks
 * up the chapter URL and hands the chapter to IOHelper.getChapter.
 */
package com.solbeno.lovebook.download;

import android.content.Context;

import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterDownload extends Thread {
	private Context context;
	private Chapter chapter;
	private GetBooksList mData;
	private List<Chapter> list=new ArrayList<Chapter>();
	private Chapter tempChapter;
	private String absolutedPath=null;

	public ChapterDownload(Context context,Chapter chapter){
		this.context=context;
		this.chapter=chapter;
	}

	@Override
	public void run() {
		if(chapter!=null){
			mData=new GetBooksList();
			int order=chapter.getOrder();
			String file_dir=IOHelper.FILE_ROOT+chapter.getBook_id();
			String file_path=file_dir+"/"+chapter.getBook_id()+"_";
			tempChapter=new Chapter();
			tempChapter.setBook_id(chapter.getBook_id());
			//根据当前的order值获取下一章和上一章数据
			//小说下一关
			tempChapter.setOrder(order+1);
			tempChapter.setLocal_url(file_path+(order+1));
			doTask(tempChapter,(order+1));
			//小说上一关
			if(order-1>=1){
				// Runs whenever a previous chapter exists (order 2 and up).
				// The same tempChapter is reused, so this overwrites the next-chapter values.
				tempChapter.setOrder(order-1);
				tempChapter.setLocal_url(file_path+(order-1));
				doTask(tempChapter,(order-1));
			}
		}
	}
	//获取数据
	private void doTask(Chapter chapter, int order){
		absolutedPath=chapter.getLocal_url();
		File file=new File(absolutedPath);
		if(!file.exists()){
			// Looks up with order-1 and a count of 1 (order 6 asks with 5 and 1) and uses only the
			// first result's URL. An empty result skips the download.
			list=mData.getJsonDataByBookId(order-1,1, chapter.getBook_id());
			if(list.size()>0){
				chapter.setUrl(list.get(0).getUrl());
				//开始下载文件
				IOHelper.getChapter(context,chapter);
			}
		}
	}
}
