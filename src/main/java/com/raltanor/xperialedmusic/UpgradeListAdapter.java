/*
 * Supplies the rows of the dialog that SettingsActivity shows. Each row takes its label and icon
 * by position from two parallel arrays, and clicking the label opens a page chosen by that
 * position. Both arrays must be the same length, and their order must match the cases 0..3 below.
 */
package com.raltanor.xperialedmusic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class UpgradeListAdapter extends ArrayAdapter<String>{
	
	private final Activity activity;
	private final String[] labels;

    private final Integer[] icons;
    
    public UpgradeListAdapter(Activity activity,String[] labels, Integer[] icons) {

        super(activity, R.layout.single_list, labels);

        this.activity = activity;

        this.labels = labels;

        this.icons= icons;

    }
    @Override

    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // A new row is inflated on every call and the recycled view is not used, so each row gets
        // a click listener bound to its own position.
        View rowView= inflater.inflate(R.layout.single_list, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        
        txtTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch(position){
				
				case 0:
					try{
						Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
						activity.startActivity(intent);
					}catch(Exception e){
						activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/Example-Page/000000000000000")));
					}
					break;
				case 1:
					 Intent intentOne =  new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:ExamplePublisher"));
					 activity.startActivity(intentOne);
					break;
				case 2:
					activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.raltanor.ledmusiceffect")));
					break;
				case 3:
					activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.raltanor.xperialedmusicpro")));
					break;
				}
				
				
			}
		});

        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

        txtTitle.setText(labels[position]);

        imageView.setImageResource(icons[position]);

        return rowView;
    }

}
