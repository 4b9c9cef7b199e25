/*
 * Lists sound names and marks the one currently chosen by making that row's sound_list_Img
 * visible. Each getView reads the chosen name from private shared preferences and looks it up in
 * the SOUND_FILE_LIST string array. The row at that index is checked and every other row is
 * unchecked. Row positions must therefore follow the order of that resource array, whatever
 * textItems holds.
 */
package com.dorrono.ecsdk.ui.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.ecsdk.ui.R;

import java.util.Arrays;

/**
 * Adapter class for showing sound list and manage sound setting
 */
public class ECSoundListAdapter extends ArrayAdapter<String> {
	
	////CONSTANTS-----------------------------------------------------------------------------------
	
	public static final String PREFS_KEY = "SOUND_PREF_STRING";
	public static final String PREFS_NAME = "SOUND_PREF";
	
	public String getSoundPrefs() {
		SharedPreferences mPrefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to "notification" when nothing is stored; a stored name missing from
		// SOUND_FILE_LIST gives index -1, so no row is checked.
		return mPrefs.getString(PREFS_KEY, "notification");
	}
	
	////FIELDS--------------------------------------------------------------------------------------
	
	//which LabelledImages are checked
	public View uncheckImage = null;
	private String[] textItems;
	private Drawable[] imageItems;
	private ImageView rowIcon;
	private TextView rowText;
	
	////LIFECYCLE-----------------------------------------------------------------------------------
	
	//constructor
	public ECSoundListAdapter(Context context,
							  int resource,
							  String[] textItems,
							  Drawable[] imageItems) {
		super(context, resource, textItems);
		this.textItems = textItems;
		this.imageItems = imageItems;
	}
	
	@Override
	public int getCount() {
		// The count comes from textItems, so imageItems must be at least as long for getImageItem
		// to stay in range.
		return textItems.length;
	}
	
	@Override
	public String getItem(int i) {
		return textItems[i];
	}
	
	public Drawable getImageItem(int i) {
		return imageItems[i];
	}
	
	@Override
	public View getView(final int position, View listItemView, ViewGroup parent) {
		// check for recycled views
		if (listItemView == null) {
			// Always inflates row_sound_settings, not the resource id given to the constructor.
			listItemView = ((LayoutInflater) getContext()
												 .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
												 .inflate(R.layout.row_sound_settings, parent, false);
		}
		
		String[] soundList = getContext().getResources().getStringArray(R.array.SOUND_FILE_LIST);
		String pref = getSoundPrefs();
		int index = Arrays.asList(soundList).indexOf(pref);
		// Only the matching row is made visible here. Other rows are hidden, since a recycled view
		// keeps the visibility from its previous row.
		if (position == index) {
			checkedImage(listItemView);
		}
		else {
			unCheckedImage(listItemView);
		}
		String item = getItem(position);
		Drawable image = getImageItem(position);
		// These fields hold only the views of the row bound last, since every call overwrites
		// them.
		rowIcon = listItemView.findViewById(R.id.sound_list_Img);
		rowText = listItemView.findViewById(R.id.sound_list_tv);
		rowText.setText(item);
		
		return listItemView;
	}
	
	public void checkedImage(View item) {
		ImageView ivTemp = item.findViewById(R.id.sound_list_Img);
		// Only an INVISIBLE image is shown; a GONE one stays GONE, and unCheckedImage likewise
		// only hides a VISIBLE one.
		if (ivTemp.getVisibility() == View.INVISIBLE)
			ivTemp.setVisibility(View.VISIBLE);
	}
	
	public void unCheckedImage(View item) {
		ImageView ivTemp = item.findViewById(R.id.sound_list_Img);
		if (ivTemp.getVisibility() == View.VISIBLE)
			ivTemp.setVisibility(View.INVISIBLE);
	}
}
