package com.garvotor.outsdk.pay.component;

import android.view.View;

/**
 * Builds and styles a PaySelectorGrid's items and hears the pick. styleGridItem restyles an item
 * that is no longer picked; a true return from either call means the grid need do no more.
 */
public interface PaySelectorListener {
	View createDenominationView(View convertView, String item, int index);

	boolean styleGridItem(View view);

	boolean onDenominationSelected(View view, String item, int index);
}
