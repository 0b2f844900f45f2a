/*
 * Feeds a list with one row per app's network usage. The constructor starts LoadTrafficTask, which
 * fills items in the background and notifies the adapter; until then the list is empty. Each row
 * shows the app's icon, label and a bar for its share of traffic, reusing recycled row views
 * through a ViewHolder stored in the view's tag.
 */
package com.rallario.speedtest.partner.traffic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallario.speedtest.R;

import java.util.List;

public final class AppTrafficAdapter extends BaseAdapter {
	private static final String TAG = AppTrafficAdapter.class.getSimpleName();

	List items;
	/**
	 * Must be an Activity: getView casts it to get a layout inflater, and LoadTrafficTask reads it
	 * to list apps.
	 */
	Context context;
	private int position = 0;
    private boolean loading = false;



	public AppTrafficAdapter(Context context) {
		this.context = context;
		(new LoadTrafficTask(this)).execute((Object[]) null);

	}

	@Override
	public final int getCount() {
        // items stays null until LoadTrafficTask assigns it in onPostExecute, on the main thread.
        return this.items != null ? this.items.size() : 0;
    }

	@Override
    public final Object getItem(int location) {
        return this.items != null ? this.items.get(location) : null;
    }

	@Override
    public final long getItemId(int location) {
        // The row position doubles as its id; -1 marks a missing item.
        return this.items != null && this.items.get(location) != null ? location : -1L;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		AppTrafficInfo appTraffic = (AppTrafficInfo)items.get(position);
		View v = null;
        if(appTraffic != null) {
        	ViewHolder viewHolder = null;
        	// A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
        	// reuses the cached views.
        	if(convertView == null) {
        		v = inflater.inflate(R.layout.app_item, null);
        		viewHolder = new ViewHolder();
        		viewHolder.icon = (ImageView)v.findViewById(R.id.imageApp);
        		viewHolder.label = (TextView)v.findViewById(R.id.textApp);
        		viewHolder.progress = (ProgressBar)v.findViewById(R.id.progressApp);
        		v.setTag(viewHolder);
        	}else

        	{
        		v = convertView;
        		viewHolder = (ViewHolder)v.getTag();
        	}

        	if(viewHolder != null) {
        		appTraffic = (AppTrafficInfo)items.get(position);
        		if(appTraffic == null) {
        			return null;
        		}
        		if(appTraffic != null) {
	        		viewHolder.icon.setImageDrawable(appTraffic.getIcon());
	        		viewHolder.label.setText(appTraffic.getLabel());
            		// The bar is scaled to its maximum with a floor of 2%: with max 100, occupy
            		// 0.5 gives 50 and occupy 0.01 gives 1, raised to 2, so small users stay
            		// visible.
            		int p = (int)(appTraffic.getOccupy()*viewHolder.progress.getMax());
            		if(p <=  (int)(viewHolder.progress.getMax()*0.02)){
            			p = (int)(viewHolder.progress.getMax()*0.02);
            		}
            		viewHolder.progress.setProgress(p);
            		v.setTag(viewHolder);
        		}
        	}else
        	{


        		v = null;
        	}
        }else{
        	v = null;
        }
        return v;
	}
}
