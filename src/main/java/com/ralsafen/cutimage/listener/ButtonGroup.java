package com.ralsafen.cutimage.listener;

import android.widget.Button;

import java.util.Observable;
import java.util.Observer;

public class ButtonGroup implements Observer
{
	private ButtonState btn;
	
	/**
	 * 构造一个按钮组,让这些按钮中同一时间只有一个被选中
	 * @param buttons 按钮列表
	 */
	public ButtonGroup(ButtonState... buttons)
	{
		for (ButtonState ib :buttons)
		{
			ib.getModel().addObserver(this);
			// The first button starts as the selected one, so it is the first to be reset.
			if(btn==null){
				btn=ib;
			}
		}
	}
	/**
	 * 按钮状态改变时,会触发此方法,需要将其他按钮调回<br>
	 * 当前被选中的按钮
	 * @param ob :{@link ButtonGroup.Model}
	 * @param arg :被选中的{@link ButtonState}
	 */
	@Override
	public void update(Observable ob, Object arg)
	{
		// Model.onStateChanged passes a Button, so that button must also implement ButtonState or
		// this cast fails.
		ButtonState obj = (ButtonState) arg;
		// Reselecting the current button leaves its background as it is.
		if(btn!=null&&obj!=btn){
			btn.setBackgroundNormal();
		}
		btn = obj;
	}
	/**
	 * 按钮状态接口
	 */
	public interface ButtonState
	{
		/**
		 * 返回被观察者模型
		 * @return
		 */
		public Model getModel();
		/**
		 * 设置点击后,也就是被选中时的按钮背景
		 */
		public void setBackgroundSelected();
		/**
		 * 设置被其他按钮给点击了,自己就需要释放选中状态,恢复背景为未选中
		 */
		public void setBackgroundNormal();
		/**
		 * 锁定版面
		 */
		public ButtonState lock(int w,int h);
	}
	/**
	 * 被观察者模型
	 */
	public static class Model extends Observable
	{
		/**
		 * 触发此方法时,会通知观察者,接口为{@link Observer},其回调方法为{@link Observer#update(Observable, Object)}
		 * @param button
		 */
		public void onStateChanged(Button button)
		{
			setChanged();
			notifyObservers(button);
		}
	}
}
