/*
 * Saves one BookRecord selection in the private preference file BookRecord and rebuilds it later.
 * SaveBookRecord flattens the grade, subject, knowledge, book, unit and class-time parts into
 * twelve string keys. GetBookRecord reads the same keys back into a new BookRecord and supplies
 * defaults for any key not yet written.
 */
package com.belvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvetra.javabean.BookRecord;

public class SharedPreferencesBookRecordHelper {
	private Context context;
	/**
	 * Name of the preference file. The reading-record helper uses the same key names in a
	 * different file, so the two records are stored apart.
	 */
	private final String SPBookRecord = "BookRecord";
	public SharedPreferencesBookRecordHelper(Context context) {
		this.context = context;
	}

	/** 保存课本记录 */
	public void SaveBookRecord(BookRecord entity) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SPBookRecord, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();

		// Each part of entity is dereferenced, so every sub-object must be non-null. commit writes
		// synchronously, and its success flag is ignored.
		editor.putString("gradeID", entity.getGrade().getGradeID());
		editor.putString("gradeName", entity.getGrade().getGradeName());
		editor.putString("subjectId", entity.getSubject().getSubjectId());
		editor.putString("subjectName", entity.getSubject().getSubjectName());
		editor.putString("knowledgeID", entity.getKnowledge().getKnowledgeID());
		editor.putString("knowledgeName", entity.getKnowledge().getKnowledgeName());
		
		editor.putString("bookName", entity.getBook().getBookName());
		editor.putString("bookId", entity.getBook().getBookId());
		editor.putString("unitName", entity.getUnit().getUnitName());
		editor.putString("unitId", entity.getUnit().getUnitId());
		editor.putString("className", entity.getClassTime().getClassName());
		editor.putString("classId", entity.getClassTime().getClassId());
		editor.commit();
	}

	/**读取课本记录*/
	public BookRecord GetBookRecord() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SPBookRecord, Activity.MODE_PRIVATE);
		BookRecord entity = new BookRecord();
        // Defaults apply only when a key is absent, as before the first save. Grade and subject
        // IDs fall back to "1" and their names to fixed labels, while the book, unit and class IDs
        // fall back to empty strings.
        entity.getGrade().setGradeID(sharedPreferences.getString("gradeID","1"));
        entity.getGrade().setGradeName(sharedPreferences.getString("gradeName", "一年级"));
        entity.getSubject().setSubjectId(sharedPreferences.getString("subjectId", "1"));
        entity.getSubject().setSubjectName(sharedPreferences.getString("subjectName", "语文"));
        entity.getBook().setBookName(sharedPreferences.getString("bookName", "课本"));
        entity.getBook().setBookId(sharedPreferences.getString("bookId", ""));
        entity.getUnit().setUnitName(sharedPreferences.getString("unitName", ""));
        entity.getUnit().setUnitId(sharedPreferences.getString("unitId", ""));
        entity.getClassTime().setClassName(sharedPreferences.getString("className", ""));
        entity.getClassTime().setClassId(sharedPreferences.getString("classId", ""));
        
        // The knowledge ID defaults to an empty string and its name to a fixed label. Like the
        // lines above, this needs BookRecord's constructor to leave each sub-object non-null.
        entity.getKnowledge().setKnowledgeID(sharedPreferences.getString("knowledgeID", ""));
        entity.getKnowledge().setKnowledgeName(sharedPreferences.getString("knowledgeName", "知识点"));
		return entity;
	}
}
