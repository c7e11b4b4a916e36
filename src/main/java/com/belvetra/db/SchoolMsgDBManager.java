/*
 * Keeps a per-user table of school messages in a local SQLite database: it stores message
 * entities, reads them back a page at a time newest first, counts unread ones and marks single
 * messages as read. Every public data method opens a writable database into the shared db field,
 * does one statement or query, then calls closeDB, so no connection stays open between calls. New
 * rows always start with state 0, setRead switches a row to 1, and getNotReadCount counts the rows
 * still at 0. getInstance returns one shared manager, created from the first Context it is given.
 */
package com.belvetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvetra.model.MessageModel;
import com.belvetra.model.MessagePage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>校园消息数据库表管理器</p>
 * Provides everything that can affect the datebase
 */
public class SchoolMsgDBManager {
	public static final String SCHOOLMSG = "schoolMsg";
	/**
	 * Reassigned by every data method, so openDB and closeDB work on whichever connection the last
	 * call opened and need one of those methods to have run first.
	 */
	private SQLiteDatabase db;
	private DBHelper helper;
	public static SchoolMsgDBManager schoolMsgDBManager;

	public SchoolMsgDBManager(Context mContext){
		helper = new DBHelper(mContext);
	}

	/**
	 * Lazy singleton: the Context is used only on the first call; later calls return the stored
	 * manager whatever Context they pass.
	 */
	public static SchoolMsgDBManager getInstance(Context mContext){
		if(null == schoolMsgDBManager){
			schoolMsgDBManager = new SchoolMsgDBManager(mContext);
		}
		return schoolMsgDBManager;
	}

	public boolean deleteAllPara(){
		db = helper.getWritableDatabase();
		int n=db.delete(SCHOOLMSG, null, null);
		closeDB();
		// True only when at least one row was removed; an already empty table gives false.
		if(n>0)
			return true;
		return false;
	}


	/*
	 * 插入单条消息
	 * @param entity 消息内容
	 * @param userID 用户id
	 */
	public void insertMsg(MessageModel entity,String userID){
		db = helper.getWritableDatabase();
		// OR IGNORE makes SQLite skip a row that would break a table constraint instead of
		// throwing, so inserting an existing message is silent; the state column is forced to 0
		// (unread).
		db.execSQL("INSERT OR IGNORE INTO "+SCHOOLMSG+"(userID,msgId,tital,detail,createTime,state) values(?,?,?,?,?,?)", new Object[]{userID,entity.getMsgId(),entity.getTital(),entity.getDetail(),entity.getCreateTime(),0});
		closeDB();
	}
	/*
	 * 插入多条消息
	 */
	public void insertMsg(List<MessageModel> list,String userID){
		db = helper.getWritableDatabase();
		// All rows go through one connection, closed once after the loop; an empty list opens and
		// closes the database without writing.
		for(int i=0;i<list.size();i++)
			db.execSQL("INSERT OR IGNORE INTO "+SCHOOLMSG+"(userID,msgId,tital,detail,createTime,state) values(?,?,?,?,?,?)", new Object[]{userID,list.get(i).getMsgId(),list.get(i).getTital(),list.get(i).getDetail(),list.get(i).getCreateTime(),0});
		closeDB();
	}

	/**
	 * 查询消息
	 * @param Page:第几页
	 * @param perNum:一页中 显示几条数据
	 */
	public List<MessageModel> queryMsgBuyPage(int Page,int perNum,String roleId){
		db = helper.getWritableDatabase();
		List<MessageModel> list =new ArrayList<MessageModel>();
		// LIMIT offset,count with offset = Page*perNum, so Page counts from 0: Page=2, perNum=10
		// skips 20 rows and returns rows 21 to 30, newest createTime first.
		Cursor c = db.rawQuery("select userID,msgId,tital,detail,createTime,state from "+SCHOOLMSG+" where userID=?   order by createTime desc limit ?,?",new String[]{roleId,String.valueOf(Page*perNum),String.valueOf(perNum)});
		while (c.moveToNext()) {
			MessageModel entity = new MessageModel();
			// A SQL NULL reads back as a null String; each text column then becomes "", while a
			// null state becomes "0", so such rows count as unread.
			if(c.getString(0)!=null)
				entity.setUserId(c.getString(0).toString());
			else
				entity.setUserId("");
			if(c.getString(1)!=null)
				entity.setMsgId(c.getString(1).toString());
			else
				entity.setMsgId("");
			if(c.getString(2)!=null)
				entity.setTital(c.getString(2).toString());
			else 
				entity.setTital("");
			if(c.getString(3)!=null)
				entity.setDetail(c.getString(3).toString());
			else 
				entity.setDetail("");
			if(c.getString(4)!=null)
				entity.setCreateTime(c.getString(4).toString());
			else 
				entity.setCreateTime("");
			if(c.getString(5)!=null)
				entity.setState(c.getString(5).toString());
			else 
				entity.setState("0");
			list.add(entity);
		}
		c.close();
		closeDB();
		return list;
	}

