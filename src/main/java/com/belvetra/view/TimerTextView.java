/*
 * Counts down once per second by posting itself as a Runnable on the view, showing the remaining
 * count as text. When the count reaches zero it stops, restores the value given to setTimes and
 * sends a message with what 8 to the handler, so setHandler must be called before that tick.
 */
package com.belvetra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable{
	private long msecond;
	private boolean run = false;
	private Handler handler;
	private long timeTemp;
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTimes(long times){
		msecond = times;
		timeTemp = times;
	}

	private void ComputeTime() {
		msecond--;
		if(msecond < 0){
			stopRun();
		}
	}
	
	public boolean isRun(){
		return run;
	}
	
	public void beginRun(){
		// 先移除仍在等待的回调，避免两条回调链同时倒计时
		this.removeCallbacks(this);
		run = true;
		this.run();
	}
	
	public void stopRun(){
		run = false;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if(run){
			ComputeTime();
			// With setTimes(3) the ticks show 2 and then 1, and the third tick reaches zero,
			// resets to 3 and notifies; the repost below still runs once more, sees run false and
			// removes the callback.
			if(msecond == 0){
				// 倒计时结束：恢复初始值并通知 handler
				stopRun();
				msecond = timeTemp;
				Message m =new Message();
				m.what=8;
				this.handler.sendMessage(m);
			}else{
				String strTime = msecond+"";
				this.setText(strTime);
			}
			this.postDelayed(this, 1000);
		}else{
			this.removeCallbacks(this);
		}
	}
}
