/*
 * SQLiteOpenHelper for the Data.DATABASE file at version 2. When the database is first created,
 * onCreate makes bookRecord plus the sysMsg and schoolMsg message tables, then DBInit seeds
 * bookRecord with 18 rows, one per grade 1 to 6 and subject, with the book, unit and class columns
 * left null for BookRecordDBManager.updateBookRecord to fill. onUpgrade adds only the two message
 * tables and leaves bookRecord and its rows alone.
 */
package com.belvetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvetra.constants.Data;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * 当前数据库的版本
	 */
	public static final int SQLDB_VERSION = 2;

	/**
	 * Uses the app's database name and SQLDB_VERSION; the file is only opened or created when a
	 * database is first requested, as in BookRecordDBManager's constructor.
	 */
	public DBHelper(Context context) {

		super(context, Data.DATABASE, null, SQLDB_VERSION);
	}

	/**
	 * Lets callers choose name, cursor factory and version; the same onCreate and onUpgrade logic
	 * applies.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first lets creation go ahead even if a bookRecord table is already present.
		db.execSQL("DROP TABLE IF EXISTS "+BookRecordDBManager.BOOKRECORD);
		// Grade and subject columns are required; the book, unit and class columns start null.
		// With no primary key, nothing prevents duplicate grade and subject pairs, and
		// updateBookRecord would update every match.
		db.execSQL("create table "+BookRecordDBManager.BOOKRECORD+" ("
				+ "gradeID varchar(100) not null,"
				+ "gradeName varchar(100) not null,"
				+ "subjectID varchar(100) not null,"
				+ "subjectName varchar(100) not null,"
				+ "bookId varchar(100)  null,"
				+ "bookName varchar(100)  null,"
				+ "unitId varchar(100)  null,"
				+ "unitName varchar(100)  null," 
				+ "className varchar(100)  null,"
				+ "classID varchar(100)  null) ");
		// The composite key (userID, msgId) allows one row per message per user; a second insert
		// with the same pair is rejected.
		db.execSQL("create table "
				+ "sysMsg"
				+ " ("
				+ "userID varchar(100) not null,"
				+ "msgId varchar(100) not null,"
				+ "tital varchar(100)  null,"
				+ "detail varchar(100)  null,"
				+ "createTime datetime   null,"
				+ "state int not null,primary key (userID,msgId)"
				+ ")");
		// Same schema and key as sysMsg, kept in a separate table.
		db.execSQL("create table "
				+ "schoolMsg"
				+ " ("
				+ "userID varchar(100) not null,"
				+ "msgId varchar(100) not null,"
				+ "tital varchar(100)  null,"
				+ "detail varchar(100)  null,"
				+ "createTime datetime   null,"
				+ "state int not null,primary key (userID,msgId)"
				+ ")");

		// Seeding runs after the tables exist and inside the same onCreate call, so a new database
		// starts with all 18 rows.
		DBInit(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("create table "
				+ "sysMsg"
				+ " ("
				+ "userID varchar(100) not null,"
				+ "msgId varchar(100) not null,"
				+ "tital varchar(100)  null,"
				+ "detail varchar(100)  null,"
				+ "createTime datetime   null,"
				+ "state int not null,primary key (userID,msgId)"
				+ ")");
		db.execSQL("create table "
				+ "schoolMsg"
				+ " ("
				+ "userID varchar(100) not null,"
				+ "msgId varchar(100) not null,"
				+ "tital varchar(100)  null,"
				+ "detail varchar(100)  null,"
				+ "createTime datetime   null,"
				+ "state int not null,primary key (userID,msgId)"
				+ ")");
	}

	/**
	 * 数据库初始化
	 * @param db
	 */
	private void DBInit(SQLiteDatabase db) {
		// Each row sets only the four grade and subject columns, here grade 1 (Data.YINIANJIID)
		// with subject 1 (Data.YUWENID); the nullable book, unit and class columns stay null.
		ContentValues values11 = new ContentValues();
		values11.put("gradeID", Data.YINIANJIID);
		values11.put("gradeName", Data.YINIANJI);
		values11.put("subjectID",  Data.YUWENID);
		values11.put("subjectName", Data.YUWEN);
		// insert returns -1 instead of throwing on failure, and the result is not checked here or
		// in the inserts below.
		db.insert(BookRecordDBManager.BOOKRECORD, null, values11);
		
		ContentValues values12 = new ContentValues();
		values12.put("gradeID", Data.YINIANJIID);
		values12.put("gradeName", Data.YINIANJI);
		values12.put("subjectID",  Data.SHUXUEID);
		values12.put("subjectName", Data.SHUXUE);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values12);
		
		ContentValues values13 = new ContentValues();
		values13.put("gradeID", Data.YINIANJIID);
		values13.put("gradeName", Data.YINIANJI);
		values13.put("subjectID",  Data.YINGYUID);
		values13.put("subjectName", Data.YINGYU);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values13);
		
		
		
		// Second-grade rows: Data.ERNIANJIID "2" with subject ids "1", "2" and "3".
		ContentValues values21 = new ContentValues();
		values21.put("gradeID", Data.ERNIANJIID);
		values21.put("gradeName", Data.ERNIANJI);
		values21.put("subjectID",  Data.YUWENID);
		values21.put("subjectName", Data.YUWEN);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values21);
		
		ContentValues values22 = new ContentValues();
		values22.put("gradeID", Data.ERNIANJIID);
		values22.put("gradeName", Data.ERNIANJI);
		values22.put("subjectID",  Data.SHUXUEID);
		values22.put("subjectName", Data.SHUXUE);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values22);
		
		ContentValues values23 = new ContentValues();
		values23.put("gradeID", Data.ERNIANJIID);
		values23.put("gradeName", Data.ERNIANJI);
		values23.put("subjectID",  Data.YINGYUID);
		values23.put("subjectName", Data.YINGYU);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values23);
	
		
		
		
		// Third grade, id "3", follows the same three-subject pattern.
		ContentValues values31 = new ContentValues();
		values31.put("gradeID", Data.SANNIANJIID);
		values31.put("gradeName", Data.SANNIANJI);
		values31.put("subjectID",  Data.YUWENID);
		values31.put("subjectName", Data.YUWEN);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values31);
		
		ContentValues values32 = new ContentValues();
		values32.put("gradeID", Data.SANNIANJIID);
		values32.put("gradeName", Data.SANNIANJI);
		values32.put("subjectID",  Data.SHUXUEID);
		values32.put("subjectName", Data.SHUXUE);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values32);
		
		ContentValues values33 = new ContentValues();
		values33.put("gradeID", Data.SANNIANJIID);
		values33.put("gradeName", Data.SANNIANJI);
		values33.put("subjectID",  Data.YINGYUID);
		values33.put("subjectName", Data.YINGYU);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values33);
		
		
		
		// Fourth grade, id "4".
		ContentValues values41 = new ContentValues();
		values41.put("gradeID", Data.SINIANJIID);
		values41.put("gradeName", Data.SINIANJI);
		values41.put("subjectID",  Data.YUWENID);
		values41.put("subjectName", Data.YUWEN);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values41);
		
		ContentValues values42 = new ContentValues();
		values42.put("gradeID", Data.SINIANJIID);
		values42.put("gradeName", Data.SINIANJI);
		values42.put("subjectID",  Data.SHUXUEID);
		values42.put("subjectName", Data.SHUXUE);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values42);
		
		ContentValues values43 = new ContentValues();
		values43.put("gradeID", Data.SINIANJIID);
		values43.put("gradeName", Data.SINIANJI);
		values43.put("subjectID",  Data.YINGYUID);
		values43.put("subjectName", Data.YINGYU);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values43);
		
		
		
		// Fifth grade, id "5".
		ContentValues values51 = new ContentValues();
		values51.put("gradeID", Data.WUNIANJIID);
		values51.put("gradeName", Data.WUNIANJI);
		values51.put("subjectID",  Data.YUWENID);
		values51.put("subjectName", Data.YUWEN);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values51);
		
		ContentValues values52 = new ContentValues();
		values52.put("gradeID", Data.WUNIANJIID);
		values52.put("gradeName", Data.WUNIANJI);
		values52.put("subjectID",  Data.SHUXUEID);
		values52.put("subjectName", Data.SHUXUE);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values52);
		
		ContentValues values53 = new ContentValues();
		values53.put("gradeID", Data.WUNIANJIID);
		values53.put("gradeName", Data.WUNIANJI);
		values53.put("subjectID",  Data.YINGYUID);
		values53.put("subjectName", Data.YINGYU);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values53);
		
		
		// Sixth grade, id "6" (Data.LIUINIANJIID); after its three inserts bookRecord holds 6 × 3
		// = 18 rows.
		ContentValues values61 = new ContentValues();
		values61.put("gradeID", Data.LIUINIANJIID);
		values61.put("gradeName", Data.LIUINIANJI);
		values61.put("subjectID",  Data.YUWENID);
		values61.put("subjectName", Data.YUWEN);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values61);
		
		ContentValues values62 = new ContentValues();
		values62.put("gradeID", Data.LIUINIANJIID);
		values62.put("gradeName", Data.LIUINIANJI);
		values62.put("subjectID",  Data.SHUXUEID);
		values62.put("subjectName", Data.SHUXUE);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values62);
		
		ContentValues values63 = new ContentValues();
		values63.put("gradeID", Data.LIUINIANJIID);
		values63.put("gradeName", Data.LIUINIANJI);
		values63.put("subjectID",  Data.YINGYUID);
		values63.put("subjectName", Data.YINGYU);
		db.insert(BookRecordDBManager.BOOKRECORD, null, values63);
	}

}
