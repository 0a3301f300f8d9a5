/*
 * Base for dialog-style activities drawn over a dimmed full-screen FrameLayout. onCreate builds
 * that frame and then calls the subclass's initView to fill it. While resumed, each instance
 * listens on a local broadcast action built from its simple class name and runs the named method
 * on itself, which is how CMD.CALL with a class closes it. setContentView(String) must run before
 * anything uses $, and addViewCenter puts content in the middle of the frame.
 */
package com.ralsafen.cutimage.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zaltalia.frame.ui.UIQuery;
import com.zaltalia.system.Log;

public abstract class DialogActivity extends Activity
{
	protected FrameLayout parent;
	private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected UIQuery $;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before any content view is set, so this comes
		// before the frame is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		parent=new FrameLayout(this);
		// An alpha of 0x66 is about 40% opaque black, which dims whatever lies behind the dialog.
		parent.setBackgroundColor(0x66000000);
		setContentView(parent,new ViewGroup.LayoutParams(MATCH_PARENT,MATCH_PARENT));
		// This runs after parent is the content view, so subclasses can add views to it here.
		initView();
	}
	public abstract void initView();
	@Override
	protected void onResume()
	{
		super.onResume();
		// The action must match the one CMD.CALL(Class, String) builds from the same simple class
		// name. A resume after a pause registers again, so the earlier registration goes first.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("CutImage/"+getClass().getSimpleName()));
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	// Invokes the no-argument method named by the "CMD" extra on this activity
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String cmd=intent.getStringExtra("CMD");
			Log.printE(cmd);
			try{
				// getMethod finds only public methods, so the command must name a public
				// no-argument method; an unknown name or any failure is printed and then ignored.
				context().getClass().getMethod(cmd).invoke(context());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	public Context context(){
		return this;
	}
	public void addViewCenter(View view){
		parent.addView(view);
		// The params are set after addView and replace the defaults it gave; WRAP_CONTENT with
		// CENTER gravity keeps the view at its natural size in the middle.
		FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		param.gravity=Gravity.CENTER;
		view.setLayoutParams(param);
	}
	/**
	 * This overloads Activity's getString(int) resource lookup, so the argument type decides
	 * whether an intent extra or a resource string is read.
	 */
	protected String getString(String key){
		return getIntent().getStringExtra(key);
	}
	public void setContentView(String layoutName){
		// This only assigns $; the inflated layout is not on screen until a subclass passes
		// $.getView() to addViewCenter.
		$=new UIQuery(context()).findL(layoutName);
	}
}
