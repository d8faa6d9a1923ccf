/*
 * Downloads an APK to external storage in the background, resumes a partial file where possible,
 * and opens the package installer when the file is complete. doInBackground runs download on a
 * worker thread, which reports progress and outcomes as messages. messageHandler, built on the
 * constructing thread, updates the dialog's views, shows toasts and starts installation. The
 * constructor raises the static isDownLoading flag, and cancelDown or any final outcome message
 * lowers it. The copy loop checks the flag before every read, so cancelling stops the transfer at
 * the next buffer.
 */
package com.veldanix.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.veldanix.utils.BaseUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownFile extends AsyncTask implements IDownloadSucc {
    /**
     * The flag is static, so getDownLoading reflects whichever instance last set it.
     */
    private static volatile boolean isDownLoading = false;
    private String filePath = null;
    private String downloadURL = null;
    private double speed = 0.0;
    private double prevTime = 0.0;
    private int start;
    private int end;
    /**
     * These are message codes for messageHandler; UPDATE carries the bytes done in arg1 and the
     * total bytes in arg2.
     */
    private final static int DOWNLOAD_SUCCESS = 1;
    private final static int DOWNLOAD_ERROR = 0;
    private final static int SDCARD_NOMEMORY = 2; // SDCARD内存不足
    private final static int NONET = 3; // 无网络
    private final static int UPDATE = 4; // 更新
    private final static int CANCEL = 5; // 取消
    PendingIntent pendIntent = null;
    private Context context;
    private AlertDialog dialog;
    private ProgressBar bar;
    private TextView text;
    private TextView tv_down_speed;
    private TextView tv_package;
    BaseSharedPreferences util = null;
    RemoteViews contentView = null;
    private int BUFFER_SIZE = 8192; // 缓冲区大小

    public DownFile(Context context, String url, String version, AlertDialog dialog, ProgressBar progressbar, TextView text, TextView tv_down_speed, TextView tv_package) {
        this.context = context;
        this.dialog = dialog;
        this.bar = progressbar;
        this.text = text;
        this.tv_down_speed = tv_down_speed;
        this.tv_package = tv_package;
        DownFile.isDownLoading = true;
        util = new BaseSharedPreferences(context);
        // The file name includes the version, so a later download of the same version finds this
        // file and resumes it.
        filePath = Environment.getExternalStorageDirectory().getPath() + "/RunoGPS-" + version + ".apk";
        downloadURL = url;
    }

    public static boolean getDownLoading() {
        return isDownLoading;
    }

    @Override
    protected Object doInBackground(Object... arg0) {

        try {
            download();
        } catch (Exception e) {
            downException();
        }

        return null;
    }

    // 安装apk
    private void installApk(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
    }

    // 更新下载进度
    private void updateProgress(int fileSize, int downSize, double speed) {
        DecimalFormat decFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The ratio is rounded to two decimals before scaling, so the bar moves in whole percent:
        // 512 of 1024 bytes formats as 0.50 and shows 50%.
        String strRatio = decFormat.format((double) downSize / fileSize);
        double dblRatio = Double.parseDouble(strRatio);
        int intPercentage = (int) (100 * dblRatio);
        String strPercentage = intPercentage + "%";
        String strSpeed = decFormat.format(speed);
        text.setText(context.getString(R.string.nsdk_string_route_plan_lack_data_7) + strPercentage);
        tv_down_speed.setText(context.getString(R.string.nsdk_string_route_plan_lack_data_8) + strSpeed + "/kbps");
        bar.setProgress(intPercentage);
        // The secondary bar runs five points ahead of the primary one.
        bar.setSecondaryProgress(intPercentage + 5);
        DecimalFormat df = new DecimalFormat(".##");
        // Integer division by 1024 gives whole kilobytes, then the second division yields
        // megabytes: 5767168 bytes gives 5632, then 5.5, shown as 5.5MB.
        tv_package.setText(context.getString(R.string.nsdk_string_route_plan_lack_data_9) + df.format(fileSize / 1024 / 1024.0) + "MB");
        // A displayed 100% dismisses the dialog, and the outcome message that follows dismisses it
        // again through cancel.
        if (intPercentage == 100) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    private void cancel() {
        DownFile.isDownLoading = false;
        dialog.dismiss();
    }

    public void cancelDown() {
        DownFile.isDownLoading = false;
    }

    /*
     * 得到上次断开的位置
     */
    private int getStartDownLocal() {
        return 0;
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress uses the speed field as the worker last wrote it, not a value carried in
            // the message.
            if (UPDATE == msg.what) {
                updateProgress(msg.arg2, msg.arg1, speed);
            } else {
                switch (msg.what) {
                // Every final outcome first runs cancel, which lowers the shared flag and
                // dismisses the dialog, and then starts installation or shows its toast.
                case DOWNLOAD_SUCCESS: // 下载成功
                    cancel();
                    installApk(filePath);
                    break;
                case DOWNLOAD_ERROR:
                    cancel();
                    BaseUtil.showToast(context, context.getString(R.string.nsdk_string_route_plan_lack_data_11));
                    break;
                case SDCARD_NOMEMORY:
                    cancel();
                    BaseUtil.showToast(context, context.getString(R.string.nsdk_string_route_plan_lack_data_6));
                    break;
                case CANCEL:
                    cancel();
                    BaseUtil.showToast(context, context.getString(R.string.nsdk_string_rg_menu_route_plan_btn));
                    break;
                case NONET:
                    cancel();
                    BaseUtil.showToast(context, context.getString(R.string.nsdk_string_route_plan_lack_data_10));
                    break;
                default:
                    break;
                }
            }
        }
    };

    /*
     * 下载apk文件
     */
    public void download() throws Exception {

        // A missing SD card and a missing network each end the attempt with their own message
        // before any connection opens.
        if (!BaseUtil.hasSDCard()) {
            messageHandler.sendEmptyMessage(SDCARD_NOMEMORY);
        } else if (!BaseUtil.hasInternet(context)) {
            messageHandler.sendEmptyMessage(NONET);
        } else {
            File file = new File(filePath);
            RandomAccessFile accessFile = null;
            HttpURLConnection conn = null;
            URL url = new URL(downloadURL);
            // A separate request learns the full size. A result of -1, from an unknown length or a
            // failed connection, is reported as a download error.
            int totalLen = getServerFileLength(url);
            if (totalLen < 0) {
                downException();
                return;
            }
            int startPostion = 0;
            // An existing file of the full size is taken as finished and goes straight to install.
            // A shorter file sets the resume point, and its progress is shown at once.
            if (file.length() > 0) {
                if (totalLen == file.length()) {
                    finishDownload();
                    return;
                } else {
                    startPostion = (int) file.length();
                    progress(UPDATE, startPostion, totalLen);
                }
            }
            try {
                // 建立一个随机存取文件
                accessFile = new RandomAccessFile(file, "rw");
                long fileLen = accessFile.length();
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Only the bytes after what is already on disk are requested; for example, with
                // 400 KB saved the header is bytes=409600-. Any reply other than 200 is then
                // appended from that offset.
                conn.setRequestProperty("Range", "bytes=" + fileLen + "-");
                InputStream is = conn.getInputStream();
                BufferedInputStream bin = new BufferedInputStream(is);
                // A plain 200 means the whole file is coming, so the local file is emptied and the
                // counters restart at zero. Without this, a full copy would be appended after the
                // old bytes.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 服务器忽略Range, 返回整个文件
                    fileLen = 0;
                    startPostion = 0;
                    accessFile.setLength(0);
                }
                accessFile.seek(fileLen);// 文件写入的开始位置
                byte[] buffer = new byte[BUFFER_SIZE];
                int downloadCount = 0;
                // Reading continues until the end of the stream or until cancelDown clears the
                // shared flag.
                while (isDownLoading) {
                    int bufferSize = bin.read(buffer);
                    if (bufferSize == -1) {
                        break;
                    }
                    accessFile.write(buffer, 0, bufferSize);
                    startPostion += bufferSize;
                    // Progress is reported on the first buffer and then each time two more percent
                    // are done. With a totalLen of 1000000, the second report comes once 40000
                    // bytes are written, where 4 - 2 reaches the downloadCount of 2.
                    if (0 == downloadCount || startPostion * 100L / totalLen - 2 >= downloadCount) {
                        // No speed is computed on the first report, because prevTime is still
                        // zero, nor when no time has passed since the last report.
                        if (prevTime != 0 && System.currentTimeMillis() > prevTime) { // 同一毫秒内无法计算速度
                            double per = totalLen / 100.0;
                            // Speed is two percent of the file in KB, divided by the milliseconds
                            // since the last report and scaled to per second. For a 10485760-byte
                            // file, 204.8 KB in 500 ms gives 409.6.
                            speed = ((per * 2) / 1024) / (System.currentTimeMillis() - prevTime) * 1000;
                        }
                        prevTime = System.currentTimeMillis();
                        downloadCount += 2;
                        progress(UPDATE, startPostion, totalLen);
                    }
                }
                // A cleared flag means the loop was cancelled, so the CANCEL message is posted
                // here.
                if (!isDownLoading) {
                    cancelDown(true);
                }
                // Success is judged by the file's length on disk, so only a complete file starts
                // installation.
                if (accessFile.length() == totalLen) {
                    finishDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
                downException();
            } finally {
                try {
                    accessFile.close();
                    conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // 取得网络上文件大小
    private int getServerFileLength(URL url) {
        // Returns -1 when the length is unknown or the connection fails; the body of this GET is
        // never read.
        HttpURLConnection conn = null;
        int len = -1;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            len = conn.getContentLength();
        } catch (IOException e) {

        } finally {
            conn.disconnect();
        }
        return len;
    }

    // 发消息给handler
    private void sendMessage(int flag) {
        Message message = messageHandler.obtainMessage();
        message.what = flag;
        messageHandler.sendMessage(message);
    }

    @Override
    public void finishDownload() {
        sendMessage(DOWNLOAD_SUCCESS);
    }

    @Override
    public void progress(int status, int downedPage, int totalLen) {
        Message msg = messageHandler.obtainMessage();
        msg.what = status;
        msg.arg1 = downedPage;
        msg.arg2 = totalLen;
        messageHandler.sendMessage(msg);

    }

    @Override
    public void downException() {
        sendMessage(DOWNLOAD_ERROR);

    }

    /**
     * The argument is not used. The copy loop calls this after cancelDown() has cleared the flag.
     */
    @Override
    public void cancelDown(boolean downState) {
        sendMessage(CANCEL);
    }
}
