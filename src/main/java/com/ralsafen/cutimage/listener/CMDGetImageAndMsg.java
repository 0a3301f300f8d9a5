/*
 * Loads a header image for a screen. run shows any cached image from the title folder at once, or
 * a progress bar if there is none, then asks the server for image info. The reply gives a cover
 * URL and a text; if that cover is not cached, every cached title image is deleted, the new one is
 * downloaded, and it is cropped into im_top. setUIQuery must be called before run, since the
 * request and the download both go through $, and destory drops the view references.
 */
package com.ralsafen.cutimage.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltalia.frame.listener.CallBack;
import com.zaltalia.frame.net.WebHttp;
import com.zaltalia.system.Log;
import com.zaltalia.system.SystemParams;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.web.WImageURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CMDGetImageAndMsg extends CMD.AQuote{
	private ProgressBar pb_title;
	private ViewGroup ly_top;
	private ImageView im_top;
	private TextView xt_content;
	
	public static CMDGetImageAndMsg I(ProgressBar pb_title,ViewGroup ly_top,ImageView im_top){
		CMDGetImageAndMsg cmd=new CMDGetImageAndMsg();
		cmd.pb_title=pb_title;
		cmd.ly_top=ly_top;
		cmd.im_top=im_top;
		return cmd;
	}
	/**
	 * This form also sets xt_content, which the reply's dynamic text fills; the three-argument
	 * form leaves it null, so the text is skipped.
	 */
	public static CMDGetImageAndMsg I(ProgressBar pb_title,ViewGroup ly_top,ImageView im_top,TextView xt_content){
		CMDGetImageAndMsg cmd=new CMDGetImageAndMsg();
		cmd.pb_title=pb_title;
		cmd.ly_top=ly_top;
		cmd.im_top=im_top;
		cmd.xt_content=xt_content;
		return cmd;
	}
	private WebHttp.OnWebListener serviceGetImage=new WebHttp.OnWebListener() {
		@Override
		public void onReturn(JSONObject obj, int code) throws JSONException
		{
			JSONObject data=obj.getJSONObject("data");
			final String url=data.getString("cover_url");
			String text=data.getString("dynamic");
			if(xt_content!=null)xt_content.setText(text);
			// The cache name is the last path segment without its extension, so a URL ending in
			// /x/cover12.jpg gives cover12.
			String name=url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
			String filepath=Const.PATH_IMG+"title/"+name;
			// Emptying the folder before the download keeps run's listFiles()[0] from picking up
			// an older cover.
			if(!new File(filepath).exists()){
				//删除所有图片
				File[] listFile=new File(Const.PATH_IMG+"title").listFiles();
				if(listFile!=null)for(File f:listFile){
					Log.printE("删除："+f.getAbsolutePath());
					f.delete();
				}
				//下载图片
				$.download(url,Const.PATH_IMG+"title/",new CallBack<File>() {
					@Override
					public void onFinish(File file)
					{
						createTitleImage(file);
						pb_title.setVisibility(View.GONE);
					}
				});
			}else{
				// The bar is hidden here too, because the current cover is already cached and
				// shown.
				pb_title.setVisibility(View.GONE);
			}
		}
	};
	private WebHttp.OnException exception=new WebHttp.OnException() {
		@Override
		public void onException(int errorCode)
		{
			pb_title.setVisibility(View.GONE);
		}
	};
	@Override
	public void destory()
	{
		pb_title=null;
		ly_top=null;
		im_top=null;
	}
	@Override
	public void run()
	{
		File[] listFile=new File(Const.PATH_IMG+"title").listFiles();
		if(listFile!=null&&listFile.length>0){
			createTitleImage(listFile[0]);
		}else{
			pb_title.setVisibility(View.VISIBLE);
		}
		$.ajax(new WImageURL()).callback(serviceGetImage).exception(exception).start();
	}
	// Scales the image to screen width and shows its bottom part sized to ly_top
	private void createTitleImage(final File file){
		// Posting waits until ly_top has been laid out, so its width and height are known for the
		// crop.
		ly_top.post(new Runnable() {
			@Override
			public void run()
			{
				int sw=SystemParams.SCREEN_WIDTH;
				try
				{
					FileInputStream in=new FileInputStream(file);
					Bitmap image=BitmapFactory.decodeStream(in);
					in.close();
					// The height keeps the aspect ratio at screen width, so a 1000x500 image on a
					// 1080-pixel-wide screen becomes 1080x540.
					int h=(int)(sw*Float.valueOf(image.getHeight())/Float.valueOf(image.getWidth()));
					image=Bitmap.createScaledBitmap(image, sw, h, true);
					// The crop starts at h minus ly_top's height to keep the bottom strip; ly_top
					// must be no wider than sw and no taller than h.
					image=Bitmap.createBitmap(image, 0, h-ly_top.getHeight(), ly_top.getWidth(), ly_top.getHeight());
					im_top.setScaleType(ImageView.ScaleType.FIT_XY);
					im_top.setImageBitmap(image);
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		});
	}
}
