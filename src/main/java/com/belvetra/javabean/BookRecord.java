/*
 * Bundles one pick at each level, from grade down to knowledge point, into a serializable record
 * that can travel whole. Every level starts as a new empty object, so the getters return non-null
 * values until a setter stores null.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 选择记录：年级、科目、课本、单元、课时、知识点
public class BookRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private Grade grade = new Grade();
	private Subject subject = new Subject();
	private Book book = new Book();
	private Unit unit = new Unit();
	private ClassTime classTime = new ClassTime();
	private Knowledge knowledge = new Knowledge();

	public Grade getGrade() {
		return grade;
	}

	public void setGrade(Grade grade) {
		this.grade = grade;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public ClassTime getClassTime() {
		return classTime;
	}

	public void setClassTime(ClassTime classTime) {
		this.classTime = classTime;
	}

	/**
	 * knowledge has no setter; it changes only through the object returned here.
	 */
	public Knowledge getKnowledge() {
		return knowledge;
	}
}
