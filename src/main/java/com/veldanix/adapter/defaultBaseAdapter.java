/*
 * Base list adapter holding the row data, an inflater and resources for subclasses. Count and item
 * come straight from the list, and the position doubles as the item id. jumpActivity starts a
 * screen from the adapter's context.
 */
package com.veldanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类；子类构建行后返回 super.getView(..)
 */
public class defaultBaseAdapter<T> extends BaseAdapter {

	private Context ctx;
	private List<T> list = new ArrayList<T>();
	protected LayoutInflater mInflater;
	protected Resources res;

	public defaultBaseAdapter(Context ctx) {
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.res = ctx.getResources();
	}

	public Context getCtx() {
		return ctx;
	}

	public List<T> getList() {
		return list;
	}

	/** null 视为空列表 */
	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Hands the recycled row back unchanged; it is null when the list has no row to reuse.
		return convertView;
	}

	public void jumpActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(ctx, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
