package com.raltanor.counting;

import android.graphics.Bitmap;

import java.util.Iterator;

/**
 * Counts how many pixels of a bitmap have each colour.
 */
public class ColorCounter extends Counter<Integer> {

	public ColorCounter(Bitmap bitmap){
		for(int x = 0; x < bitmap.getWidth(); x++){
			for(int y = 0; y < bitmap.getHeight(); y++){
				increment(bitmap.getPixel(x, y));
			}
		}
	}

	/**
	 * The colour that most pixels have.
	 */
	public int getDominantColor(){
		// Starts at 0 (transparent), so an empty bitmap gives 0. The strict greater-than means a
		// tie keeps the colour already leading.
		int dominant = 0;
		Iterator<Integer> colors = keyIterator();
		while(colors.hasNext()){
			Integer color = colors.next();
			if(count(color) > count(dominant)){
				dominant = color;
			}
		}
		return dominant;
	}
}
