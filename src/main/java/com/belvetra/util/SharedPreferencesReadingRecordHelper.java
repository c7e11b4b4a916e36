/*
 * Stores a reading position as a BookRecord in the private preference file ReadingRecord, which is
 * separate from the file the book-record helper uses. SaveBookRecord writes ten string keys for
 * grade, subject, book, unit and class time. GetBookRecord restores them into a new BookRecord,
 * and any missing key is read as an empty string.
 */
package com.belvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvetra.javabean.BookRecord;

public class SharedPreferencesReadingRecordHelper {
	private Context context;
	private final String SPReadingRecord = "ReadingRecord";
	public SharedPreferencesReadingRecordHelper(Context context) {
		this.context = context;
	}

	/** 保存阅读记录 */
	public void SaveBookRecord(BookRecord entity) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SPReadingRecord, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();

		// Knowledge fields are not written here, unlike in the book-record helper. A record read
		// back therefore carries whatever knowledge values BookRecord's constructor gives it.
		editor.putString("gradeID", entity.getGrade().getGradeID());
		editor.putString("gradeName", entity.getGrade().getGradeName());
		editor.putString("subjectId", entity.getSubject().getSubjectId());
		editor.putString("subjectName", entity.getSubject().getSubjectName());
		editor.putString("bookName", entity.getBook().getBookName());
		editor.putString("bookId", entity.getBook().getBookId());
		editor.putString("unitName", entity.getUnit().getUnitName());
		editor.putString("unitId", entity.getUnit().getUnitId());
		editor.putString("className", entity.getClassTime().getClassName());
		editor.putString("classId", entity.getClassTime().getClassId());
		editor.commit();
	}

	/**读取阅读记录*/
	public BookRecord GetBookRecord() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SPReadingRecord, Activity.MODE_PRIVATE);
		BookRecord entity = new BookRecord();
        // Every default is an empty string, so an empty grade ID means either nothing has been
        // saved yet or an empty value was saved.
        entity.getGrade().setGradeID(sharedPreferences.getString("gradeID", ""));
        entity.getGrade().setGradeName(sharedPreferences.getString("gradeName", ""));
        entity.getSubject().setSubjectId(sharedPreferences.getString("subjectId", ""));
        entity.getSubject().setSubjectName(sharedPreferences.getString("subjectName", ""));
        entity.getBook().setBookName(sharedPreferences.getString("bookName", ""));
        entity.getBook().setBookId(sharedPreferences.getString("bookId", ""));
        entity.getUnit().setUnitName(sharedPreferences.getString("unitName", ""));
        entity.getUnit().setUnitId(sharedPreferences.getString("unitId", ""));
        entity.getClassTime().setClassName(sharedPreferences.getString("className", ""));
        entity.getClassTime().setClassId(sharedPreferences.getString("classId", ""));
		return entity;
	}

}
