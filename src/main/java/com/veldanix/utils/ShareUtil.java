/*
 * Opens the system share chooser for a local picture or a local video. The file is attached as a
 * file Uri with the companyName constant as subject, text and chooser title. If the file is
 * missing, a toast is shown instead and no chooser opens.
 */
package com.veldanix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.navisdk.R;

import java.io.File;

public class ShareUtil {

	private  final static String companyName="示范科技";
	//分享图片
	public static void sharePicture(String strPath, Context ctx) {
		
		Intent intent = new Intent(
				Intent.ACTION_SEND);
		
		if(FileUtil.isFileExists(strPath)) { intent.setType("image/*");
		File file =   new File(strPath );	
		Uri u = Uri.fromFile(file);
		intent.putExtra(Intent.EXTRA_STREAM, u);
		intent.putExtra(Intent.EXTRA_SUBJECT, companyName);
		intent.putExtra(Intent.EXTRA_TEXT, companyName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser title, subject and text all use companyName. NEW_TASK on the chooser lets ctx
		// be a non-Activity context.
		ctx.startActivity(Intent.createChooser(intent, companyName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		
		} else  {
			CustomToast.showCustomToast(ctx, ctx.getString(R.string.nsdk_string_od_waiting_delete_data));
		} 
				
	}
	 
	//分享视频
	public static void shareVideo(String strPath, Context ctx) {
		
		Intent intent = new Intent(
				Intent.ACTION_SEND);
		File f = new File(strPath);
		if(f!=null && f.exists()) { 
				intent.setType("video/*");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
				intent.putExtra(Intent.EXTRA_SUBJECT, companyName);
				intent.putExtra(Intent.EXTRA_TEXT, companyName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(Intent.createChooser(intent, companyName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}else {
			CustomToast.showCustomToast(ctx, ctx.getString(R.string.nsdk_string_od_waiting_delete_data));
		}
				
	}
	
}
