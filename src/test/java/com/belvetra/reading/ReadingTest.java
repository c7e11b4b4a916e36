/*
 * Drives the reading screens under Robolectric and checks their labels, the extras of the
 * activities they start, and the result intents they set. It finds and taps views by their shown
 * text through the inherited root, waitFor and tap helpers. When a choice must be kept, a test
 * builds the same activity a second time to see the choice come back. Some tests first save a
 * BookRecord through the preferences helpers, so the activity restores it during setup. The
 * private helpers wrap one dialog-picker round trip, read the class id a lesson screen was opened
 * with, and reach the latest popup's content.
 */
package com.belvetra.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvetra.javabean.BookRecord;
import com.belvetra.student.R;
import com.belvetra.ui.ChoiseKnowledgeActivity;
import com.belvetra.ui.ChoiseUnitActivity;
import com.belvetra.ui.DialogBookList;
import com.belvetra.ui.DialogClassTimeList;
import com.belvetra.ui.DialogSubjectList;
import com.belvetra.ui.DialogUnitList;
import com.belvetra.ui.FilteringActivity;
import com.belvetra.ui.GetUnitActivity;
import com.belvetra.ui.GetUnitWhithNochooseGradeAndSubjectActivity;
import com.belvetra.ui.GradeListDialog;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.NewScanResultActivity;
import com.belvetra.ui.ReadingActivity;
import com.belvetra.util.SPFilteringBookRecordHelper;
import com.belvetra.util.SharedPreferencesReadingRecordHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 3 and 4: choosing a lesson by grade, subject, book and unit, and the pickers that return a choice. */
public class ReadingTest extends ReadingTesting {

