/*
 * Follows a parent's children through the screens that manage them: the choice after login, the
 * first child after registration, more children from the choice and 我的孩子 screens, editing,
 * deleting, class change, and switching from the Me page. The helpers at the end carry the steps.
 * logIn and register reach ChoiseChildActivity and AddChildActivity through the login form, choose
 * reads and picks from a ListDialog, and open starts a screen and keeps its controller so its
 * lifecycle can be driven. failure and addThenGarbled collect the toast a failed request leaves.
 * Checks read AppApplication's current child, the saved child id, and the server's parent and
 * student records; the parent for MOBILE starts with 301 王小明 and 302 王小红.
 */
package com.belvetra.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.constants.AppApplication;
import com.belvetra.student.R;
import com.belvetra.ui.AddChild2Activity;
import com.belvetra.ui.AddChildActivity;
import com.belvetra.ui.ChoiseChildActivity;
import com.belvetra.ui.DeleteChildActivity;
import com.belvetra.ui.EditActivity;
import com.belvetra.ui.EditChildActivity;
import com.belvetra.ui.ListDialog;
import com.belvetra.ui.LoginActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.ModifyClassActivity;
import com.belvetra.ui.MyChildActivity;
import com.belvetra.ui.RegisteActivity;
import com.belvetra.util.SharedPreferencesUserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's children, through the screens as the app joins them: choosing one after login, adding the first
 * after registration, adding more, the 我的孩子 screen, editing, deleting, ModifyClassActivity and 切换孩子 on the
 * Me page.
 */
public class ChildrenTest extends AppTesting {

