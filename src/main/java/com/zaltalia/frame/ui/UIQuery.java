/*
 * Chained helper around one current view held in a UIView. find, findL and findI select or inflate
 * that view, and later calls such as image, click, touch, loaded and visiable act on it and return
 * this. Resource ids are looked up by reflection on the app package's R class. Bitmaps set through
 * image stay in bms until destory recycles them, so destory must only run once those images are no
 * longer shown. A Handler made on the constructing thread delivers download callbacks and delayed
 * runnables.
 */
package com.zaltalia.frame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltalia.frame.listener.CallBack;
import com.zaltalia.frame.net.IHttp;
import com.zaltalia.system.Log;
import com.zaltalia.system.SystemParams;
import com.ralsafen.cutimage.listener.CMD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UIQuery {
	private Context  context;
	private UIView   ui;
	private List<Bitmap> bms = new LinkedList<Bitmap>();
	private Handler handler = new Handler();
	private Map<String,Object> tags = new Hashtable<String, Object>();
	
	public UIQuery(Context context) {
		this.context = context;
	}
	
	public UIQuery find(View view){
		ui = UIView.newInstance(view);
		return this;
	}
	
	/**
	 * Inflates the named layout with no parent; an unknown name gives id 0 from getID.
	 */
	public UIQuery findL(String name){
		View view = LayoutInflater.from(context).inflate(getID("layout", name), null);
		ui = UIView.newInstance(view);
		return this;
	}
	
	/**
	 * Returns a new UIQuery on the child with that id name and leaves this query's view as it was;
	 * the new UIView wraps null when no child matches.
	 */
	public UIQuery findI(String name){
		UIQuery q = new UIQuery(context);
		View view = ui.getView().findViewById(getID("id", name));
		q.ui = UIView.newInstance(view);
		return q;
	}
	
	/**
	 * Scans the nested classes of <package>.R for one whose simple name equals xp, such as
	 * "layout" or "id", then reads its static int field called name. Any failure, such as a
	 * missing class or field, returns 0.
	 */
	private int getID(String xp,String name){
		int id = 0;
		try {
			String r = context.getPackageName()+".R";
			Class<?>[] cs = Class.forName(r).getClasses();
			for(Class<?> e:cs){
				if(e.getSimpleName().equals(xp)){
					id = e.getField(name).getInt(null);
					return id;
				}
			}
		} catch (Exception e) {
		}
		return id;
	}
	
	/**
	 * The file keeps the URL's last path segment without its extension: ".../img/a.png" with
	 * savePath "/sd/cache/" is saved as "/sd/cache/a". savePath is joined by plain concatenation,
	 * so it needs a trailing separator, and the segment must contain a dot or substring throws.
	 */
	public UIQuery download(final String url,String savePath,final CallBack<File> callback){
		final String filename = url.substring(url.lastIndexOf("/")+1);
		final String path     = savePath+filename.substring(0, filename.lastIndexOf("."));
		new File(savePath).mkdirs();
		final File   file = new File(path);
		thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL u = new URL(url);
					HttpURLConnection con = (HttpURLConnection) u.openConnection();
					InputStream is = con.getInputStream();
					// The download is decoded and re-encoded as JPEG at quality 100 on a
					// background thread; exceptions are only printed.
					Bitmap bm = BitmapFactory.decodeStream(is);
					FileOutputStream outputStream = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					bm.recycle();
					is.close();
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onFinish is posted to the handler even when the download failed, so the file it
				// receives may be missing or partial.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinish(file);
					}
				});
				
			}
		});
		return this;
	}
	
	/**
	 * Sizes the ImageView to the given width and keeps the bitmap's aspect ratio;
	 * UIView.MATCH_PARENT (-1) uses the full screen width. A 200x100 bitmap at width 300 gets
	 * height 100*300/200 = 150. Only a view whose class is exactly ImageView is handled.
	 */
	public UIQuery image(int resID,int width){
		if(ui.isNull()){
			Log.printE("未找到指定View");
			return this;
		}
		if(width == UIView.MATCH_PARENT){
			width = SystemParams.SCREEN_WIDTH;
		}
		if (ui.isClass(ImageView.class)) {
			Bitmap bm = UIImage.getBitmap(context.getResources().openRawResource(resID));
			// Float division keeps the ratio from truncating before the multiply.
			int height = (int) (bm.getHeight()*Float.valueOf(width)/Float.valueOf(bm.getWidth()));
			ui.setSize(width, height);
			ui.getImageView().setImageBitmap(bm);
			bms.add(bm);
		}
		return this;
	}
	
	/**
	 * getInputStream returns null when the file does not exist.
	 */
	public UIQuery image(File file, int width) {
		if (ui.isClass(ImageView.class)) {
			Bitmap bm = UIImage.getBitmap(getInputStream(file));
			int height = (int) (bm.getHeight()*Float.valueOf(width)/Float.valueOf(bm.getWidth()));
			ui.setSize(width, height);
			ui.getImageView().setImageBitmap(bm);
			bms.add(bm);
		}
		return this;
	}
	
	public UIQuery image(Bitmap bm, int width) {
		if (ui.isClass(ImageView.class)) {
			int height = (int) (bm.getHeight()*Float.valueOf(width)/Float.valueOf(bm.getWidth()));
			ui.setSize(width, height);
			ui.getImageView().setImageBitmap(bm);
			bms.add(bm);
		}
		return this;
	}
	
	public UIQuery click(View.OnClickListener listener){
		ui.getView().setOnClickListener(listener);
		return this;
	}
	
	public UIQuery touch(View.OnTouchListener listener){
		ui.getView().setOnTouchListener(listener);
		return this;
	}
	
	/**
	 * Posting waits until the view has been laid out, so the measured size passed to onSize is
	 * filled in.
	 */
	public UIQuery loaded(final OnViewListener listener){
		ui.getView().post(new Runnable() {
			@Override
			public void run() {
				listener.onSize(ui.width(),ui.height());
			}
		});
		return this;
	}
	
	/**
	 * Only a ViewGroup is cleared; any other view is left as it is.
	 */
	public UIQuery clearViews(){
		View view = ui.getView();
		if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) view;
			vg.removeAllViews();
		}
		return this;
	}
	
	public View getView(){
		return ui.getView();
	}
	
	private InputStream getInputStream(File file){
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Converts dp to pixels and truncates: 10 dp at density 1.5 gives 15.
	 */
	public int dp(int x){
		return (int) (x*SystemParams.DENSITY);
	}
	
	public UIQuery delay(Runnable r,long time){
		handler.postDelayed(r, time);
		return this;
	}
	
	/**
	 * Tags are kept in a Hashtable, so keys may not be null.
	 */
	public UIQuery setTag(String key,boolean tag){
		tags.put(key,tag);	
		return this;
	}
	
	/**
	 * A key that was never set reads as false.
	 */
	public boolean isTagBoolean(String key){
		return (!tags.containsKey(key))?false:((Boolean)tags.get(key)).booleanValue();
	}
	
	/**
	 * Recycles every bitmap that passed through image, so views still showing them must not draw
	 * again.
	 */
	public void destory(){
		for(Bitmap bm:bms){
			bm.recycle();
		}
		bms.clear();
	}
	
	public UIAjax ajax(IHttp ihttp){
		UIAjax ajax = null;
		try {
			ajax = new UIAjax(ihttp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ajax;
	}
	
	/**
	 * Starts a new thread on each call.
	 */
	public void thread(Runnable runnable){
		new Thread(runnable).start();
	}
	
	/**
	 * Hands this query to the quote, then runs it right away on the calling thread.
	 */
	public UIQuery registe(CMD.Quote quote){
		quote.setUIQuery(this);
		quote.run();
		return this;
	}
	
	public UIQuery visiable(int visibility){
		ui.view.setVisibility(visibility);
		return this;
	}
	
}
