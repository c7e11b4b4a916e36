/*
 * Reads and writes the bookRecord table, which holds one remembered textbook choice per grade and
 * subject. getInstance builds one shared manager, and its constructor opens a writable database
 * through DBHelper, which creates and seeds the table on first use. queryBookRecord maps rows into
 * BookRecord objects, updateBookRecord rewrites the book, unit and class columns of rows matched
 * by grade and subject, deleteAllPara empties the table, and openDB reopens the connection if it
 * has been closed.
 */
package com.belvetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvetra.javabean.BookRecord;

import java.util.ArrayList;
import java.util.List;

public class BookRecordDBManager {
	private SQLiteDatabase db;

	/**
	 * Created lazily by getInstance; the context passed on later calls is not used.
	 */
	public static BookRecordDBManager mybookrecord;
	
	public final static String BOOKRECORD = "bookRecord";

	private DBHelper helper;

	/**
	 * 获取单态的BookRecordDBManager对象
	 * 
	 * @param context
	 * @return
	 */
	public static BookRecordDBManager getInstance(Context context) {
		if (mybookrecord == null) {
			mybookrecord = new BookRecordDBManager(context);
		}
		return mybookrecord;
	}

	public BookRecordDBManager(Context context) {
		this.helper = new DBHelper(context);
		// Opening here runs DBHelper.onCreate or onUpgrade on the first call if the database is
		// new or at an older version.
		this.db = helper.getWritableDatabase();
	}

	/**
	 * 删除所有设置
	 * 
	 * @return
	 */
	public boolean deleteAllPara() {
		// A null where clause removes all rows; the result is true only when at least one row was
		// deleted, so an already empty table gives false.
		int i = db.delete(BOOKRECORD, null, null);
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查询教材记录，无记录或出错时返回null
	 * 
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数
	 * @return
	 */
	public List<BookRecord> queryBookRecord(String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		List<BookRecord> list = new ArrayList<BookRecord>();
		try {

			// The projection order fixes the cursor indexes used below: 0 gradeID through 7
			// unitName, 8 className, 9 classID.
			cursor = db.query(BOOKRECORD, new String[] { "gradeID",
					"gradeName", "subjectID", "subjectName", "bookId",
					"bookName", "unitId", "unitName", "className", "classID" },
					selection, selectionArgs, null, null, null);
			// With no matching rows the method returns null, not an empty list; any exception also
			// yields null, so callers must check for null.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BookRecord bookRecord = new BookRecord();
					// Each null column becomes "", so every field set on the returned BookRecord
					// is non-null.
					if (cursor.getString(0) != null) {
						bookRecord.getGrade().setGradeID(
								cursor.getString(0).toString());
					} else {
						bookRecord.getGrade().setGradeID("");
					}
					if (cursor.getString(1) != null) {
						bookRecord.getGrade().setGradeName(
								cursor.getString(1).toString());
					} else {
						bookRecord.getGrade().setGradeName("");
					}
					if (cursor.getString(2) != null) {
						bookRecord.getSubject().setSubjectId(
								cursor.getString(2).toString());
					} else {
						bookRecord.getSubject().setSubjectId("");
					}
					if (cursor.getString(3) != null) {
						bookRecord.getSubject().setSubjectName(
								cursor.getString(3).toString());
					} else {
						bookRecord.getSubject().setSubjectName("");
					}
					if (cursor.getString(4) != null) {
						bookRecord.getBook().setBookId(
								cursor.getString(4).toString());
					} else {
						bookRecord.getBook().setBookId("");
					}
					
					if (cursor.getString(5) != null) {
						bookRecord.getBook().setBookName(
								cursor.getString(5).toString());
					} else {
						bookRecord.getBook().setBookName("");
					}
					if (cursor.getString(6) != null) {
						bookRecord.getUnit().setUnitId(
								cursor.getString(6).toString());
					} else {
						bookRecord.getUnit().setUnitId("");
					}
					if (cursor.getString(7) != null) {
						bookRecord.getUnit().setUnitName(
								cursor.getString(7).toString());
					} else {
						bookRecord.getUnit().setUnitName("");
					}
					// Class id comes from index 9 and class name from index 8, following the
					// projection order rather than the order read here.
					if (cursor.getString(9) != null) {
						bookRecord.getClassTime().setClassId(
								cursor.getString(9).toString());
					} else {
						bookRecord.getClassTime().setClassId("");
					}
					
					if(cursor.getString(8)!=null){
						
						bookRecord.getClassTime().setClassName(cursor.getString(8).toString());;
					}else {
						
						bookRecord.getClassTime().setClassName("");
					}
					
					list.add(bookRecord);
					cursor.moveToNext();
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			// The finally block closes the cursor on every path, including the early null returns.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 修改教材
	 * 
	 * @param bookrecord
	 */
	public void updateBookRecord(BookRecord bookrecord) {
		ContentValues cv = new ContentValues();
		cv.put("bookId", bookrecord.getBook().getBookId());
		cv.put("bookName", bookrecord.getBook().getBookName());
		cv.put("unitId", bookrecord.getUnit().getUnitId());
		cv.put("unitName", bookrecord.getUnit().getUnitName());
		cv.put("className", bookrecord.getClassTime().getClassName());
		cv.put("classID", bookrecord.getClassTime().getClassId());
		// Grade and subject names are not written. The match is by gradeID and subjectID; for
		// example "1" and "2" hits the seeded first-grade maths row. If no row matches, nothing
		// changes and the 0 count is ignored.
		db.update(BOOKRECORD, cv, "gradeID=?  and  subjectID=?", new String[] {
				bookrecord.getGrade().getGradeID(),
				bookrecord.getSubject().getSubjectId() });
	}

	/**
	 * 打开数据库
	 */
	public void openDB() {
		// Reopens only when the connection was closed; otherwise the existing one is kept.
		if (!db.isOpen()) {
			db = helper.getWritableDatabase();
		}
	}

}
