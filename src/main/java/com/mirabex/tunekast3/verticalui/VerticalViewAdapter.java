/*
 * Adapts a list of BlockLine rows for a ListView, giving each distinct combination of content
 * type, text visibility and element count a local view-type number, so a recycled row view is
 * reused only for a row of the same shape. A data-set change is either applied at once, when the
 * update-now flag is set, or deferred: a flag is raised and a repeating one-second Timer posts at
 * most one refresh per tick through the activity's handler wrapper. Ad views inside the list are
 * hidden during every refresh. pause() stops the timer and resume() restarts it.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.axhive.logging.LogFactory;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VerticalViewAdapter extends ArrayAdapter<BlockLine> {
	
	public static final int TAG_ITEM = 0;
	public static final int TAG_VIEW_BLOCK = 1;
	public static final int INVALID_LOCAL_ITEM_TYPE = -1;
	
    /**
     * Map key for itemTypes; equals and hashCode cover all three fields, so a mutated probe
     * instance finds the entry stored under an equal copy.
     */
    public static class LineIdentifier{
    	public short contentType;
    	public byte textVisibility;
    	public byte itemsCount;

    	public LineIdentifier(){
    		
    	}
    	
    	public LineIdentifier(short contentType, byte textVisibility, byte itemsCount) {
			this.contentType = contentType;
			this.textVisibility = textVisibility;
			this.itemsCount = itemsCount;
		}
    	
    	public LineIdentifier(LineIdentifier identifier) {
			this.contentType = identifier.contentType;
			this.textVisibility = identifier.textVisibility;
			this.itemsCount = identifier.itemsCount;
		}
    	
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			LineIdentifier that = (LineIdentifier) o;

			if (contentType != that.contentType) return false;
			if (textVisibility != that.textVisibility) return false;
			if (itemsCount != that.itemsCount) return false;

			return true;
		}
		
		@Override
		public int hashCode() {
			// Example: contentType 2, textVisibility 1, itemsCount 3 gives (2*31+1)*31+3 = 1956.
			int result = (int) contentType;
			result = 31 * result + (int) textVisibility;
			result = 31 * result + (int) itemsCount;
			return result;
		}
	}
	private HandlerWrapper handlerWrapper;
	private HashMap<LineIdentifier,Integer> itemTypes;
	private VerticalViewFactory viewFactory;
	private BlockLine errorFakeBlockLine;
	/**
	 * Next unused local type; ids are handed out as 0, 1, 2 in first-seen order and never reset,
	 * so every id stays below the map size returned by getViewTypeCount.
	 */
	private int lastLocalType = 0;
	/**
	 * Reused probe for lookups; it is copied before being stored as a key, because changing a
	 * stored key would break its map entry.
	 */
	private LineIdentifier lineIdentifier = new LineIdentifier();
	public static final int TAG_LOCAL_ID = R.id.block_local_id_tag;
	
	private boolean needUpdate = false;
	private Timer updateTimer;
	private boolean updateNow = false;
	private boolean paused = false;
	private ListView listView;
	
	public VerticalViewAdapter(MainActivity context, int textViewResourceId,
			List<BlockLine> objects, VerticalViewFactory viewFactory, BlockLine errorFakeBlockLine, ListView listView) {
		super(context, textViewResourceId, objects);
		handlerWrapper = context.getHandlerWrapper();
		this.viewFactory = viewFactory;
		itemTypes = new HashMap<LineIdentifier,Integer>();
		this.errorFakeBlockLine = errorFakeBlockLine;
		this.listView = listView;
		// The initial rows get local ids before any getView call reads them.
		updateViewTypesCount();
	}
	
	@Override
	public void notifyDataSetChanged() {
		if(updateNow){
			hideAdMarvelViewsRecursive(listView,View.INVISIBLE);
			super.notifyDataSetChanged();
			hideAdMarvelViewsRecursive(listView,View.VISIBLE);
		}else{
			// Deferred path: several calls within one tick collapse into one refresh.
			needUpdate = true;
			// No timer is started while paused; resume() starts one itself.
			if(updateTimer==null && !paused){
				startUpdateTimer();
			}
		}
	}
	
	public void setNeedUpdateNow(boolean needUpdateNow) {
		this.updateNow = needUpdateNow;
	}
	
	public boolean getNeedUpdateNow() {
		return this.updateNow;
	}
	
	private void startUpdateTimer() {
		cancelUpdateTimer();
		updateTimer = new Timer();
		// Runs on the Timer thread, so the refresh is posted through the handler wrapper rather
		// than run here.
		updateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(needUpdate){
					needUpdate = false;
					handlerWrapper.post(new Runnable() {
						@Override
						public void run() {
							hideAdMarvelViewsRecursive(listView,View.INVISIBLE);
							// Calls the superclass directly, because the overridden method would
							// only raise needUpdate again.
							VerticalViewAdapter.super.notifyDataSetChanged();
							hideAdMarvelViewsRecursive(listView,View.VISIBLE);
						}
					});
				}
			}
		}, 1000, 1000);
	}
	
