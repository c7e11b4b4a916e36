/*
 * Holds a photo upload for a wrong answer. It gives the user, student, grade, subject, book,
 * knowledge point id and name, and a title, plus up to three image slots. Each imageDataN pairs
 * with the fileSuffixN of the same number. Every field is a write-only string, and any slot not
 * set stays null.
 */
package com.belvetra.javabean;

// 错题拍一拍：上传错题照片请求（Base64，最多三张）
public class UploadErrorPhoto {
	private String bizCode;
	private String userId;
	private String studentId;
	private String grade;
	private String subjectId;
	private String bookId;
	private String knowledgeId;
	private String knowledgeName;
	private String title;
	/**
	 * Slots are filled in number order, so the second image goes to imageData2 with fileSuffix2,
	 * never to another slot's suffix.
	 */
	private String imageData1;
	private String imageData2;
	private String imageData3;
	private String fileSuffix1;
	private String fileSuffix2;
	private String fileSuffix3;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageData1(String imageData1) {
		this.imageData1 = imageData1;
	}

	public void setImageData2(String imageData2) {
		this.imageData2 = imageData2;
	}

	public void setImageData3(String imageData3) {
		this.imageData3 = imageData3;
	}

	public void setFileSuffix1(String fileSuffix1) {
		this.fileSuffix1 = fileSuffix1;
	}

	public void setFileSuffix2(String fileSuffix2) {
		this.fileSuffix2 = fileSuffix2;
	}

	public void setFileSuffix3(String fileSuffix3) {
		this.fileSuffix3 = fileSuffix3;
	}
}
