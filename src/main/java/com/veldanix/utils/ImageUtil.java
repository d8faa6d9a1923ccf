/*
 * Decodes, crops, downloads and saves bitmaps. The decode helpers first read only the image
 * bounds, pick an inSampleSize from them, then decode again. decodeMinBitmap passes its result to
 * centerSquareScaleBitmap for a square crop. Both savePicture overloads and ViewToImage write into
 * directories created by makeDirs. The Bitmap overload and the download overload take their folder
 * from the logged-in user's ID via the Application object. The save and download methods catch
 * exceptions and report failure through an empty path or a status code instead of throwing.
 */
package com.veldanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.GApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageUtil {
    
    private static SimpleDateFormat logFileDate = new SimpleDateFormat("yyyy-MM-dd HH:MM:SS");
    

    /**
     * 修剪Bitmap，保持中间内容
     *
     * @param bitmap
     * @param iEdgeLength 边长
     * @return 适当比例截取的Bitmap图片
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int iEdgeLength) {
        // A null bitmap or a non-positive edge gives null.
        if (null == bitmap || iEdgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        // Only when both sides exceed the edge is the image scaled and cropped. Otherwise the
        // input bitmap itself is returned, not a copy, even if it isn't square.
        if (widthOrg > iEdgeLength && heightOrg > iEdgeLength) {
            // 按比例计算缩放后的图片大小，longerEdge是缩放后较长边的长度
            int longerEdge = iEdgeLength * Math.max(widthOrg, heightOrg) / Math.min(
                    widthOrg, heightOrg);
            // Example: 400x300 with edge 100 gives longerEdge = 100*400/300 = 133, so the scaled
            // size is 133x100 and the shorter side becomes exactly the edge.
            int scaledWidth = widthOrg > heightOrg ? longerEdge : iEdgeLength;
            int scaledHeight = widthOrg > heightOrg ? iEdgeLength : longerEdge;
            Bitmap scaledBitmap;
            try {
                // An exception from scaling or cropping makes the method return null.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            // 截取图片中心区域
            int xTopLeft = (scaledWidth - iEdgeLength) / 2;
            int yTopLeft = (scaledHeight - iEdgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, iEdgeLength, iEdgeLength);
                // The intermediate scaled bitmap is recycled once the crop exists. The caller's
                // original bitmap is left alone.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }
    
    /**
	 * 创建圆形图片
	 * 
	 * @param source
	 * @param min 直径
	 * @return
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		// Draws an opaque anti-aliased circle of diameter min on a transparent ARGB_8888 canvas.
		// SRC_IN then keeps source pixels only where the circle was drawn. Source is drawn
		// unscaled at 0,0, so the result is cut from its top-left min x min area. Center and
		// radius use integer division, so min 101 gives 50.
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}
	
	/**
	 * 图片缩放，防止内存溢出
	 */
	public static  Bitmap decodeMinBitmap(String path, int screenWidth, int screenHeight){
		BitmapFactory.Options op = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path,op);
		// Example: a 4000x3000 file with a 1080x720 screen gives wRatio 4000/1080 = 3 and hRatio
		// 3000/720 = 4, so inSampleSize becomes 4.
		int wRatio = (int) Math.ceil(op.outWidth/ screenWidth);
		int hRatio = (int) Math.ceil(op.outHeight/ screenHeight);
		// Sampling applies only when both ratios exceed 1. If either side already fits, the image
		// is decoded at full size.
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize =hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		Bitmap bmp =BitmapFactory.decodeFile(path,op);
		// The decoded image is cropped to a square whose edge is screenHeight. A failed decode
		// passes null through.
		return centerSquareScaleBitmap(bmp, screenHeight)   ;
	}

	/**
	 * Same two-pass sampling as decodeMinBitmap, but the sampled bitmap is returned without
	 * cropping.
	 */
	public static  Bitmap decodeBitmap(String path, int screenWidth, int screenHeight){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bmp =BitmapFactory.decodeFile(path,op);

		int wRatio = (int)Math.ceil(op.outWidth/ screenWidth);
		int hRatio = (int) Math.ceil(op.outHeight/ screenHeight);  
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize =hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bmp =BitmapFactory.decodeFile(path,op);
		return bmp;
	}

    public static Bitmap getBitmap(String strPatch){
        // Decodes at full size with default options, with no sampling.
        return BitmapFactory.decodeFile(strPatch, null);

    }
	/**
	 * 保存位图到指定的目录
	 * @param bitmap
	 * @return 图片的完整路径
	 */
	public  static String savePicture(Bitmap bitmap, Context ctx, String photoType) {
		FileOutputStream fos = null;
		String strFilePath = null;
		try {
			// 采用当前时间戳
			Calendar nowTime = Calendar.getInstance();
			logFileDate.format(nowTime.getTime());
			
	        // If there is no logged-in user, the NullPointerException is caught below and the
	        // method returns an empty path.
	        GApplication app = (GApplication)ctx.getApplicationContext();
	        User user =app.getLoginUser();
			String strDesc = CommonUtils.getPhotoPath(user.getUserID());
			makeDirs(strDesc);
			// The file name is the current time in milliseconds plus .png, which
			// StringUtils.getTime can parse back.
			strFilePath = strDesc + nowTime.getTimeInMillis() + ".png";
			fos = new FileOutputStream(strFilePath);
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			// When photoType equals 远程, no toast is shown on success or on failure.
			if(!photoType.equals("远程")){
			    CustomToast.showCustomToast(ctx, ctx.getString(R.string.nsdk_string_rg_minute));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if(!"远程".equals(photoType)){
			    CustomToast.showCustomToast(ctx, photoType+ ctx.getString(R.string.nsdk_string_rg_kilometer)+e.getMessage());
			}
			// An empty string, not null, tells callers the save failed.
			strFilePath = "";
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return strFilePath;
	}	


	/**
	 * 将view保存为图片
	 * @param view
	 * @return 图片的完整路径
	 */
	public static String  ViewToImage(View view)
	{
		if(view==null){
			return "";
		}
		// Without external storage, shows a short toast and returns an empty path before the
		// view's cache is touched.
		if (!SDCardUtil.isExistSDCard()) {// sd卡不存在时提示
			Toast.makeText(view.getContext(), view.getContext().getString(R.string.nsdk_string_rg_last_more_than_twohours),
					Toast.LENGTH_SHORT).show();
			return "";
		}
		// 允许当前窗口保存缓存信息 
		view.setDrawingCacheEnabled(true);
		String strFilePath = null;
		FileOutputStream fos = null;
		try {
			Bitmap bitmap = view.getDrawingCache();
			Calendar nowTime = Calendar.getInstance();
			
			/** 存储路径为：SD卡/DCIM/camera/examplecam/ */
			String strDesc = SDCardUtil.getSDCardPath() + "/DCIM/camera/examplecam/";

			makeDirs(strDesc);
			strFilePath = strDesc + nowTime.getTimeInMillis() + ".png";
			fos = new FileOutputStream(strFilePath);
			// A null cache bitmap makes compress throw NullPointerException. It is caught below
			// and yields an empty path.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			strFilePath = "";
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strFilePath;
	}	
	
	/**
	 * Rebuilds the path one segment at a time from the root and creates each missing level. Empty
	 * segments from leading or doubled slashes are skipped. Example: "/sdcard/a/" checks /sdcard,
	 * then /sdcard/a. Every segment is prefixed with a slash, so a relative path is treated as
	 * absolute.
	 */
	private static void makeDirs(String physicalPath) {
		StringBuilder sb = new StringBuilder();
		String[] arrs = physicalPath.split("/");
		if (arrs == null || arrs.length <= 0) {
			return;
		}
		for (int i = 0; i <arrs.length; i++) {
			if(arrs[i]==null || arrs[i].equals("")){
				continue;
			}
			sb.append("/"+arrs[i]);
			File file = new File(sb.toString());
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
	
	/**
	 * Synchronous GET with the Apache client, so it cannot run on the main thread. Returns null on
	 * protocol or I/O errors or when the body won't decode. The finally block shuts the connection
	 * manager down on every exit.
	 */
	public static Bitmap requestPicture(String strUrl) {
		HttpGet get = new HttpGet(strUrl);
		HttpClient client = new DefaultHttpClient();
		Bitmap pic = null;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			pic = BitmapFactory.decodeStream(is);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return pic;
	}

	
	/**
	 * 获取BitMap信息
	 * @param strPath
	 * @param screenWidth
	 * @param screenHeight
	 * @return Bitmap
	 */
	public static Bitmap getBitMapInfo(String strPath, int screenWidth, int screenHeight) {
		// Any exception is logged and yields null. For example, a zero screen dimension on the
		// sampled side causes division by zero.
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strPath, opt);
			int picWidth = opt.outWidth;
			int picHeight = opt.outHeight;

			// 判断采样比例
			opt.inSampleSize = 1;
			// Samples by the longer side only. Example: 3000x2000 with screenWidth 1080 gives
			// 3000/1080 = 2. A square image takes the height branch.
			if (picWidth > picHeight) {
				if (picWidth > screenWidth) {
					opt.inSampleSize = picWidth / screenWidth;
				}
			} else {
				if (picHeight > screenHeight) {
					opt.inSampleSize = picHeight / screenHeight;
				}
			}
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(strPath, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保存图片到本机
	 * @param strUrl  网络地址
	 * @param ctx
	 * @return 下载状态
	 */
	public static DownPictureState savePicture(String strUrl, Context ctx) {
		FileOutputStream outStream = null;
		InputStream is = null;
		// Status is 0 when saved, 2 for FileNotFoundException (caught before its parent
		// IOException), 1 for other I/O errors and 3 for anything else. A non-200 response leaves
		// the status as DownPictureState starts with, and sets no name or path.
		DownPictureState obj = new DownPictureState();
		try {
			GApplication app = (GApplication)ctx.getApplicationContext();
			User user =app.getLoginUser();
			String strDir = CommonUtils.getPhotoPath(user.getUserID());
			makeDirs(strDir);
			// The local name is the last URL path segment, so a URL ending in /p/a.jpg saves as
			// a.jpg in the user's photo folder.
			String fileName = StringUtils.getFileName(strUrl);
			String strPath = strDir + fileName;
			
			// An existing file with the same name is deleted first so the download replaces it.
			if (FileUtil.isFileExists(strPath)) {
				FileUtil.deleteFile(strPath);
			}
			
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, to 5 seconds. Reads have no timeout here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取请求的数据流
				is = conn.getInputStream();
				File file = new File(strPath);
				// 写入文件
				outStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				
				obj.setFileName(fileName);
				obj.setFilePath(strPath);
				obj.setStatus(0);
			} else {
				// 资源不存在
			}
		} catch (FileNotFoundException e) {
			obj.setStatus(2);
			LogMgr.ex("savePicture", e);
		} catch (IOException e) {
			obj.setStatus(1);
			LogMgr.ex("savePicture", e);
		} catch (Exception e) {
			obj.setStatus(3);
			LogMgr.ex("savePicture", e);
		} finally {
			// outStream is opened only after is is assigned, so both are closed under this check.
			if (null != is) {

				try {
					is.close();
					if (null != outStream)
						outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				

			}

		}

		return obj;

	}
	
	/**
	 * 用于异步显示图片
	 * @param iv  ImageView控件
	 * @param width 实际显示宽度
	 * @param height 实际显示高度
	 * @param url 图片地址
	 */
	public static void DisplayPictureToImageView(Context ctx, ImageView iv, int width, int height, String url) {
		// Each call starts a new DisplayPictureAsyncTask for the url. AsyncTask.execute must be
		// called on the UI thread.
		DisplayPictureAsyncTask task = new DisplayPictureAsyncTask(ctx, iv, width, height);
		task.execute(url);
	}
	
}
