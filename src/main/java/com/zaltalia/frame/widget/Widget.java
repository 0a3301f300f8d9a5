/*
 * FrameLayout base for reusable components built from a layout resource. Each constructor gets the
 * content by inflating the layout, or from setContentView when the id is 0, and adds it to itself
 * unless it is built for an adapter. It then runs onBindView, onBindData and onBindListener in
 * that order. The XML-attribute constructors also read a ui key and let subclasses read custom
 * attributes before the TypedArray is recycled. The default onBindView fills @XML fields from the
 * content. Clicks go through touch handling: setClickable records a flag, and onBindListener then
 * installs a touch listener that fires the stored click listener.
 */
package com.zaltalia.frame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltalia.frame.Bind;
import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.system.ConvertUtil;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class Widget extends FrameLayout implements Bind{
	protected Context context;
	private   View container;
	private   View.OnClickListener onClickListener;
	private   boolean clickable;
	private   boolean isAdapter;
	private   String uikey;
	private final int uiIndex = R.styleable.FRAME_ui;
	
	protected Handler handler  = new Handler();
	
	public interface OnInstanceCreated{
		public void onCreated(Widget widget);
	}
	
	public Widget(Context con,int layoutID){
		super(con);
		init(con, layoutID,false);
		_onBindView();
		onBindData();
		onBindListener();
	}
	
	public Widget(Context con,int layoutID,boolean isAdapter){
		super(con);
		init(con, layoutID,isAdapter);
		_onBindView();
		onBindData();
		onBindListener();
	}
	
	/**
	 * onBindData runs after a.recycle(), so only onBindView and initCustomAttribute can read the
	 * attributes.
	 */
	public Widget(Context con, AttributeSet attrs) {
		super(con, attrs);
		TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.FRAME);
		int m_layoutId  = a.getResourceId(R.styleable.FRAME_layout_id, 0);
		init(con, m_layoutId,false);
		initUIKey(a);
		_onBindView();
		initCustomAttribute(a);
		a.recycle();
		onBindData();
		onBindListener();
	}
	
	public Widget(Context con, AttributeSet attrs,boolean isAdapter) {
		super(con, attrs);
		TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.FRAME);
		int m_layoutId  = a.getResourceId(R.styleable.FRAME_layout_id, 0);
		init(con, m_layoutId,isAdapter);
		initUIKey(a);
		_onBindView();
		initCustomAttribute(a);
		a.recycle();
		onBindData();
		onBindListener();
	}
	
	private void _onBindView(){
		try {
			onBindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void initCustomAttribute(TypedArray a){
		
	}
	
	/**
	 * Returns container, which is still null when init calls this, so a subclass passing layout id
	 * 0 must override it to build its content.
	 */
	protected View setContentView(Context con){
		return container;
	}
	
	public View getView(){
		return container;
	}
	
	/**
	 * With isAdapter true the content is not added to this layout, and touch and long-click
	 * listeners are set on the content instead.
	 */
	private void init(Context con,int layoutID,boolean isAdapter){
		context = con;
		if(layoutID==0){
			container = setContentView(con);
		}else{
			container = LayoutInflater.from(con).inflate(layoutID, null);
		}
		this.isAdapter = isAdapter;
		if(!isAdapter){
			this.addView(container);
		}
	}
	
	/**
	 * The key is the subclass's simple name, a dot, then the ui attribute, e.g. "MyWidget.header";
	 * without that attribute it stays null.
	 */
	private void initUIKey(TypedArray a){
		if(a.hasValue(uiIndex)){
			uikey = getSimpleName()+"."+a.getString(uiIndex);
		}
	}
	
	@Override
	public void onBindView() throws Exception{
		autoBindView(getClass());
	}
	
	private final void autoBindView(Class<?> clazz) throws Exception{
		if(clazz == Widget.class){
			return;
		}
		Field fs[] = clazz.getDeclaredFields();
		for(Field f:fs){
			XML xml = f.getAnnotation(XML.class);
			if(xml != null){
				try {
					f.setAccessible(true);
					f.set(this, container.findViewById(xml.id()));
					int adapt = xml.adapt();
					Adaptation.execute(adapt, (View)f.get(this));
				} catch (Exception e) {
					// Any failure is rethrown as an Exception whose message is the found view's
					// toString; _onBindView prints it and construction continues.
					throw new Exception(container.findViewById(xml.id()).toString());
				}
			}
		}
		autoBindView(clazz.getSuperclass());
	}
	
	@Override
	public void onBindData() {
		
	}

	/**
	 * The listener is only installed if clickable is already true, which means a subclass must set
	 * it during onBindView or onBindData, since constructors call this last.
	 */
	@Override
	public void onBindListener() {
		if(clickable){
			setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return Widget.this.onTouch(event);
				}
			});
		}
	}
	
	public void addTo(ViewGroup vg) {
		vg.addView(this);
	}
	
	public void show(){
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		this.setVisibility(View.GONE);
	}
	
	/**
	 * Only records the flag for onBindListener; View's own clickable state is not changed.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
	
	public String getSimpleName(){
		return getClass().getSimpleName();
	}
	
	protected String getUIKey(){
		return uikey;
	}
	
	/**
	 * Returns true for every event so the gesture is consumed; the click listener fires on
	 * ACTION_UP wherever the finger lifts.
	 */
	protected boolean onTouch(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(onClickListener != null){
				onClickListener.onClick(Widget.this);
			}
		}
		return true;
	}
	
	/**
	 * Keeps the listener for onTouch instead of registering it with View, so it fires only when
	 * the touch listener from onBindListener is installed.
	 */
	public void setOnClickListener(View.OnClickListener l){
		onClickListener = l;
	}
	
	public void setOnTouchListener(View.OnTouchListener l){
		if(isAdapter){
			container.setOnTouchListener(l);
		}else{
			super.setOnTouchListener(l);
		}
	}
	
	public void setOnLongClickListener(View.OnLongClickListener l){
		if(isAdapter){
			container.setOnLongClickListener(l);
		}else{
			super.setOnLongClickListener(l);
		}
	}
	
	/**
	 * The view must already have layout params; the value is dp times density, truncated, and
	 * setLayoutParams is not called.
	 */
	protected void setDPWidth(View view,int width){
		view.getLayoutParams().width = (int) (width*SystemParams.DENSITY);
	}
	
	protected void setDPHeight(View view,int height){
		view.getLayoutParams().height = (int) (height*SystemParams.DENSITY);
	}
	
	/**
	 * Looks up a method declared directly on the runtime class, with parameter types taken from
	 * ConvertUtil.simpleConvert on each argument's class, so inherited methods are not found.
	 * Lookup and invocation errors are only printed.
	 */
	public void runMethod(String name,Object... os){
		Class<?>[] cs = new Class<?>[os.length];
		for (int i = 0; i < os.length; i++) {
			cs[i] = ConvertUtil.simpleConvert(os[i].getClass());
		}
		try {
			Method m = getClass().getDeclaredMethod(name, cs);
			m.invoke(this, os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs a public constructor taking only a Context; if anything fails, the listener included,
	 * the result is null.
	 */
	public static Widget instance(Context context,Class<? extends Widget> clazz,OnInstanceCreated listener){
		Widget widget = null;
		try {
			widget = clazz.getConstructor(Context.class).newInstance(context);
			listener.onCreated(widget);
		} catch (Exception e) {
			e.printStackTrace();
			widget = null;
		}
		return widget;
	}
	
	/**
	 * Same lookup with no listener; failures are printed and null is returned.
	 */
	public static Widget instance(Context context,Class<? extends Widget> clazz){
		Widget widget = null;
		try {
			widget = clazz.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return widget;
	}
}
