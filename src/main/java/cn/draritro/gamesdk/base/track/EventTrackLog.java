/*
 * Writes tracking debug and error lines under the tag EventTrackLog, but only while
 * K3Logger.LOG_DEBUG is true and the message is not null.
 */
package cn.draritro.gamesdk.base.track;

import android.util.Log;

import cn.draritro.component.tools.log.K3Logger;

/**
 * 打点事件日志
 */
public final class EventTrackLog {

	

	private EventTrackLog() {
	}
	
	public static void d(String msg){
		if(K3Logger.LOG_DEBUG && msg != null){
			Log.d("EventTrackLog",msg);
		}
		
	}
	
	public static void e(String msg){
		if(K3Logger.LOG_DEBUG && msg != null){
			Log.e("EventTrackLog",msg);
		}
	}
}
