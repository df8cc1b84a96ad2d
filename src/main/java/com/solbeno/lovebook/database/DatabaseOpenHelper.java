/*
 * SQLiteOpenHelper for the collection.db file. On first open Android calls onCreate, which runs
 * the sql string to build the collection table. A VERSION raised above the installed one makes
 * Android call onUpgrade.
 */
package com.solbeno.lovebook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建收藏，历史等小说数据库
 *
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper{
	/**
	 * These column names are kept as fields, but sql spells the same names out literally, so
	 * changing a field does not change the table.
	 */
	public final String ID="_id";
	/* 歌曲ID字段 */
	public final String songid="songid";
	/* 歌曲名称  */
	public final String songname="songname";
	/* 歌曲大小 */
	public final String songsize="songsize";
	/* 歌曲时长 */
	public final String songlength="songlength";
	/*歌曲URL*/
	public final String songurl="songurl";
	/*数据名*/
	public  final  static  String DBNAME = "collection.db";
	/*表名*/
	public final static String DATABASE_TALE_NAME = "collection";
	/**
	 * 版本号，一般为1
	 */
	public final  static int VERSION=1;
	/**
	 * 创建表语句
	 */
	public final String sql = "create table collection ("+
			"_id Integer primary key autoincrement ,"+
			"songid Integer,"+
			"songname varchar(50) ,"+	
			"songsize varchar(10) ,"+
			"songlength varchar(10) ,"+
			"songurl varchar(100) )";

	public DatabaseOpenHelper(Context context) {
		//调用父类SQLiteOpenHelper的构造函数
		super(context, DBNAME, null, VERSION);
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating discards every stored row on upgrade. The table name here must
		// match the one written inside sql, or the drop misses the old table and onCreate fails
		// because the table already exists.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TALE_NAME);
		onCreate(db);
	}
	

}
