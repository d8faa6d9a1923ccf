/*
 * Handles a tap on one row of a list of recorded videos stored on a remote device: rows that are
 * not yet downloaded start a download, and a finished row opens playback. judgeDownType picks the
 * path from the item's numeric download state. On the download path it marks the row as waiting
 * and passes the item to downData. downData builds the file URL from the device's HTTP address,
 * the item's folder and its name, then runs a DownVideoFile with the device credentials. Each
 * callback from that download goes to handleResult, which redraws the row. The width field is
 * shared between downData, which sets it, and handleResult, which reads it.
 */
package com.veldanix.business;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.veldanix.adapter.RemoteItemHolder;
import com.veldanix.base.DownVideoFile;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.tachograph.video.HistroyRecordActivity;
import com.veldanix.tachograph.video.PlayVideoHistroyActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;

import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class RemoteHistroyRecordBusiness {
    /**
     * Activity used for string resources, the application's device connection, the logged-in user
     * and screen navigation.
     */
    private HistroyRecordActivity act;
    /**
     * Pixel width of the progress container. It is set when a download starts and read on every
     * progress callback, so every download started by this instance uses the width captured most
     * recently.
     */
    private int width;

    public RemoteHistroyRecordBusiness(HistroyRecordActivity act) {
        this.act = act;
    }

    /**
     * Any state not listed here, such as 4 or the 7 set below, matches no case, so tapping a row
     * that is already downloading or waiting does nothing.
     */
    public void judgeDownType(RemoteItemHolder holder, HistroyVideo obj) {
        switch (obj.getDownState()) {
            case 5:// 重下
            case 2:// netnotavailable
            case 3:// nodraw
            case -1:// none
            case 0:
            case -2:
                // This tag is "1" while a download is pending; handleResult puts "0" back for
                // every state that returns the row to idle.
                holder.img_state.setTag("1");
                holder.tv_downInfo.setText(act
                        .getString(R.string.nsdk_string_rg_menu_route_detail_btn));
                // The state becomes 7 before the download starts, so a second tap on this row
                // matches no case and does not start a second download.
                obj.setDownState(7);// 等待下載狀態
                holder.v_line.setVisibility(View.VISIBLE);
                holder.img_logo
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space);
                downData(obj, holder);
                break;

            case 1:// successed的狀態，開始打开文件
                playWindow(obj);
                break;
        }
    }

    /**
     * 视频回放窗口
     *
     * @param obj
     */
    private void playWindow(final HistroyVideo obj) {

        // Only the state, name and id are copied into a fresh object for the bundle. After a
        // finished download, handleResult has set the id of the reported object to the local file
        // path.
        HistroyVideo tempObj = new HistroyVideo();
        tempObj.setDownState(obj.getDownState());
        tempObj.setName(obj.getName());
        tempObj.setId(obj.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", tempObj);
        act.jumpActivity(bundle, PlayVideoHistroyActivity.class);
    }

    // 对条目进行下载
    private void downData(HistroyVideo video, final RemoteItemHolder holder) {
        // getMeasuredWidth is 0 if the container has not been measured yet, and then the progress
        // line stays at zero width.
        width = holder.ll_progress.getMeasuredWidth();
        // 0 刚开始 1完成 2网路不可用 3sdcard不可用 4 正在下载显示进度 5 重下
        // -2已存在 -1网络关闭
        String url = act.app.getLocalWIFI().getHttpIp() + "/link/" + video.getFolder() + "/" + video.getName();
        DownVideoFile down = new DownVideoFile(act, new DownVideoFile.ICallBackResult() {
            @Override
            public void responseResult(HistroyVideo his) {
                handleResult(his, holder);
            }
        }, url, video, act.app.getLocalWIFI().getUserName(), act.app.getLocalWIFI().getUserPassword());
        // Each call creates its own cached thread pool, so one row's download does not wait for
        // another row's to finish.
        down.executeOnExecutor(Executors.newCachedThreadPool(), 0);
    }

    /**
     * States 1 and 4 draw progress. States -1, 2, 3, 5 and 0 reset the row to its idle look with
     * tag "0", a hidden progress line and a state-specific message. Any other state, for example
     * -2 or 7, leaves the row as it is.
     */
    private void handleResult(HistroyVideo obj, RemoteItemHolder holder) {
        switch (obj.getDownState()) {
            case 1:
            case 4: // 正在下载
                // 进度条显示
                holder.img_state
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
                LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) holder.v_line
                        .getLayoutParams();
                // 当前进度百分比乘以整个控件的宽度
                par.width = (int) (obj.getPercent() * width);
                holder.v_line.setLayoutParams(par);
                if (obj.getDownState() == 1) {// 下载完成
                    holder.img_logo
                            .setImageResource(R.drawable.nsdk_drawable_rg_ic_scale_indicator_night);
                    // The id is replaced with the local path <user's download folder>/<name>,
                    // which playWindow later puts in the bundle.
                    obj.setId(CommonUtils.getDownVideoPath(act.getLoginUser()
                            .getUserID()) + "/" + obj.getName());
                    holder.tv_downInfo
                            .setText(R.string.nsdk_string_rg_menu_status_off);
                } else {
                    holder.img_logo
                            .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space);
                    holder.tv_downInfo
                            .setText(R.string.nsdk_string_rg_menu_status_on);
                }

                // A size of zero or less clears the text instead of showing a formatted size.
                if (obj.getPackageInfo() > 0) {
                    holder.tv_packageInfo.setText(FileUtil.bytes2kb(obj
                            .getPackageInfo()));
                } else {
                    holder.tv_packageInfo.setText("");
                }
                break;
            // The five reset branches differ only in the message resource they show.
            case -1:
                holder.tv_downInfo
                        .setText(R.string.nsdk_string_navi_calc_result_format);
                holder.img_state.setTag("0");
                holder.img_logo
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
                holder.v_line.setVisibility(View.INVISIBLE);
                holder.img_state
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_night);
                break;
            case 2: // netnotavailable
                holder.tv_downInfo
                        .setText(R.string.nsdk_string_route_plan_lack_data_6);
                holder.img_state.setTag("0");
                holder.img_logo
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
                holder.v_line.setVisibility(View.INVISIBLE);
                holder.img_state
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_night);
                break;
            case 3:
                holder.tv_downInfo
                        .setText(R.string.nsdk_string_cruise_unavailable);
                holder.img_state.setTag("0");
                holder.img_logo
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
                holder.v_line.setVisibility(View.INVISIBLE);
                holder.img_state
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_night);
                break;
            case 5:
                holder.tv_downInfo
                        .setText(R.string.nsdk_string_rg_menu_route_plan_btn);
                holder.img_state.setTag("0");
                holder.img_logo
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
                holder.v_line.setVisibility(View.INVISIBLE);
                holder.img_state
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_night);
                break;
            case 0:
                holder.tv_downInfo.setText(R.string.nsdk_string_route_plan_lack_data_11);
                holder.img_state.setTag("0");
                holder.img_logo
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
                holder.v_line.setVisibility(View.INVISIBLE);
                holder.img_state
                        .setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_night);
                break;
        }
    }

}
