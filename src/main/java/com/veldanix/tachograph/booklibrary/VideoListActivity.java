/*
 * Shows the logged-in user's recorded and downloaded videos in one list, and lets the user select
 * rows and delete them. Each onResume resets the screen to browse mode and starts two background
 * folder reads. videoDataMerge merges their results into the shared list field and pushes that
 * list to the adapter. Delete mode and select-all are each held as a "0"/"1" string tag, on
 * img_delete and img_all, and onClick flips these tags together with the adapter's delete state.
 * setSelected keeps listSelected and the delete counter current, and deleteFile runs after the
 * confirmation popup to remove those rows from the list and from disk.
 */
package com.veldanix.tachograph.booklibrary;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.VideoListAdapter;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.DeletePopupWindow;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.video_list_activity)
public class VideoListActivity extends BaseActivity implements IHeader,
        ISelectedCell {
    /***
     * 主布局
     */
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    /**
     * 全选布局布局
     */
    @ViewInject(R.id.rl_all)
    private RelativeLayout rl_all;
    /**
     * 全选按钮
     */
    @ViewInject(R.id.img_all)
    private ImageView img_all;
    /**
     * 全选字体
     */
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    /**
     * 删除按钮
     */
    @ViewInject(R.id.img_delete)
    private ImageView img_delete;
    /**
     * 数据表
     */
    @ViewInject(R.id.lv_data)
    private CustomListView lv_data;
    /**
     * 数据对象
     */
    private List<HistroyVideo> list;
    /**
     * 数据适配器
     */
    private VideoListAdapter adapter;
    /**
     * 要删除的数据
     */
    private List<HistroyVideo> listSelected;
    /**
     * 操作选中布局
     */
    @ViewInject(R.id.ll_action)
    private LinearLayout ll_action;
    /**
     * 删除按钮
     */
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;
    /**
     * 资源实例
     */
    private Resources res;
    /**
     * 删除对话框
     */
    private DeletePopupWindow pop;

    /**
     * Taps on the header title do nothing on this screen.
     */
    @Override
    public void middenEvent() {

    }

    @Override
    public void btnLeft() {
        this.finish();

    }

    @Override
    public void btnRight() {

    }

    /**
     * One handler serves all five listed ids; the select-all row and its icon fall into one
     * branch, so tapping either toggles the same state.
     */
    @OnClick({R.id.rl_all, R.id.img_all, R.id.tv_cancel,
            R.id.img_delete, R.id.tv_delete})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // 切换删除选择状态
            case R.id.img_delete:
                // onResume sets this tag to "0" before any click can arrive, so it is non-null
                // here; "0" means browse mode and "1" means delete mode.
                if (img_delete.getTag().toString().equals("0")) {
                    // Entering delete mode shows the select-all row, marks every row to show its
                    // check view and has the adapter draw checkboxes.
                    rl_all.setVisibility(View.VISIBLE);
                    img_delete.setTag("1");
                    setCheckViewAll(true);
                    adapter.setDeleteState(true);
                } else {
                    rl_all.setVisibility(View.GONE);
                    img_delete.setTag("0");
                    setCheckViewAll(false);
                    adapter.setDeleteState(false);
                }
                // Both branches hide the delete icon and show the cancel/delete action bar; among
                // the click branches, only the cancel branch brings the icon back.
                setActionVisible(View.GONE, View.VISIBLE);
                break;
            case R.id.rl_all:
            case R.id.img_all:
                // setCheckAll passes each row through setSelected, so listSelected and the counter
                // follow: with 3 rows, selecting all leaves listSelected at 3 and the button
                // reading delete(3).
                if (img_all.getTag().toString().equals("0")) {
                    img_all.setTag("1");
                    img_all.setImageResource(R.drawable.reco_ico_choosebg_click);
                    setCheckAll(true);
                } else {
                    img_all.setTag("0");
                    img_all.setImageResource(R.drawable.reco_ico_choosebg);
                    setCheckAll(false);
                }
                break;
            // 取消操作
            case R.id.tv_cancel:
                // Cancel returns to browse mode; setCheckAll(false) removes each row from
                // listSelected, so the earlier selection is dropped.
                setActionVisible(View.VISIBLE, View.GONE);
                rl_all.setVisibility(View.GONE);
                img_delete.setTag("0");
                setCheckViewAll(false);
                setCheckAll(false);
                img_all.setTag("0");
                adapter.setDeleteState(false);
                img_all.setImageResource(R.drawable.reco_ico_choosebg);
                break;
            // 删除文件显示框
            case R.id.tv_delete:
                // 显示删除对话框
                deleteInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 删除对话框
     */
    private void deleteInfo() {
        // A new popup is built on every tap, anchored at the bottom centre of ll_main; its confirm
        // listener runs deleteFile and then dismisses it.
        pop = new DeletePopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除文件，更新数据
                deleteFile();
                pop.dismiss();
            }
        });
        pop.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /***
     * 删除文件，并更新数据
     */
    private void deleteFile() {
        // 先根据选择的文件，删除列表中的数据
        if (list != null) {
            // With nothing selected, only a toast is shown; the list and files stay as they are.
            if (listSelected == null || listSelected.size() == 0) {
                CustomToast.showCustomToast(this,
                        getString(R.string.choose_delete_items));
                return;
            }
            // Rows are matched by id rather than by object; the same id goes to
            // FileUtil.deleteFile and is the value the player screen uses as the video path.
            for (HistroyVideo obj : listSelected) {

                for (int i = 0; i < list.size(); i++) {
                    HistroyVideo tempObj = list.get(i);
                    if (obj.getId().equals(tempObj.getId())) {
                        list.remove(tempObj);
                        // The loop stops after the first match, so each selected row removes at
                        // most one list entry.
                        break;
                    }
                }

                // 再删除文件
                FileUtil.deleteFile(obj.getId());
            }
            // The selection and the button label are reset before the adapter gets the shortened
            // list.
            listSelected = new ArrayList<HistroyVideo>();
            tv_delete.setText(R.string.delete);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            pop.dismiss();
        }

        // If no rows remain, or there is no list, the select-all row is hidden.
        if (list == null || list.size() == 0) {
            rl_all.setVisibility(View.GONE);
        }
    }

    /***
     * 设置view是否选中
     *
     * @param isChecked
     */
    private void setCheckViewAll(boolean isChecked) {
        // getList replaces a null list with an empty one, so this loop runs even before any folder
        // read has finished.
        List<HistroyVideo> list = getList();
        for (HistroyVideo obj : list) {
            obj.setViewChecked(isChecked);
        }
        adapter.notifyDataSetChanged();
    }

    /***
     * 设置是否被选中
     *
     * @param isChecked
     */
    private void setCheckAll(boolean isChecked) {
        // setSelected skips a checked row whose id is already in listSelected, so selecting all
        // twice does not double the count.
        List<HistroyVideo> list = getList();
        for (HistroyVideo obj : list) {
            obj.setChecked(isChecked);
            setSelected(obj);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        // res must be set before setActionVisible below reads a colour from it; listSelected
        // starts empty so that setSelected can add to it.
        res = getResources();
        listSelected = new ArrayList<HistroyVideo>();
        super.loadHeader();
        header.setHeaderInfo(true, false, R.color.header_title,
                getString(R.string.video_list));

        adapter = new VideoListAdapter(this);
        adapter.setList(getList());
        lv_data.setAdapter(adapter);
        // Paging and pull-to-refresh are turned off; rows come only from the folder reads.
        lv_data.setPullLoadEnable(false);
        lv_data.setPullRefreshEnable(false);
        setActionVisible(View.VISIBLE, View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        rl_all.setVisibility(View.GONE);
        adapter.setDeleteState(false);
        // Every resume leaves delete mode and drops the earlier selection.
        img_delete.setTag("0");
        setActionVisible(View.VISIBLE, View.GONE);
        listSelected = new ArrayList<HistroyVideo>();
        img_all.setTag("0");
        img_all.setImageResource(R.drawable.reco_ico_choosebg);

        // A fresh empty list means videoDataMerge replaces it with the first result handled and
        // appends the second to it.
        list = new ArrayList<HistroyVideo>();
        // 刷新数据
        // 1.读取录制视频
        String strPath = CommonUtils
                .getVideoPath(this.getLoginUser().getUserID());
        // Each call starts its own background read, so the rows are ordered by which result
        // reaches videoDataMerge first.
        readeVideo(strPath);

        // 2. 读取下载视频
        strPath = CommonUtils
                .getDownVideoPath(this.getLoginUser().getUserID());
        readeVideo(strPath);
    }

    /***
     * 读取数据
     *
     * @param strPath
     */
    private void readeVideo(final String strPath) {
        // 异步读取视频数据
        final CustomProgressDialog dialog = new CustomProgressDialog();
        // Each read shows its own progress dialog, and the finally block closes it even if the
        // merge throws.
        dialog.show(this);
        CBaseThread baseThread = new CBaseThread(new IRunThread() {

            @Override
            public <T> List<HistroyVideo> RunMethod() {
                // The folder listing is built on the worker thread, and handleResult casts it back
                // to List<HistroyVideo>.
                return FileUtil
                        .getListHistroyVideo(strPath);
            }
        }, new IThreadResult() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void handleResult(T result) {
                try {
                    videoDataMerge((List<HistroyVideo>) result);
                } catch (Exception ex) {
                    LogMgr.ex("readeVideo", ex);
                } finally {
                    dialog.close();
                }
            }
        }, 0, "readerVideoData");
        baseThread.start();
    }

    private List<HistroyVideo> getListVideo() {
        if (list == null) {
            list = new ArrayList<HistroyVideo>();
        }
        return list;
    }

    /***
     * 1. 两类视频数据合并 2.更新UI
     *
     * @param templistVideo
     */
    private void videoDataMerge(List<HistroyVideo> templistVideo) {
        // A missing or empty list is replaced outright by the incoming list, which may itself be
        // null; otherwise incoming rows are appended. Example: 2 recordings followed by 3
        // downloads give 5 rows.
        if (list == null || list.size() == 0) {
            list = templistVideo;
        } else {
            if (templistVideo != null) {
                for (HistroyVideo obj : templistVideo) {
                    getListVideo().add(obj);
                }
            }
        }
        // getList turns a null list into an empty one, so the adapter is never given null.
        adapter.setList(getList());
        adapter.notifyDataSetChanged();
    }

    /***
     * 设置是否显示
     *
     * @param deleteVisible
     * @param actionVisible
     */
    private void setActionVisible(int deleteVisible, int actionVisible) {
        // A visible action bar also resets the delete button to its plain label and the
        // lib_action_remark colour; setSelected later changes it to the count in header_title
        // colour.
        img_delete.setVisibility(deleteVisible);
        ll_action.setVisibility(actionVisible);
        if (actionVisible == View.VISIBLE) { // 修改删除title 背景色
            int colors = res.getColor(R.color.lib_action_remark);
            tv_delete.setTextColor(colors);
            tv_delete.setText(R.string.delete);
        }
    }

    public List<HistroyVideo> getList() {
        if (list == null) {
            list = new ArrayList<HistroyVideo>();
        }
        return list;
    }

    /***
     * 设置是否被选中
     *
     * @param video 记录实例
     */
    @Override
    public void setSelected(HistroyVideo video) {
        // A checked row already in the list by id returns early, skipping the counter update; an
        // unchecked row is removed by object equality. Example: check two rows, then uncheck one,
        // and the button reads delete(1).
        try {
            if (video.isChecked()) {
                // 如果在集合中存在，则不加入
                for (HistroyVideo temp : listSelected) {
                    if (temp.getId().equals(video.getId())) {
                        return;
                    }
                }
                listSelected.add(video);
            } else {
                listSelected.remove(video);
            }
        } catch (Exception ex) {
            // The exception is only printed, and the counter below is still refreshed.
            ex.printStackTrace();
        }
        // 计数
        tv_delete.setText(getString(R.string.delete) + "("
                + listSelected.size() + ")");
        int colors = res.getColor(R.color.header_title);
        tv_delete.setTextColor(colors);
    }

}