	@Test
	public void chooseOneOfSeveralChildrenAfterLogin() throws Exception {
		Activity choise = logIn(loginScreen(), MOBILE);
		// settle lets the child list load; confirming before any child is picked is refused at
		// once with a toast.
		settle();
		click(choise, R.id.llLogin);
		assertEquals("请选择孩子！", ShadowToast.getTextOfLatestToast());
		click(choise, R.id.llChoise);
		// Picking 王小红 shows her name, and confirming opens MainActivity with 302 as both the
		// current and the saved child.
		assertEquals("[王小明, 王小红]", choose(choise, "王小红").toString());
		assertEquals("王小红", text(choise, R.id.tvName));
		click(choise, R.id.llLogin);
		next(choise, MainActivity.class);
		assertEquals("302", AppApplication.childInfo.getStudentId());
		assertEquals("302", new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication()).getChildId());
	}

	@Test
	public void noChildShowsOnlyAddAndOneChildIsTaken() throws Exception {
		LoginActivity login = loginScreen();
		// A freshly registered mobile has no children; finishing AddChildActivity returns to the
		// login form, and the choice screen then hides the chooser and the confirm button, leaving
		// only add.
		register(login, "13900000009").finish();
		Activity choise = logIn(login, "13900000009");
		waitUntil("the empty list", () -> choise.findViewById(R.id.llChoise).getVisibility() == View.INVISIBLE);
		assertFalse(shown(choise, R.id.llLogin));
		assertTrue(shown(choise, R.id.llAddChild));

		// Deleting the current child 301 leaves one child; after Logout, the login with a single
		// child skips the choice and opens MainActivity with 302.
		signIn("301");
		click(Robolectric.buildActivity(DeleteChildActivity.class).setup().get(), R.id.btnSubmit);
		waitUntil("the delete", () -> server.parent(MOBILE).getAsJsonArray("children").size() == 1);
		AppApplication.Logout();
		next(logIn(loginScreen(), MOBILE), MainActivity.class);
		assertEquals("王小红", AppApplication.childInfo.getStudentName());
		assertEquals("302", new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication()).getChildId());
	}

	@Test
	public void addFirstChildAfterRegistration() throws Exception {
		AddChildActivity add = register(loginScreen(), "13900000008");
		type(add, R.id.etName, "林小雨");
		type(add, R.id.etBanJi, "9999");
		type(add, R.id.etNum, "08");
		click(add, R.id.llConfirm);
		// The server refuses class 9999; class 1003 is accepted, and the new child becomes current
		// in 五年级(1)班 with school id 1, its id being the parent's first child.
		waitUntil("the refusal", () -> "班级编号不存在，请向老师确认".equals(ShadowToast.getTextOfLatestToast()));
		type(add, R.id.etBanJi, "1003");
		click(add, R.id.llConfirm);
		next(add, MainActivity.class);
		assertEquals("林小雨", AppApplication.childInfo.getStudentName());
		assertEquals("五年级(1)班", AppApplication.childInfo.getClassName());
		assertEquals(AppApplication.childInfo.getStudentId(),
				server.parent("13900000008").getAsJsonArray("children").get(0).getAsString());
		assertEquals("1", AppApplication.mUser.getSchoolId());
	}

	@Test
	public void addChildFromChoiseChildWithSex() throws Exception {
		Activity choise = logIn(loginScreen(), MOBILE);
		settle();
		click(choise, R.id.llAddChild);
		AddChild2Activity add = next(choise, AddChild2Activity.class);
		type(add, R.id.etName, "王小刚");
		type(add, R.id.etBanJi, "1002");
		type(add, R.id.etNum, "09");
		// Item 1 of the sex dialog, confirmed, shows 女 and is stored as sex 2 on the student
		// record.
		click(add, R.id.llSex);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sex).clickOnItem(1);
		sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the sex", () -> "女".equals(text(add, R.id.tvGender)));
		// Saving finishes the choice screen, stores a third child, and the Me page then offers
		// switching.
		click(add, R.id.llConfirm);
		MainActivity main = next(add, MainActivity.class);
		assertTrue(choise.isFinishing());
		assertEquals("王小刚", AppApplication.childInfo.getStudentName());
		assertEquals("2", server.student(AppApplication.childInfo.getStudentId()).get("sex").getAsString());
		assertEquals(3, server.parent(MOBILE).getAsJsonArray("children").size());
		click(main, R.id.llMy);
		assertTrue(shown(main, R.id.llchangeChild));
	}

	@Test
	public void addChildFromMyChildren() throws Exception {
		signIn("301");
		MyChildActivity my = Robolectric.buildActivity(MyChildActivity.class).setup().get();
		click(my, R.id.llAddChild);
		AddChild2Activity add = next(my, AddChild2Activity.class);
		type(add, R.id.etName, "王小刚");
		type(add, R.id.etBanJi, "1002");
		type(add, R.id.etNum, "09");
		click(add, R.id.llConfirm);
		// Adding from 我的孩子 opens a new MyChildActivity and finishes the old one; its list holds
		// all three names.
		MyChildActivity again = next(add, MyChildActivity.class);
		assertTrue(my.isFinishing());
		settle();
		click(again, R.id.llChoise);
		assertEquals("[王小明, 王小红, 王小刚]", choose(again, "王小明").toString());
	}

	@Test
	public void myChildrenChoosesTheCurrentChild() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.llMy);
		click(main, R.id.llMyChild);
		MyChildActivity my = next(main, MyChildActivity.class);
		// The header names the current child; settle lets the list load before all four actions
		// are checked as shown, and choosing 王小红 updates the header, the current child and the
		// saved id.
		assertEquals("您当前的孩子为:王小明", text(my, R.id.tvChild));
		settle();
		assertTrue(shown(my, R.id.llChoise) && shown(my, R.id.llAddChild) && shown(my, R.id.llEditChild) && shown(my, R.id.llDeleteChild));
		click(my, R.id.llChoise);
		choose(my, "王小红");
		assertEquals("您当前的孩子为:王小红", text(my, R.id.tvChild));
		assertEquals("302", AppApplication.childInfo.getStudentId());
		assertEquals("302", new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication()).getChildId());
	}

	@Test
	public void editNameSexAndClass() throws Exception {
		signIn("301");
		MyChildActivity my = Robolectric.buildActivity(MyChildActivity.class).setup().get();
		click(my, R.id.llEditChild);
		// open keeps the controller so the editor can be paused and resumed around the class
		// screen below.
		ActivityController<EditChildActivity> editing = open(my, EditChildActivity.class);
		EditChildActivity edit = editing.get();
		waitUntil("the child", () -> "三年级(1)班".equals(text(edit, R.id.tvClass)));

		click(edit, R.id.llChildName);
		EditActivity name = next(edit, EditActivity.class);
		type(name, R.id.editText, "王晓明");
		click(name, R.id.btnSure);
		waitUntil("the name saved", name::isFinishing);
		// back hands the finished name screen back to the editor, which then shows the new name
		// already stored on the server.
		back(edit, name);
		assertEquals("王晓明", text(edit, R.id.tvChildName));
		assertEquals("王晓明", server.student("301").get("studentName").getAsString());

		click(edit, R.id.llGender);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sex).clickOnItem(1);
		sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the sex saved", () -> "女".equals(text(edit, R.id.tvGender)));
		assertEquals("2", server.student("301").get("sex").getAsString());

		click(edit, R.id.llClass);
		// The editor is paused while the class screen runs and resumed after it finishes; the wait
		// for 三年级(2)班 relies on that resume.
		editing.pause();
		AddChildActivity cls = next(edit, AddChildActivity.class);
		// The class screen opens pre-filled with the child's class number 1001.
		assertEquals("1001", text(cls, R.id.etBanJi));
		type(cls, R.id.etBanJi, "1002");
		type(cls, R.id.etNum, "09");
		click(cls, R.id.llConfirm);
		waitUntil("the class saved", cls::isFinishing);
		editing.resume();
		waitUntil("the new class", () -> "三年级(2)班".equals(text(edit, R.id.tvClass)));
		assertEquals("09", server.student("301").get("studentNo").getAsString());

		// Finishing the editor, handing it back and settling lets the list on 我的孩子 show the new
		// name.
		edit.finish();
		back(my, edit);
		settle();
		click(my, R.id.llChoise);
		assertEquals("[王晓明, 王小红]", choose(my, "王晓明").toString());
	}

	@Test
	public void deleteChildrenUntilNoneIsLeft() throws Exception {
		signIn("301");
		MyChildActivity my = Robolectric.buildActivity(MyChildActivity.class).setup().get();
		click(my, R.id.llDeleteChild);
		DeleteChildActivity delete = next(my, DeleteChildActivity.class);
		// Deleting the current child 301 makes 302 current and saved; deleting the last one opens
		// the child choice with the chooser hidden and no children left on the server.
		assertEquals("您确定要删除孩子王小明吗？点击确定将删除孩子所有的成长档案！", text(delete, R.id.tvText));
		click(delete, R.id.btnSubmit);
		waitUntil("the delete", delete::isFinishing);
		back(my, delete);
		settle();
		assertEquals("您当前的孩子为:王小红", text(my, R.id.tvChild));
		assertEquals("302", new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication()).getChildId());
		assertEquals("[\"302\"]", server.parent(MOBILE).getAsJsonArray("children").toString());

		click(my, R.id.llDeleteChild);
		DeleteChildActivity last = next(my, DeleteChildActivity.class);
		click(last, R.id.btnSubmit);
		Activity choise = next(last, ChoiseChildActivity.class);
		waitUntil("the empty list", () -> choise.findViewById(R.id.llChoise).getVisibility() == View.INVISIBLE);
		assertEquals(0, server.parent(MOBILE).getAsJsonArray("children").size());
	}

	@Test
	public void modifyClassByItsIntent() throws Exception {
		signIn("301");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyClassActivity.class)
				.putExtra("title", "修改班级信息").putExtra("modifytype", 5);
		ModifyClassActivity modify = Robolectric.buildActivity(ModifyClassActivity.class, intent).setup().get();
		assertEquals("修改班级信息", text(modify, R.id.title));
		assertEquals("王小明", text(modify, R.id.tvName));
		click(modify, R.id.btnSure);
		assertEquals("请填写学号和班级号！", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.editClassNum, "1001");
		type(modify, R.id.editNum, "02");
		click(modify, R.id.btnSure);
		waitUntil("the refusal", () -> "该班级已有此学号".equals(ShadowToast.getTextOfLatestToast()));
		type(modify, R.id.editClassNum, "1002");
		type(modify, R.id.editNum, "09");
		click(modify, R.id.btnSure);
		waitUntil("the save", modify::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("三年级(2)班", AppApplication.childInfo.getClassName());
		assertEquals("09", AppApplication.childInfo.getStudentNo());
		assertEquals("09", server.student("301").get("studentNo").getAsString());
		assertEquals("1002", server.student("301").get("classNo").getAsString());
	}

	@Test
	public void switchChildFromMePage() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.llMy);
		assertTrue(shown(main, R.id.llchangeChild));
		// Switching from the Me page goes through the same choice screen, and confirming makes 302
		// current.
		click(main, R.id.llchangeChild);
		Activity choise = next(main, ChoiseChildActivity.class);
		settle();
		click(choise, R.id.llChoise);
		choose(choise, "王小红");
		click(choise, R.id.llLogin);
		next(choise, MainActivity.class);
		assertEquals("302", AppApplication.childInfo.getStudentId());
	}

	@Test
	public void garbledRepliesCloseTheDialogAndSaySo() throws Exception {
		signIn("301");
		// Each screen is built inside the block so its request gets a garbled reply; failure reads
		// and clears each toast, so every assert sees only its own screen's message, and the
		// parent still has two children afterwards.
		offServer(true, () -> {
			Activity choise = Robolectric.buildActivity(ChoiseChildActivity.class).setup().get();
			assertEquals("服务器忙，获取列表失败！", failure());
			click(choise, R.id.llAddChild);
			AddChild2Activity add2 = next(choise, AddChild2Activity.class);
			type(add2, R.id.etName, "王小刚");
			click(add2, R.id.llConfirm);
			assertEquals("服务器忙，添加失败！", failure());
			AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class).setup().get();
			type(add, R.id.etName, "王小刚");
			click(add, R.id.llConfirm);
			assertEquals("服务器忙，添加失败！", failure());
			click(Robolectric.buildActivity(DeleteChildActivity.class).setup().get(), R.id.btnSubmit);
			assertEquals("服务器忙！", failure());
			// isAddChild false with a child name makes AddChildActivity send a change, so its
			// failure toast is the change failure.
			Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddChildActivity.class).putExtra("isAddChild", false).putExtra("childName", "王小明");
			click(Robolectric.buildActivity(AddChildActivity.class, edit).setup().get(), R.id.llConfirm);
			assertEquals("服务器忙，修改失败！", failure());
			ModifyClassActivity modify = Robolectric.buildActivity(ModifyClassActivity.class).setup().get();
			type(modify, R.id.editClassNum, "1002");
			click(modify, R.id.btnSure);
			assertEquals("服务器忙，修改失败！", failure());
			// Creating EditChildActivity is enough to send its query, so setup alone brings the
			// query failure.
			Robolectric.buildActivity(EditChildActivity.class).setup();
			assertEquals("服务器忙，查询失败！", failure());
			return null;
		});
		assertEquals(2, server.parent(MOBILE).getAsJsonArray("children").size());
	}

	@Test
	public void aGarbledReloginAfterAddingAChildSaysSo() throws Exception {
		// Each add is stored, but the login that follows gets a garbled reply; the count of 3
		// shows the add from 我的孩子 was kept.
		AddChildActivity add = register(loginScreen(), "13900000007");
		type(add, R.id.etName, "林小雨");
		assertEquals("服务器忙，登录失败！", addThenGarbled(add));
		signIn("301");
		MyChildActivity my = Robolectric.buildActivity(MyChildActivity.class).setup().get();
		click(my, R.id.llAddChild);
		AddChild2Activity add2 = next(my, AddChild2Activity.class);
		type(add2, R.id.etName, "王小刚");
		assertEquals("服务器忙，登录失败！", addThenGarbled(add2));
		assertEquals(3, server.parent(MOBILE).getAsJsonArray("children").size());
	}

	// ---- the parent's hands ----

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in on the login screen, which opens ChoiseChildActivity. */
	private static Activity logIn(LoginActivity login, String mobile) throws Exception {
		// Every mobile logs in with PASSWORD, the same password register sets, so freshly
		// registered parents can log in.
		type(login, R.id.etNum, mobile);
		type(login, R.id.etMima, PASSWORD);
		click(login, R.id.llLogin);
		return next(login, ChoiseChildActivity.class);
	}

	/** Registers a parent through the login screen's 注册; RegisteActivity then opens AddChildActivity. */
	private static AddChildActivity register(LoginActivity login, String mobile) throws Exception {
		click(login, R.id.llZhuCe);
		RegisteActivity reg = next(login, RegisteActivity.class);
		type(reg, R.id.etPhone, mobile);
		click(reg, R.id.llYanZheng);
		// The code is typed only once the server holds one for this mobile.
		waitUntil("the SMS code", () -> server.lastSmsCode(mobile) != null);
		type(reg, R.id.etYanZheng, server.lastSmsCode(mobile));
		type(reg, R.id.etMima, PASSWORD);
		click(reg, R.id.llStep);
		return next(reg, AddChildActivity.class);
	}

	/** Picks name in the ListDialog that from opened and hands the pick back; returns the names listed. */
	private static List<String> choose(Activity from, String name) throws Exception {
		// next gives the ListDialog that from started; its ListView is read from the latest dialog
		// shown.
		ListDialog dialog = next(from, ListDialog.class);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvChild);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is rendered with getView to read its title, so names lists every adapter
			// item in order.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
		}
		assertTrue(names + " lacks " + name, names.contains(name));
		// The row index serves as both position and id, and a duplicate name picks the first
		// match; back then returns the dialog's result to from.
		list.performItemClick(null, names.indexOf(name), names.indexOf(name));
		back(from, dialog);
		return names;
	}

	/** The toast that the screens' failed requests left once they ended, their loading dialog closed. */
	private static String failure() throws Exception {
		// settle runs what is pending so the request ends; resetting afterwards stops a later call
		// from reading this toast again.
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String toast = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return toast;
	}

	/** Taps 添加 with the stand-in answering; its reply then goes on with every later call answered by HTML. */
	private static String addThenGarbled(Activity add) throws Exception {
		// Settling and resetting first makes the returned toast come from this add; the add's
		// request is answered normally and workersEnd waits for it, so only the following relogin
		// runs inside offServer.
		settle();
		ShadowToast.reset();
		click(add, R.id.llConfirm);
		workersEnd();
		offServer(true, () -> {
			settle();
			return null;
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen that from started, created and resumed, with its controller. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Fails if from started any other screen; the returned controller lets the test pause and
		// resume the screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static boolean shown(Activity a, int id) {
		// isShown is false when the view or any ancestor is not visible, or when the view is not
		// attached to a window.
		return a.findViewById(id).isShown();
	}
}