	/** Job 1: home 辅阅资源 → GetUnitActivity's drop-downs → the unit's class times → the lesson; the choice is kept. */
	@Test
	public void readingResourcesOpenTheChosenLesson() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llReading).performClick();
		ReadingActivity reading = next(main, ReadingActivity.class);
		reading.findViewById(R.id.llCondition).performClick();
		GetUnitActivity unit = next(reading, GetUnitActivity.class);
		// tap clicks the label itself, or its nearest ancestor with a click listener, so tapping
		// the text 年级 opens the grade list.
		tap(root(unit), "年级");
		// Inside lvGrade the row's parent is the AdapterView, so unless the row has its own
		// listener, tap fires performItemClick with the row's position.
		tap(unit.findViewById(R.id.lvGrade), "三年级");
		tap(root(unit), "学科");
		tap(unit.findViewById(R.id.lvSubject), "语文");
		tap(root(unit), "请选择书本");
		tap(unit.findViewById(R.id.lvBook), "三年级语文上册");
		// No header is tapped before the unit, so the test relies on lvUnit already listing the
		// chosen book's units.
		tap(unit.findViewById(R.id.lvUnit), "第一单元 秋天");
		back(reading, unit);
		// tvCondition joins grade, subject, book and unit with slashes, in that order.
		assertEquals("三年级/语文/三年级语文上册/第一单元 秋天", text(reading, R.id.tvCondition));
		tap(root(reading), "小小的船");
		NewScanResultActivity lesson = next(reading, NewScanResultActivity.class);
		assertEquals("辅阅资源", text(lesson, R.id.title));
		// waitFor polls until the question shows anywhere in the lesson's window, so content that
		// arrives after the activity starts is still caught.
		waitFor(root(lesson), "小小的船像什么？");

		// This ReadingActivity is built with no intent, so the condition it shows must come from
		// what the first pass stored.
		ReadingActivity again = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		assertEquals("三年级/语文/三年级语文上册/第一单元 秋天", text(again, R.id.tvCondition));
		tap(root(again), "秋天");
		// The lesson helper reads the class id from the LESSIONCONTAIN extra; the 秋天 row is
		// expected to give 401.
		assertEquals("401", lesson(next(again, NewScanResultActivity.class)));
	}

	/** Job 1's picker opened again: the saved choice shows, and a new grade drops the old book and its units. */
	@Test
	public void aNewGradeStartsTheBookOver() throws Exception {
		// The saved record holds the unit only by id (203); the test checks the unit's listed name
		// further down.
		BookRecord saved = new BookRecord();
		saved.getGrade().setGradeID("3");
		saved.getGrade().setGradeName("三年级");
		saved.getSubject().setSubjectId("2");
		saved.getSubject().setSubjectName("数学");
		saved.getBook().setBookId("102");
		saved.getBook().setBookName("三年级数学上册");
		saved.getUnit().setUnitId("203");
		new SharedPreferencesReadingRecordHelper(RuntimeEnvironment.getApplication()).SaveBookRecord(saved);
		ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		settle();
		reading.findViewById(R.id.llCondition).performClick();
		GetUnitActivity unit = next(reading, GetUnitActivity.class);
		AdapterView<?> books = (AdapterView<?>) unit.findViewById(R.id.lvBook);
		// The test waits until lvBook has rows before it looks for the restored book's units.
		waitUntil("the books", () -> books.getCount() > 0);
		waitFor(root(unit), "第二单元 万以内的加法和减法");
		assertEquals("三年级数学上册", text(unit, R.id.tvBook));
		// The grade header now shows the restored 三年级 rather than 年级, so it is tapped by that
		// text.
		tap(root(unit), "三年级");
		tap(unit.findViewById(R.id.lvGrade), "一年级");
		// A new grade resets tvBook to its prompt and empties lvUnit, even though the subject 数学
		// is unchanged.
		assertEquals("请选择书本", text(unit, R.id.tvBook));
		assertEquals(0, ((AdapterView<?>) unit.findViewById(R.id.lvUnit)).getCount());
		tap(root(unit), "请选择书本");
		tap(unit.findViewById(R.id.lvBook), "一年级数学上册");
		tap(unit.findViewById(R.id.lvUnit), "第一单元 生活中的数");
		back(reading, unit);
		assertEquals("一年级/数学/一年级数学上册/第一单元 生活中的数", text(reading, R.id.tvCondition));
	}

	/** Job 3: FilteringActivity's five picker dialogs → 确定 → the lesson; the last selection comes back. */
	@Test
	public void filteringOpensTheChosenLesson() throws Exception {
		FilteringActivity filter = Robolectric.buildActivity(FilteringActivity.class).setup().get();
		// Each choose call opens one picker, taps an item in its dialog and hands the result back.
		// The picks go in grade, subject, book, unit, class-time order.
		choose(filter, R.id.llGrade, GradeListDialog.class, "三年级");
		choose(filter, R.id.llSubject, DialogSubjectList.class, "语文");
		choose(filter, R.id.llBook, DialogBookList.class, "三年级语文上册");
		choose(filter, R.id.llUnit, DialogUnitList.class, "第二单元 童话");
		choose(filter, R.id.llClassTime, DialogClassTimeList.class, "第1课时卖火柴的小女孩");
		filter.findViewById(R.id.btnSubmit).performClick();
		NewScanResultActivity lesson = next(filter, NewScanResultActivity.class);
		assertEquals("403", lesson(lesson));
		// Opened from filtering, the lesson screen has exactly one child in mRadioGroup_content
		// and shows tv_right.
		assertEquals(1, ((ViewGroup) lesson.findViewById(R.id.mRadioGroup_content)).getChildCount());
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.tv_right).getVisibility());
		waitFor(root(lesson), "小女孩擦燃了几次火柴？");

		FilteringActivity again = Robolectric.buildActivity(FilteringActivity.class).setup().get();
		// The class-time name showing means the whole chain of restore lookups has finished.
		waitFor(root(again), "卖火柴的小女孩");
		assertEquals("第二单元 童话", text(again, R.id.tvUnit));
		// Once the restore is done, the latest dialog is not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Nothing is picked on this second screen, so the lesson's id 403 comes from the restored
		// selection.
		again.findViewById(R.id.btnSubmit).performClick();
		assertEquals("403", lesson(next(again, NewScanResultActivity.class)));
	}

	/** Job 4: each picker, opened by its intent, returns the tapped unit or knowledge point. */
	@Test
	public void pickersReturnTheChoice() throws Exception {
		signIn("301");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetUnitWhithNochooseGradeAndSubjectActivity.class);
		// The picker gets an empty BookRecord under BOOKRECORD and returns the filled record under
		// the same key in its result intent.
		intent.putExtra("BOOKRECORD", new BookRecord());
		Activity picker = Robolectric.buildActivity(GetUnitWhithNochooseGradeAndSubjectActivity.class, intent).setup().get();
		settle();
		tap(root(picker), "年级");
		tap(picker.findViewById(R.id.lvGrade), "五年级");
		tap(root(picker), "课本");
		tap(picker.findViewById(R.id.lvBook), "五年级英语上册");
		tap(picker.findViewById(R.id.lvUnit), "Module 1 Travel");
		BookRecord record = (BookRecord) shadowOf(picker).getResultIntent().getSerializableExtra("BOOKRECORD");
		// The three ids are joined with spaces so one assertion checks grade 5, book 106 and unit
		// 208.
		assertEquals("5 106 208", record.getGrade().getGradeID() + " " + record.getBook().getBookId() + " " + record.getUnit().getUnitId());

		// ChoiseUnitActivity picks through popup windows, read by popup(), and returns plain
		// string extras rather than a BookRecord.
		picker = Robolectric.buildActivity(ChoiseUnitActivity.class).setup().get();
		settle();
		picker.findViewById(R.id.llGrade).performClick();
		tap(popup(), "三年级");
		settle();
		picker.findViewById(R.id.llBook).performClick();
		tap(popup(), "三年级语文上册");
		tap(root(picker), "第二单元 童话");
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The expected extras are unit id 202, the unit name, grade id 3 and the book name, in
		// that order.
		assertEquals("202 第二单元 童话 3 三年级语文上册", result.getStringExtra("UnitId") + " " + result.getStringExtra("UnitName")
				+ " " + result.getStringExtra("GradeId") + " " + result.getStringExtra("BookName"));

		picker = Robolectric.buildActivity(ChoiseKnowledgeActivity.class).setup().get();
		settle();
		// The grade shows 三年级 before any pick, so only the subject and the book are chosen here.
		assertEquals("三年级", text(picker, R.id.tvGrade));
		picker.findViewById(R.id.llSubject).performClick();
		tap(popup(), "数学");
		settle();
		picker.findViewById(R.id.llBook).performClick();
		tap(popup(), "三年级数学上册");
		tap(root(picker), "三位数加减法");
		result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The expected extras are knowledge id 904, its name, subject id 2 and the book name.
		assertEquals("904 三位数加减法 2 三年级数学上册", result.getStringExtra("KnowledgeId") + " " + result.getStringExtra("KnowledgeName")
				+ " " + result.getStringExtra("SubjectID") + " " + result.getStringExtra("BookName"));
	}

	/** Job 3: a restored choice whose book has no units, or whose grade and subject have no books, ends the restore. */
	@Test
	public void aRestoreThatFindsNothingEnds() throws Exception {
		BookRecord record = new BookRecord();
		record.getGrade().setGradeID("6");
		record.getSubject().setSubjectId("1");
		record.getBook().setBookId("108");
		record.getUnit().setUnitId("210");
		record.getClassTime().setClassId("410");
		// The same record is saved and restored twice, with grade 6 and then grade 2; every other
		// id stays fixed.
		for (String grade : new String[] {"6", "2"}) {
			record.getGrade().setGradeID(grade);
			new SPFilteringBookRecordHelper(RuntimeEnvironment.getApplication()).SaveBookRecord(record);
			FilteringActivity filter = Robolectric.buildActivity(FilteringActivity.class).setup().get();
			settle();
			// With grade 6 the restore must stop at tvUnit showing 暂无单元; with grade 2 it must stop
			// at tvBook showing 暂无书本.
			assertEquals(grade.equals("6") ? "暂无单元" : "暂无书本", text(filter, grade.equals("6") ? R.id.tvUnit : R.id.tvBook));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Job 4: a book without units lists none of the book before it. */
	@Test
	public void aBookWithoutUnitsListsNone() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetUnitWhithNochooseGradeAndSubjectActivity.class);
		intent.putExtra("BOOKRECORD", new BookRecord());
		Activity picker = Robolectric.buildActivity(GetUnitWhithNochooseGradeAndSubjectActivity.class, intent).setup().get();
		settle();
		tap(root(picker), "学科");
		tap(picker.findViewById(R.id.lvSubject), "语文");
		tap(root(picker), "课本");
		tap(picker.findViewById(R.id.lvBook), "三年级语文上册");
		waitFor(root(picker), "第一单元 秋天");
		// The book header now shows the chosen book's name, so that name is tapped to reopen
		// lvBook.
		tap(root(picker), "三年级语文上册");
		tap(picker.findViewById(R.id.lvBook), "六年级语文上册");
		waitFor(root(picker), "暂没有数据");
		// find gives null only when no shown TextView has the text, so the earlier book's unit is
		// no longer on screen.
		assertNull(find(root(picker), "第一单元 秋天"));
	}

	/** Job 4: in the unit and knowledge pickers a new subject drops the old book, and a failed book lookup leaves none to pick. */
	@Test
	public void pickersDropTheOldBook() throws Exception {
		signIn("301");
		// Both pickers run the same steps; each row argument is one that the picker lists for
		// 三年级语文上册.
		dropsTheOldBook(ChoiseUnitActivity.class, "第一单元 秋天");
		dropsTheOldBook(ChoiseKnowledgeActivity.class, "字词识记");
	}

	/**
	 * The helper picks a grade and a book and waits for the row to show, then switches the subject
	 * and expects the row to be gone. It then changes the grade inside offServer(false, ...) and
	 * expects the book popup's listview to be empty.
	 */
	private static void dropsTheOldBook(Class<? extends Activity> type, String row) throws Exception {
		Activity picker = Robolectric.buildActivity(type).setup().get();
		settle();
		picker.findViewById(R.id.llGrade).performClick();
		tap(popup(), "三年级");
		settle();
		picker.findViewById(R.id.llBook).performClick();
		tap(popup(), "三年级语文上册");
		waitFor(root(picker), row);
		picker.findViewById(R.id.llSubject).performClick();
		tap(popup(), "英语");
		settle();
		assertNull(find(root(picker), row));
		offServer(false, () -> {
			picker.findViewById(R.id.llGrade).performClick();
			tap(popup(), "一年级");
			settle();
			return null;
		});
		picker.findViewById(R.id.llBook).performClick();
		assertEquals(0, ((AdapterView<?>) popup().findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Taps a picker row of FilteringActivity and hands the picker's result back to it. */
	private static void choose(Activity from, int row, Class<? extends Activity> type, String item) throws Exception {
		settle();
		from.findViewById(row).performClick();
		Activity picker = next(from, type);
		// The picker activity shows its list in a dialog, so the tap searches the latest dialog's
		// window instead of the activity's root.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		back(from, picker);
	}

	private static String lesson(NewScanResultActivity lesson) {
		return ((com.belvetra.model.LessionContain) lesson.getIntent().getSerializableExtra("LESSIONCONTAIN")).getClassId();
	}

	private static View popup() {
		// Each call returns the application's latest popup window, so it must come right after the
		// click that opens that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
