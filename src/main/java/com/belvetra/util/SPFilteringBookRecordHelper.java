/*
 * Stores one BookRecord (grade, subject, book, unit and class, each as a name and an ID) as ten
 * strings in the private SharedPreferences file "BookRecordOfFiltering". It can then rebuild a
 * BookRecord from that file. Save and get must use the same key names, because a key that was
 * never written reads back as an empty string.
 */
package com.belvetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvetra.javabean.BookRecord;

public class SPFilteringBookRecordHelper {
	private final String SPBookRecord = "BookRecordOfFiltering";
	private Context context;

	public SPFilteringBookRecordHelper(Context context) {
		this.context = context;
	}

	/**
	 * Every sub-object of the record must be non-null, since a getter is called on each. A second
	 * save overwrites all ten keys.
	 */
	public void SaveBookRecord(BookRecord entity) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SPBookRecord, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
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
		// commit writes synchronously on the calling thread and returns a success flag that is
		// ignored here.
		editor.commit();
	}

	/**
	 * Before any save, every field comes back as "". The setters are called on the sub-objects of
	 * a new BookRecord, so its constructor must create them.
	 */
	public BookRecord GetBookRecord() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SPBookRecord, Context.MODE_PRIVATE);
		BookRecord entity = new BookRecord();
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
