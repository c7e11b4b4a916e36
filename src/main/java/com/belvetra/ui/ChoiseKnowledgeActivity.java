/*
 * Lets the user pick a grade, subject and textbook from drop-down popups, then a knowledge point
 * from that book's list, and returns the choice to the calling screen. At startup the grade,
 * subject and book IDs come from the saved book record, the fixed grade and subject names are
 * filled in, and the book list is requested. A worker thread posts the book reply to the
 * main-thread handler, which fills the book names and starts the knowledge-point load on an
 * AsyncTask whose reply complete renders. Changing grade or subject reloads the books, and
 * changing the book reloads the knowledge points. Tapping a row saves the whole selection back to
 * the record and finishes with RESULT_OK.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.adapter.ChoiseKnowledgeAdapter;
import com.belvetra.adapter.SpinerAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.BookRecord;
import com.belvetra.javabean.GetUnitList;
import com.belvetra.javabean.GetknowledgeList_Res;
import com.belvetra.javabean.SelectBooks;
import com.belvetra.javabean.SelectBooks_Res;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesBookRecordHelper;
import com.belvetra.util.Util;
import com.belvetra.widget.SpinerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChoiseKnowledgeActivity extends Activity implements SpinerAdapter.IOnItemSelectListener, View.OnClickListener {
    private PullToRefreshListView lvKnowledge = null;

    /**
     * Knowledge points currently listed; item clicks and the returned extras index into it by the
     * clicked list position.
     */
    private ArrayList<GetknowledgeList_Res.data.knowledgeList> KnowledgeList = new ArrayList<>();

    private LinearLayout llPosition, No_Record;

    private ChoiseKnowledgeAdapter Adapter;

    private GetUnitList mGetknowledgeList = new GetUnitList();

    /**
     * Written by AsyncLoader's background thread; complete works on the value passed to it rather
     * than this field.
     */
    private GetknowledgeList_Res mGetknowledgeList_Res;
    private SelectBooks mSelectBooks = new SelectBooks();
    /**
     * Book reply written by the worker thread in getBookList and read on the main thread by
     * setBook and by the book case of setSpinerText.
     */
    private SelectBooks_Res mSelectBooks_Res;

    private TextView tvTitle, tvMessage;

    private List<String> GradeList = new ArrayList<String>();
    private List<String> SubjectList = new ArrayList<String>();
    /**
     * Book names in the same order as the book reply's list, so a position picked in the popup
     * maps to the book ID at the same index.
     */
    private List<String> BookList = new ArrayList<String>();


    /**
     * Tags passed to the spinner popup with each list and handed back through onItemClick, telling
     * setSpinerText which selection changed.
     */
    private final int Book = 1;
    private final int Grade = 2;
    private final int Subject = 3;
    /**
     * IDs sent with the book and knowledge requests; initView replaces these defaults with the
     * saved record's values, and Books is emptied whenever the grade or subject changes.
     */
    private String Grades = "1";
    private String Subjects = "1";
    private String Books = "";
    /**
     * Error text set by the book worker thread and shown by the handler for codes 2 and 3.
     */
    private String note;

    private SpinerPopWindow<String> mSpinerPopWindow;
    private SharedPreferencesBookRecordHelper BookRecordHelp;

    private LinearLayout llGrade;
    private LinearLayout llSubject;
    private LinearLayout llBook;
    private TextView tvGrade;
    private TextView tvSubject;
    private TextView tvBook;
    private Toast toast;
    /**
     * Loading dialog created before a request; the handler or AsyncLoader dismisses it when the
     * reply arrives.
     */
    private Dialog mDialog;

    //请求完毕更新UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //提示框
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Intent intent = new Intent();
            switch (msg.what) {
                case 1:
                    //获取书本
                    BookList.clear();
                    // setBook rebuilds the names from the new reply and then starts the
                    // knowledge-point load.
                    setBook();
                    break;
                case 2:
                    BookList.clear();
                    Util.showShortToast(ChoiseKnowledgeActivity.this, note);
                    break;
                case 3:
                    // The failed reply has no books, so the old names can't be picked any more.
                    BookList.clear();
                    Util.showShortToast(ChoiseKnowledgeActivity.this, note);
                    break;
                // The session went offline, so the user is logged out and this screen is replaced
                // by the login page.
                case 110:
                    AppApplication.Logout();
                    intent.setClass(ChoiseKnowledgeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True only for a pull-up load; complete then keeps existing rows and shows an end-of-list
     * toast instead of the empty header.
     */
    private boolean isPullUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choise);
        initView();
    }

    private void initView() {
        AppApplication.setBack(this);
        No_Record = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.no_message_record, null);
        tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
        tvMessage.setText("暂没有数据");

        BookRecordHelp = new SharedPreferencesBookRecordHelper(this);

        // The selection starts from the last saved book record, so the screen reopens on the
        // previous grade, subject and book.
        Grades = BookRecordHelp.GetBookRecord().getGrade().getGradeID();
        Subjects = BookRecordHelp.GetBookRecord().getSubject().getSubjectId();
        Books = BookRecordHelp.GetBookRecord().getBook().getBookId();

        mSpinerPopWindow = new SpinerPopWindow<String>(this);
        mSpinerPopWindow.setItemListener(this);
        Adapter = new ChoiseKnowledgeAdapter(this);

        lvKnowledge = (PullToRefreshListView) findViewById(R.id.clv_collection);
        Util.initPullListView(lvKnowledge);
        lvKnowledge.setMode(PullToRefreshBase.Mode.DISABLED);
        // No_Record is the non-selectable empty-state header; complete removes it once rows
        // arrive.
        lvKnowledge.getRefreshableView().addHeaderView(No_Record, null, false);
        lvKnowledge.setAdapter(Adapter);

        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("知识点选择");

        llPosition = (LinearLayout) findViewById(R.id.llPosition);

        llGrade = (LinearLayout) findViewById(R.id.llGrade);
        llBook = (LinearLayout) findViewById(R.id.llBook);
        llSubject = (LinearLayout) findViewById(R.id.llSubject);
        tvBook = (TextView) findViewById(R.id.tvBook);
        tvBook.setText(BookRecordHelp.GetBookRecord().getBook().getBookName());
        tvGrade = (TextView) findViewById(R.id.tvGrade);
        tvGrade.setText(BookRecordHelp.GetBookRecord().getGrade().getGradeName());
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvSubject.setText(BookRecordHelp.GetBookRecord().getSubject().getSubjectName());

        llGrade.setOnClickListener(this);
        llBook.setOnClickListener(this);
        llSubject.setOnClickListener(this);

        // Fills the fixed grade and subject names and sends the first book request, which chains
        // into the first knowledge load.
        setList();
        lvKnowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the full current selection plus the tapped knowledge point, so the next
                // visit opens on it.
                BookRecord bookRecord = new BookRecord();
                bookRecord.getGrade().setGradeID(Grades);
                bookRecord.getGrade().setGradeName(tvGrade.getText().toString());
                bookRecord.getBook().setBookId(Books);
                bookRecord.getBook().setBookName(tvBook.getText().toString());
                bookRecord.getSubject().setSubjectId(Subjects);
                bookRecord.getSubject().setSubjectName(tvSubject.getText().toString());
                bookRecord.getKnowledge().setKnowledgeID(KnowledgeList.get(position).getKnowledgeId());
                bookRecord.getKnowledge().setKnowledgeName(KnowledgeList.get(position).getKnowledge());
                BookRecordHelp.SaveBookRecord(bookRecord);
                // The extras go on the intent this screen was started with and are returned to the
                // caller; IDs come from the selection fields and names from the visible labels.
                Intent intent = getIntent();
                intent.putExtra("knowledge", KnowledgeList.get(position));
                intent.putExtra("KnowledgeId", KnowledgeList.get(position).getKnowledgeId());
                intent.putExtra("KnowledgeName", KnowledgeList.get(position).getKnowledge());
                intent.putExtra("GradeName", tvGrade.getText().toString());
                intent.putExtra("GradeID", Grades);
                intent.putExtra("SubjectName", tvSubject.getText().toString());
                intent.putExtra("SubjectID", Subjects);
                intent.putExtra("BookName", tvBook.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lvKnowledge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromService();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the load as a pull-up so complete keeps the rows already shown.
                isPullUp = true;
                new AsyncLoader().execute();
            }
        });
    }

    /**
     * Renders a knowledge reply on the main thread. A null result means no reply could be parsed.
     * Error code 0 with rows shows them, and OFF_LINE logs out. Any other code, or code 0 with an
     * empty list, ends the load with the empty header, or with an end-of-list toast after a
     * pull-up.
     */
    private void complete(GetknowledgeList_Res mGetknowledgeList_Res) {
        if (mGetknowledgeList_Res != null) {
            // A fresh load replaces the rows only when its reply comes, so two loads that overlap
            // (onResume's reload while the first one runs) never both append.
            if (!isPullUp) {
                KnowledgeList.clear();
            }
            if (mGetknowledgeList_Res.getErrorCode().equals("0") && mGetknowledgeList_Res.getData().getKnowledgeList() != null && mGetknowledgeList_Res.getData().getKnowledgeList().size() > 0) {
                List<GetknowledgeList_Res.data.knowledgeList> temp = mGetknowledgeList_Res.getData().getKnowledgeList();
                // Items are appended rather than replaced; a fresh load has cleared the list above.
                KnowledgeList.addAll(temp);

                lvKnowledge.getRefreshableView().removeHeaderView(No_Record);
                Adapter.setDataList(KnowledgeList);
                Adapter.notifyDataSetChanged();
                lvKnowledge.onRefreshComplete();

            } else if (mGetknowledgeList_Res.getErrorCode().equals(Data.OFF_LINE)) {
                lvKnowledge.onRefreshComplete();
                AppApplication.Logout();
                PageUtil.jump2Activity(this, LoginActivity.class);
            } else {
                lvKnowledge.onRefreshComplete();
                if (!isPullUp) {
                    Adapter.setDataList(KnowledgeList);
                    Adapter.notifyDataSetChanged();
                    // Removing the header before adding it again keeps exactly one empty-state
                    // header in the list.
                    lvKnowledge.getRefreshableView().removeHeaderView(No_Record);
                    lvKnowledge.getRefreshableView().addHeaderView(No_Record, null, false);
                } else {
                    toast = Toast.makeText(this, "到底了", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

        } else {
            // The empty header is shown only when nothing is listed; rows already shown are kept
            // when a request fails.
            if (KnowledgeList.size() == 0) {
                lvKnowledge.getRefreshableView().removeHeaderView(No_Record);
                lvKnowledge.getRefreshableView().addHeaderView(No_Record, null, false);
            }
            toast = Toast.makeText(this, "服务器忙或网络故障,稍后再试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lvKnowledge.onRefreshComplete();
        }

    }

    /**
     * Starts a fresh load: it clears pull-up mode and empties the rows before the request goes
     * out.
     */
    private void getDataFromService() {
        isPullUp = false;
        KnowledgeList.clear();
        new AsyncLoader().execute();
    }

    /**
     * Each opener loads one list into the shared popup with its type tag and drops the popup below
     * llPosition at that row's width.
     */
    public void openBook() {
        mSpinerPopWindow.refreshData(BookList, 0, Book);
        showSpinWindow(llPosition.getWidth(), llPosition);
    }

    public void openGrade() {
        mSpinerPopWindow.refreshData(GradeList, 0, Grade);
        showSpinWindow(llPosition.getWidth(), llPosition);
    }

    public void openSubject() {
        mSpinerPopWindow.refreshData(SubjectList, 0, Subject);
        showSpinWindow(llPosition.getWidth(), llPosition);
    }

    private void showSpinWindow(int width, View Layout) {
        mSpinerPopWindow.setWidth(width);
        mSpinerPopWindow.showAsDropDown(Layout);

    }

    /**
     * Applies a popup pick. A grade or subject pick maps the position to an ID one higher (三年级 at
     * position 2 gives Grades "3"), resets the book label and ID, and requests a new book list. A
     * book pick takes the book ID at the same index of the book reply and reloads the knowledge
     * points.
     */
    private void setSpinerText(int pos, int type) {

        switch (type) {
            case Book:
                if (pos >= 0 && pos <= BookList.size()) {
                    String value = BookList.get(pos);
                    tvBook.setText(value);
                    // Reads the book reply directly, relying on BookList having been built from it
                    // in the same order.
                    Books = mSelectBooks_Res.getData().getBookList().get(pos).getBookId();

                }
                // AsyncLoader dismisses this dialog when the knowledge reply arrives.
                mDialog = DialogUtil.createLoadingDialog(this, "正在加载数据...", false);
                getDataFromService();
                break;
            case Grade:
                if (pos >= 0 && pos <= GradeList.size()) {
                    String value = GradeList.get(pos);
                    tvGrade.setText(value);
                    // The old book belongs to the previous grade, so the label falls back to the
                    // placeholder until a new book is picked.
                    tvBook.setText("课本");
                    Books = "";
                    switch (pos) {
                        case 0:
                            Grades = "1";
                            break;
                        case 1:
                            Grades = "2";
                            break;
                        case 2:
                            Grades = "3";
                            break;
                        case 3:
                            Grades = "4";
                            break;
                        case 4:
                            Grades = "5";
                            break;
                        case 5:
                            Grades = "6";
                            break;
                    }
                    getBookList();
                }
                break;
            case Subject:
                if (pos >= 0 && pos <= SubjectList.size()) {
                    String value = SubjectList.get(pos);
                    tvSubject.setText(value);
                    tvBook.setText("课本");
                    Books = "";
                    switch (pos) {
                        case 0:
                            Subjects = "1";
                            break;
                        case 1:
                            Subjects = "2";
                            break;
                        case 2:
                            Subjects = "3";
                            break;
                    }
                }
                getBookList();
                break;
            default:
                break;
        }
    }

    /**
     * Grade names at positions 0–5 and subject names at 0–2 line up with the ID mappings in
     * setSpinerText.
     */
    private void setList() {
        GradeList.add("一年级");
        GradeList.add("二年级");
        GradeList.add("三年级");
        GradeList.add("四年级");
        GradeList.add("五年级");
        GradeList.add("六年级");

        SubjectList.add("语文");
        SubjectList.add("数学");
        SubjectList.add("英语");
        getBookList();
    }

    /**
     * Queries the books for the current grade and subject on a plain thread and reports to the
     * handler by message code, because the reply must be shown on the main thread.
     */
    private void getBookList() {
        mDialog = DialogUtil.createLoadingDialog(this, "正在查找书本...", false);
        // The knowledge points listed belong to the book of the old grade or subject.
        KnowledgeList.clear();
        Adapter.notifyDataSetChanged();
        mSelectBooks.setBizCode("FYT020");
        mSelectBooks.setGrade(Grades);
        mSelectBooks.setSubjectId(Subjects);
        Thread thread = new Thread() {
            @Override
            public void run() {

                // The response JSON is parsed with the shared Gson; the first matching branch
                // below posts exactly one code, and a null result counts as a network failure.
                mSelectBooks_Res = AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP() + "subject/selectBooks.form", mSelectBooks), SelectBooks_Res.class);
                if (mSelectBooks_Res != null && mSelectBooks_Res.getErrorCode().equals("0")) {
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                } else if (mSelectBooks_Res != null && mSelectBooks_Res.getErrorCode().equals(Data.OFF_LINE)) {

                    Message m = new Message();
                    m.what = 110;
                    handler.sendMessage(m);
                } else if (mSelectBooks_Res != null && !mSelectBooks_Res.getErrorCode().equals("0")) {
                    note = mSelectBooks_Res.getErrorMsg();

                    Message m = new Message();
                    m.what = 2;
                    handler.sendMessage(m);
                } else if (mSelectBooks_Res == null) {
                    note = "服务器忙或网络故障,稍后再试！";
                    Message m = new Message();
                    m.what = 3;
                    handler.sendMessage(m);
                }

            }
        };
        thread.start();
    }

    /**
     * Appends book names in reply order, then starts the knowledge load for the current Books ID,
     * which is empty after a grade or subject change; with no book list nothing further loads.
     */
    private void setBook() {
        if (mSelectBooks_Res.getData().getBookList() != null) {
            for (int i = 0; i < mSelectBooks_Res.getData().getBookList().size(); i++) {
                BookList.add(mSelectBooks_Res.getData().getBookList().get(i).getBookName());

            }
            getDataFromService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A set shared flag triggers one reload; clearing it first means later resumes don't
        // reload again.
        if (AppApplication.isDeletSubject()) {
            AppApplication.setDeletSubject(false);
            getDataFromService();
        }
    }

    /**
     * Fills the shared request on the main thread in onPreExecute, posts it in the background, and
     * hands the parsed reply to complete after dismissing any loading dialog.
     */
    private class AsyncLoader extends AsyncTask<Void, Void, GetknowledgeList_Res> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // User and student IDs come from the app-wide session; the book and subject come from
            // the current selection.
            mGetknowledgeList.setBizCode("FYT124");
            mGetknowledgeList.setUserId(AppApplication.mUser.getUserId());
            mGetknowledgeList.setStudentId(AppApplication.childInfo.getStudentId());
            mGetknowledgeList.setBookId(Books);
            mGetknowledgeList.setSubjectId(Subjects);

        }

        @Override
        protected GetknowledgeList_Res doInBackground(Void... params) {
            mGetknowledgeList_Res = AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP() + "stu/getKnowledgeList.form", mGetknowledgeList), GetknowledgeList_Res.class);
            return mGetknowledgeList_Res;
        }

        @Override
        protected void onPostExecute(GetknowledgeList_Res result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            complete(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGrade:
                openGrade();
                break;
            case R.id.llSubject:
                openSubject();
                break;
            case R.id.llBook:
                openBook();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(int pos, int Type) {
        setSpinerText(pos, Type);
    }


}
