/*
 * Backs a RecyclerView with a flat list of vertical UI lines, each with a view type that is a
 * local id BlockFactory decodes into item type, item count, text visibility and line type. View
 * holders are created by the block controller that the factory returns for the item type. Binding
 * hands each line its holder and position, so blocks can refresh their own ranges. Stable ids are
 * assigned to lines on first request, and onItemsVisible lets at most one visible line show video.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.axhive.logging.LogFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.RoboGuice;

public class MainScreenRecyclerAdapter extends RecyclerView.Adapter<VerticalUiViewHolder> {

	private ArrayList<VerticalUiLine> allLines;
	private BlockFactory factory;
	private Context context;
	private LayoutInflater layoutInflater;

	private boolean randomizedCarouselScrollTimeout = false;
	private AtomicInteger idGenerator = new AtomicInteger(1);
	private VerticalUiLine errorFakeBlockLine;

	public ArrayList<VerticalUiLine> getAllLines() {
		return allLines;
	}

	@Override
	public int getItemViewType(int i) {
		// Out-of-range positions report -1 instead of throwing.
		if (i < 0 || i >= allLines.size()) {
			return -1;
		}

		return allLines.get(i).getType();
	}

	public MainScreenRecyclerAdapter(Context context,
			ArrayList<VerticalUiLine> allLines, BlockFactory factory) {
		super();

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.factory = factory;
		this.allLines = allLines;

		int carouselCellCount = 0;

		// The count is taken once at construction, so carousel cells added to the list later do
		// not change the choice.
		for (VerticalUiLine verticalUiLine : allLines) {
			if (BlockFactory.getLineTypeFromLocalId(verticalUiLine.getType()) == BlockFactory.LineTypes.TYPE_CAROUSEL_CELL) {
				carouselCellCount++;
			}
		}

		if (carouselCellCount > 1) {
			// With more than one carousel, each carousel controller returned in onCreateViewHolder
			// is given a randomized scroll timeout.
			randomizedCarouselScrollTimeout = true;
			LogFactory
					.get()
					.i(MainScreenRecyclerAdapter.class,
							"There are more than one carousel cells, using randomized scroll timeout");
		}

		RoboGuice.injectMembers(context, this);
	}

	@Override
	public void onBindViewHolder(VerticalUiViewHolder holder, int i) {
		VerticalUiLine vl = allLines.get(i);

		vl.setViewHolder(holder);
		vl.setPosition(i);

		holder.getController().updateUi(vl);
	}

	/*
	 * the view type is a local id that encodes item type, items count, text
	 * visibility and line type
	 */
	@Override
	public VerticalUiViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		// The int passed here is the view type from getItemViewType, not a position.
		int type = BlockFactory.getItemTypeFromLocalId(pos);
		int ratio = BlockFactory.getItemsCountFromLocalId(pos);
		boolean textVisible = BlockFactory.getTextVisibilityFromLocalId(pos);
		int lineType = BlockFactory.getLineTypeFromLocalId(pos);

		BlockItemController ic = factory.getOrCreateBlockControllerForType(type);

		if (ic instanceof CarouselBlockController) {
			if(randomizedCarouselScrollTimeout){
				((CarouselBlockController) ic).setRandomizedTimeout(true);
			}
		}
		
		return ic.createHolder(this, parent, type, lineType, ratio, textVisible);
	}

	@Override
	public int getItemCount() {
		return allLines.size();
	}

	@Override
	public long getItemId(int position) {
		VerticalUiLine line = allLines.get(position);

		// Id 0 marks a line without an id, and the first id handed out is 2 because the counter
		// starts at 1 and increments before returning.
		if (line.getId() == 0) {
			line.setId(idGenerator.incrementAndGet());
		}

		return line.getId();
	}

	public void onItemsVisible(final int first, final int last) {
		// This is the midpoint rounded down; for example, first 3 and last 6 gives (9 - 1) / 2 =
		// 4.
		final int center = (first + last - ((last - first) % 2)) / 2;

		int improove = 1;
		boolean hasVideo = false;
		int j = center;

		// search outwards from the center for the first line with a video
		while (!hasVideo && improove <= 2 * (last - first + 1)) {
			if (j >= first && j <= last) {
				final VerticalUiLine lane = allLines.get(j);
				hasVideo = lane.getController().hasVideo(lane);
			}
			if (!hasVideo) {

				if (improove % 2 == 0) {
					j += improove;
				} else {
					j -= improove;
				}

				improove++;
			}
		}

		// Only the line where the search stopped shows video, and if no line has video every
		// visible line is hidden.
		for (int i = first; i <= last; i++) {
			final VerticalUiLine lane = allLines.get(i);
			if (i == j && hasVideo) {
				lane.getController().showVideo(lane);
			} else {
				lane.getController().hideVideo(lane);
			}
		}
	}

	public void setErrorFakeBlockLine(VerticalUiLine fakeBlockLine) {
		this.errorFakeBlockLine = fakeBlockLine;
	}

	public boolean isValidItem(VerticalUiLine line) {
		// The check compares by identity, so only the exact line passed to setErrorFakeBlockLine
		// is rejected.
		return (line != null && line != errorFakeBlockLine);
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public Context getContext() {
		return context;
	}
}
