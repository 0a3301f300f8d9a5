/*
 * Dispatches commands by method name. CALL on an object invokes the named public no-argument
 * method directly. CALL on an activity class sends a local broadcast that a resumed DialogActivity
 * subclass turns into the same reflective call. Quote, AQuote and Script set the contracts for
 * these command objects.
 */
package com.ralsafen.cutimage.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltalia.frame.ui.UIQuery;

public class CMD
{
	private Context context;
	/**
	 * Each call returns a new instance bound to the given context, which only the broadcast
	 * overload uses.
	 */
	public static CMD I(Context context){
		CMD mcmd=new CMD();
		mcmd.context=context;
		return mcmd;
	}
	
	public void CALL(Object object,String code){
		try{
			object.getClass().getMethod(code).invoke(object);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static final String CLOSE="onClose";
	// Broadcasts the command to the activity class, which invokes it by name
	public void CALL(Class<? extends Activity> object,String code){
		Intent intent=new Intent("CutImage/"+object.getSimpleName());
		intent.putExtra("CMD", code);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	public interface Quote{
		/**
		 * 设置界面对象控制
		 * @param $
		 */
		public void setUIQuery(UIQuery $);
		/**
		 * 执行
		 */
		public void run();
		/**
		 * 结束绑定，释放引用
		 */
		public void destory();
	}
	public abstract static class AQuote implements Quote{
		protected UIQuery $;
		@Override
		public void setUIQuery(UIQuery $) {
			this.$=$;
		}
	}
	/**
	 * 该类提供一些常用的脚本<br>
	 * <ul>
	 * <li>Close</li>
	 * </ul>
	 */
	public interface Script{
		/**
		 * 关闭对象
		 */
		public void onClose();
	}
}
