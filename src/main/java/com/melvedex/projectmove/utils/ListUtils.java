/*
 * Switches a result list and its count label against a no-result label, and supplies a fixed
 * favourites category.
 */
package com.melvedex.projectmove.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.model.CategoryModel;

public class ListUtils {
	
	public static void showListView(final ListView listView, final TextView tv_no_result, final TextView tv_count) {
		listView.setVisibility(View.VISIBLE);
		tv_no_result.setVisibility(View.GONE);
		tv_count.setVisibility(View.VISIBLE);

	}

	public static void hideListView(final ListView listView, final TextView tv_no_result, final TextView tv_count) {
		listView.setVisibility(View.GONE);
		tv_no_result.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the count label's space, so neighbouring views do not
		// shift while the list is hidden.
		tv_count.setVisibility(View.INVISIBLE);
	}


    public static CategoryModel getFavouriteCategory() {

        // A new instance on each call, with id "0".
        return new CategoryModel("0", "Favorite");
    }
}