/**
 * Recurses through child groups but does not descend into an ad view itself.
 */
private void hideAdMarvelViewsRecursive(ViewGroup view,int visibility) {
		
		for(int i=0;i<view.getChildCount();i++){
			View child = view.getChildAt(i);
			if(child instanceof AdManagerAdView){
				child.setVisibility(visibility);
			}else if(child instanceof ViewGroup){
				hideAdMarvelViewsRecursive((ViewGroup)child, visibility);
			}
		}
		
	}
	
	private void cancelUpdateTimer() {
		if(updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}
	
	public void resume(){
		paused = false;
		startUpdateTimer();
		// The timer is already set, so this only raises needUpdate (unless update-now is on), and
		// the next tick refreshes.
		notifyDataSetChanged();
	}
	
	public void pause(){
		paused = true;
		cancelUpdateTimer();
	}
	
	/**
	 * Call after the item list changes so new rows get ids. Example: rows (1,0,3), (1,0,3),
	 * (2,1,1) get ids 0, 0, 1.
	 */
	public synchronized void updateViewTypesCount() {
		for(int i = 0;i<getCount();i++){
			BlockLine item = getItem(i);
			lineIdentifier.contentType = item.getViewContentType();
			lineIdentifier.itemsCount = (byte) item.getElementsInView();
			lineIdentifier.textVisibility = item.getTextVisibility();
			Integer localKey = itemTypes.get(lineIdentifier);
			if(localKey == null){
				localKey = lastLocalType;
				itemTypes.put(new LineIdentifier(lineIdentifier),localKey);
				lastLocalType++;
			}
			item.setLocalViewId(localKey);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Returns at least 1 even before any type is registered.
		return Math.max(1, itemTypes!=null?itemTypes.size():0);
	}
	
	@Override
	public BlockLine getItem(int position) {
		// Out-of-range positions yield errorFakeBlockLine instead of throwing; isValidItem detects
		// it.
		if(position < getCount() && position>=0){
			return super.getItem(position);
		}
		return errorFakeBlockLine;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getLocalViewId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only logged; the fake line is then bound.
		if(position>=getCount()){
			LogFactory.get().e(VerticalViewAdapter.class, "GetView Index is out of bound! Get view pos=" + position+", count=" + getCount());
		}
		
		boolean needCreate = false;
		BlockLine item = getItem(position);
		// A recycled view is reused only when its stored local id matches the row's id.
		if(convertView!=null){
			Object tag = convertView.getTag(R.id.block_local_id_tag);
			if(tag!=null && tag instanceof Integer){
				int localId = (Integer)tag;
				if(item.getLocalViewId() == localId){
					LogFactory.get().i(VerticalViewAdapter.class, "View and line are equals: view=" + localId+", line="+item.getLocalViewId());
				}else{
					LogFactory.get().i(VerticalViewAdapter.class, "Have view and id, but not equals: view=" + localId+", line="+item.getLocalViewId());
					needCreate = true;
				}
			}else{
				LogFactory.get().i(VerticalViewAdapter.class, "Have view, but no local id, need create");
				needCreate = true;
			}
		}else{
			LogFactory.get().i(VerticalViewAdapter.class, "no view, need create");
			needCreate = true;
		}
		VerticalItemView itemView;
		if(needCreate){
			itemView = item.getBlock().getView(viewFactory, item);
			disableDrawingCaches(itemView);
			LogFactory.get().i(VerticalViewAdapter.class, "Create view = " + VerticalItemView.logViewTypes(itemView));
		}else{
			itemView = (VerticalItemView)convertView;
			LogFactory.get().i(VerticalViewAdapter.class, "Set view = " + VerticalItemView.logViewTypes(itemView));
			// Old block data is cleared before setupView binds the new row.
			itemView.clearBlockData();
		}
		// If the block returns no view, the incoming convertView is returned unchanged.
		if(itemView!=null){
			item.getBlock().setupView(item, itemView);
			itemView.setTag(R.id.block_local_id_tag, item.getLocalViewId());
			convertView = itemView;
		}
		
		return convertView;
	}
	
	/**
	 * Turns off the drawing cache on the view and, recursively, on every descendant.
	 */
	public static void disableDrawingCaches(View view) {
		view.setDrawingCacheEnabled(false);
		if (view instanceof ViewGroup) {
			final ViewGroup viewgroup = (ViewGroup) view;
			for (int k = 0; k < viewgroup.getChildCount(); k++) {
				disableDrawingCaches(viewgroup.getChildAt(k));
			}
		}
	}
	
	public boolean isValidItem(BlockLine item) {
		// The fake line is matched by identity, not equals.
		return item != null && item!=errorFakeBlockLine;
	}
	
}