	/**
	 * 查询最新消息
	 */
	public List<MessageModel> queryMsgBuyPage(MessagePage page){
		db = helper.getWritableDatabase();
		List<MessageModel> list =new ArrayList<MessageModel>();
		// Page number and size are turned into ints with Integer.valueOf, then the same zero-based
		// offset rule applies: pageNum 1 with pageSize 20 gives offset 20, count 20.
		Cursor c = db.rawQuery("select userID,msgId,tital,detail,createTime,state from "+SCHOOLMSG+" where userID=?  order by createTime desc limit ?,?",new String[]{page.getRoleId(),String.valueOf(Integer.valueOf(page.getPageNum())*Integer.valueOf(page.getPageSize())),String.valueOf(Integer.valueOf(page.getPageSize()))});
		while (c.moveToNext()) {
			MessageModel entity = new MessageModel();
			if(c.getString(0)!=null)
				entity.setUserId(c.getString(0).toString());
			else
				entity.setUserId("");
			if(c.getString(1)!=null)
				entity.setMsgId(c.getString(1).toString());
			else
				entity.setMsgId("");
			if(c.getString(2)!=null)
				entity.setTital(c.getString(2).toString());
			else 
				entity.setTital("");
			if(c.getString(3)!=null)
				entity.setDetail(c.getString(3).toString());
			else 
				entity.setDetail("");
			if(c.getString(4)!=null)
				entity.setCreateTime(c.getString(4).toString());
			else 
				entity.setCreateTime("");
			if(c.getString(5)!=null)
				entity.setState(c.getString(5).toString());
			else 
				entity.setState("0");
			list.add(entity);
		}
		c.close();
		closeDB();
		return list;
	}


	public MessageModel getFirstMsg(String roleId){
		MessageModel entity = new MessageModel();
		db = helper.getWritableDatabase();
		// LIMIT 0,1 yields at most the newest row, so the loop fills the entity at most once; with
		// no rows for roleId the entity is returned with none of its setters called.
		Cursor c = db.rawQuery("select userID,msgId,tital,detail,createTime,state from "+SCHOOLMSG+" where userID=? order by createTime desc limit ?,?",new String[]{roleId,"0","1"});
		while (c.moveToNext()) {
			if(c.getString(0)!=null)
				entity.setUserId(c.getString(0).toString());
			else
				entity.setUserId("");
			if(c.getString(1)!=null)
				entity.setMsgId(c.getString(1).toString());
			else
				entity.setMsgId("");
			if(c.getString(2)!=null)
				entity.setTital(c.getString(2).toString());
			else 
				entity.setTital("");
			if(c.getString(3)!=null)
				entity.setDetail(c.getString(3).toString());
			else 
				entity.setDetail("");
			if(c.getString(4)!=null)
				entity.setCreateTime(c.getString(4).toString());
			else 
				entity.setCreateTime("");
			if(c.getString(5)!=null)
				entity.setState(c.getString(5).toString());
			else 
				entity.setState("0");
		}
		c.close();
		closeDB();
		return entity;
	}

	/**
	 * 获取未读消息总数
	 */
	public long getNotReadCount(String roleId) {
		long count = 0;
		// A null or empty roleId returns 0 without touching the database.
		if(roleId != null && !roleId.isEmpty()) {
			db = helper.getWritableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select count(*) from " + SCHOOLMSG + " where state=0 and userID=?",
							new String[] {roleId });
			// count(*) always produces exactly one row, so moveToFirst succeeds even when nothing
			// matches.
			cursor.moveToFirst();
			count = cursor.getLong(0);
			cursor.close();
			closeDB();
		}
		return count;
	}


	public void setRead(String userID,String msgId){
		ContentValues cv = new ContentValues();
		cv.put("state", 1);
		db = helper.getWritableDatabase();
		// Only the row with both this userID and msgId changes; if none matches the update changes
		// nothing and no error is raised.
		db.update(SCHOOLMSG, cv, "userID=?  and  msgId=?", new String[] { userID,msgId });
		closeDB();
	}

	public void openDB(){
		// Reopens only when closed; db must already be set by an earlier data method.
		if (!db.isOpen()) {
			db = helper.getWritableDatabase();
		}
	}

	public void closeDB(){
		if (db.isOpen()) {
			db.close();
		}
	}


}
