package com.belvetra.listener;

/**
 * DialogUtil确认/取消对话框的按钮回调
 */
public interface IOnDialogClickListener {
	/**
	 * @param dialogId 对话框编号
	 * @param which 1=确认, 0=取消
	 * @param itemIndex 对话框带回的序号
	 * @param obj 附带的对象(目前都传null)
	 */
	void onClick(int dialogId, int which, int itemIndex, Object obj);
}
