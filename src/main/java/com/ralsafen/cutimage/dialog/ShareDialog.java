/*
 * Share dialog that receives an array of image file paths through the FILES extra. It shows two
 * previews and can send the images at indices 2 to 10 straight to the WeChat timeline. When there
 * are more than 12 paths and CANGAME allows it, it asks a server for an id and a share URL,
 * uploads those images plus index 0 under that id, and posts a timeline webpage message with index
 * 12 as its thumbnail. The close button goes through CMD's broadcast, so the base class calls
 * onClose.
 */
package com.ralsafen.cutimage.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltalia.frame.net.WebHttp;
import com.zaltalia.frame.net.WebUpload;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.sdk.SDKManage;
import com.zaltalia.system.Log;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralsafen.cutimage.listener.CMD;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.web.WGameURL;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends DialogActivity implements CMD.Script
{
	public static final String FILES="files";
	public static final String CANGAME="cangame";
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";  
    IWXAPI api = null;  
	@Override
	public void initView()
	{
		setContentView("dialog_share");
		// api must be created and registered here, before sendWX calls sendReq on it.
		api = WXAPIFactory.createWXAPI(context(), APP_ID, true);
        api.registerApp(APP_ID);
		final String[] files=getIntent().getStringArrayExtra(FILES);
		$.findI("nine_im").image(new File(files[0]),$.dp(50));
		// With more than 12 paths the game preview uses index 12, the same file later used as the
		// share thumbnail; otherwise it falls back to index 0, and the same test hides the game
		// row.
		$.findI("game_im").image(new File(files[files.length>12?12:0]),$.dp(30));
		$.findI("shareGame_ly").visiable(files.length>12?View.VISIBLE:View.GONE);
		final boolean canGame=getIntent().getBooleanExtra(CANGAME, true);
		// The notice is shown only when game sharing is disallowed; a missing extra counts as
		// allowed.
		$.findI("qit_xt").visiable(canGame?View.GONE:View.VISIBLE);
		$.findI("close_bt").click(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// This sends a local broadcast instead of calling onClose directly; the base
				// receiver then calls onClose by reflection.
				CMD.I(context()).CALL(ShareDialog.class, CMD.CLOSE);
			}
		});
		$.findI("shareImage_ly").click(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// This opens WeChat's timeline share screen directly rather than a chooser.
				ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				ArrayList<Uri> imageUris = new ArrayList<Uri>();
				// Indices 2 through 10 give nine images, so files needs at least 11 entries for
				// this button.
				for(int i=2;i<=10;i++){
					imageUris.add(Uri.fromFile(new File(files[i])));
				}
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
				startActivity(intent);
				SDKManage.recordShare(1);
			}
		});
		$.findI("shareGame_ly").click(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The row is visible only with more than 12 paths, which covers the read of index
				// 12 in getGameI.
				if(canGame)getGameI(files);
			}
		});
		addViewCenter($.getView());
	}
	@Override
	public void onClose(){
		finish();
		overridePendingTransition(R.anim.staticanim, R.anim.staticanim);
	}
	private void getGameI(final String[] files){
		WGameURL param=new WGameURL();
		param.channel_id=SystemParams.CHANNEL_ID;
		param.device_id=SystemParams.DEVICE_ID;
		param.device_model=SystemParams.DEVICE_MODEL;
		param.os_type=SystemParams.OS_TYPE;
		param.user_id=0;
		param.version=SystemParams.VERSION;
		$.ajax(param).callback(new WebHttp.OnWebListener() {
			@Override
			public void onReturn(JSONObject obj, int code) throws JSONException {
				Log.printE(obj);
				// The reply must carry data.i and data.share_url; if either key is missing, a
				// JSONException is thrown out of this callback.
				JSONObject data=obj.getJSONObject("data");
				String i=data.getString("i");
				String url=data.getString("share_url");
				upload(i,files);
				sendWX(files[12],url);
			}
		}).start();
	}
	private void upload(String i,String[] files){
		for(int j=2;j<=10;j++){
			String path=files[j];
			String filename=path.substring(path.lastIndexOf("/"), path.length());
			// num runs 0 to 8 for indices 2 to 10, and index 0 follows as num 9; filename keeps
			// the leading slash, so /a/b.png gives /b.png.
			WebUpload w=new WebUpload(Const.UPLOAD_URL+"&i="+i+"&pic="+filename+"&fieldname=pic&num="+(j-2));
			w.upLoadImg(context(), path, filename);
		}
		String path=files[0];
		String filename=path.substring(path.lastIndexOf("/"), path.length());
		WebUpload w=new WebUpload(Const.UPLOAD_URL+"&i="+i+"&pic="+filename+"&fieldname=pic&num=9");
		w.upLoadImg(context(), path, filename);
	}
	private void sendWX(String imagePath,String url){
		Log.printE(url);
		WXWebpageObject webpage = new WXWebpageObject();  
		webpage.webpageUrl = url;  
		WXMediaMessage msg = new WXMediaMessage(webpage);  
		// R.string ids pick Activity's resource getString(int), not the intent-extra overload.
		msg.title = getString(R.string.wx_title);  
		msg.description = getString(R.string.wx_description);  
		Bitmap bm = UIImage.getBitmap(imagePath);  
		msg.setThumbImage(bm); 
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());  
		req.message = msg; 
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
