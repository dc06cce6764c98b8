/*
 * Builds a screen with one checkbox row for each notification tag that oneSignalHelper.getTags
 * returns, and pushes the edited tags back through oneSignalHelper.sendTags when the user leaves.
 * Each checkbox carries its own tag entry, so a toggle changes that entry in place and needs no
 * separate save step. Leaving through the header back button or the system back button calls
 * sendTags first and then closes the screen.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.modules.OneSignalHelper;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

public class OneSignalTagsSetupActivity extends BaseActivity {
	@Inject
	private OneSignalHelper oneSignalHelper;
	
   @Inject 
    private UiCalculations uiCalculations;

	private ViewGroup itemsContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_signal_avtivity);
		 RelativeLayout headerLayout = (RelativeLayout)this.findViewById(R.id.header_layout);
         // The header layout may be missing from this layout, so height scaling is skipped rather
         // than risking a null dereference.
         if(headerLayout != null){
        	 uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);
         }
		
		String headerTitle = getString(R.string.one_signal_setup_title);
		TextView headerTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		headerTitleTextView.setText(headerTitle);
		findViewById(R.id.header_back_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Tags are sent before finish so that toggles made on this screen are
						// submitted on this exit path as well as on system back.
						oneSignalHelper.sendTags();
						finish();
					}
				});
		
		itemsContainer = (ViewGroup)findViewById(R.id.one_signal_items_layout);
		initialize();
	}

	@Override
	protected void onSave() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onRestore() {
	}
	
	@Override
	public void onBackPressed() {
		oneSignalHelper.sendTags();
		// sendTags runs before super, because super.onBackPressed finishes the activity.
		super.onBackPressed();
	}
	
	private void initialize() {
		ArrayList<SimpleEntry<String, Boolean>> oneSignalTags = oneSignalHelper.getTags();
		// A null list closes the screen at once. An empty list draws no rows, but the screen stays
		// open.
		if(oneSignalTags == null) {
			LogFactory.get().e(OneSignalTagsSetupActivity.class,
					"Fail to start, there is no items to configure.");
			finish();
		} else {
			LayoutInflater inflater = getLayoutInflater();
			// Clearing first means a second call rebuilds the rows instead of adding duplicates.
			itemsContainer.removeAllViews();
			for(SimpleEntry<String, Boolean> simpleEntry : oneSignalTags) {
				ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.one_signal_item_layout, null);
				uiManager.setDefaultFontForView(viewGroup);
				itemsContainer.addView(viewGroup);
				String title = oneSignalHelper.getTitle(simpleEntry.getKey());
				TextView labelTextView = (TextView)viewGroup.findViewById(R.id.one_signal_item_text);
				labelTextView.setText(title);
				CheckBox checkBox = (CheckBox)viewGroup.findViewById(R.id.one_signal_item_checkbox);
				// The initial state is set before the listener is attached, so loading the saved
				// value does not fire onCheckedChanged.
				checkBox.setChecked(simpleEntry.getValue());
				// The entry is stored on the view itself, so the listener can find the exact entry
				// object from the list that getTags returned.
				checkBox.setTag(simpleEntry);
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
						@SuppressWarnings("unchecked")
						SimpleEntry<String, Boolean> oneSignalTag = (SimpleEntry<String, Boolean>)checkBox.getTag();
						// This changes the shared entry in place. For example, unchecking a row
						// turns its value from true to false, and the following sendTags sees that
						// change.
						oneSignalTag.setValue(isChecked);
					}
				});
			}
		}
		
	}

}
