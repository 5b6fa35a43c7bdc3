/*
 * Shows a preference dialog listing the fixed LED colors as multi-choice rows, each row painted in
 * its own color. The adapter reads and writes check state directly in the shared
 * SettingsActivity.selectedColors array by row position, so that array needs at least as many
 * entries as colors. Tapping a row flips both its check mark and that array entry at once, while
 * OK only writes a number under this preference's key.
 */
package com.raltanor.xperialedmusic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

public class ColorPreference extends DialogPreference{
	
	/**
	 * Order matters: the index in this array is the row position used by the adapter and by
	 * selectedColors.
	 */
	static int[] colors = {LedColors.colorWhite, LedColors.colorRed, LedColors.colorBlue, LedColors.colorYellow,
		LedColors.colorDarkGreen, LedColors.colorCyan, LedColors.colorLime, LedColors.colorMagenta, LedColors.colorOrange,
		LedColors.colorOrangeRed, LedColors.colorSteel, LedColors.colorForestGreen, LedColors.colorSlate, LedColors.colorViolet};

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);
		ColorAdapter colorAdapter = new ColorAdapter();
		// Null listener: row taps are handled by each row's own click listener set in getView, not
		// by the dialog.
		builder.setAdapter(colorAdapter, null);
		builder.setPositiveButton( "OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int button){
				SharedPreferences prefs = getSharedPreferences();
				SharedPreferences.Editor editor = prefs.edit();
				// Stores a value from 0 to 99999 under this preference's key; the chosen colors
				// themselves are not written here.
				editor.putInt(getKey(), (int) (Math.random() * 100000));
				editor.commit();
				
			}
		});

	}
	
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}

	public class ColorAdapter extends BaseAdapter{
		
		
		
		
		private boolean isSelected(int position){
			return SettingsActivity.selectedColors[position];
		}
		
		private void setSelected(int position, boolean selected){
			SettingsActivity.selectedColors[position] = selected;
		}

		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Object getItem(int position) {
			return colors[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row still gets its color, check state and a fresh listener bound to the
			// new position below.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(android.R.layout.select_dialog_multichoice, parent, false);
				
			}
			if(convertView != null){
				CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
				textView.setBackgroundColor(colors[position]);
				textView.setChecked(isSelected(position));
			}
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					System.out.println("Position of view: " + position);
					CheckedTextView textView = (CheckedTextView) v.findViewById(android.R.id.text1);
					if(textView.isChecked()){
						textView.setChecked(false);
						setSelected(position, false);
					}
					else{
						textView.setChecked(true);
						setSelected(position, true);
					}
					
				}
				
			});
			return convertView;
		}
	}

	
}
