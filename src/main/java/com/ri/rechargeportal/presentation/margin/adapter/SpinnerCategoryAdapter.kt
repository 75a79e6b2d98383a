/*
 * An ArrayAdapter of category names using the platform's dropdown layout. updateData swaps all its
 * items at once.
 */
package com.ri.rechargeportal.presentation.margin.adapter

import android.content.Context
import android.widget.ArrayAdapter

/** The service names of the My margins spinner. */
class SpinnerCategoryAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, items) {

    fun updateData(categories: List<String>) {
        // ArrayAdapter uses the list passed in as its store, so clear also empties the caller's
        // ArrayList.
        clear()
        addAll(categories)
        notifyDataSetChanged()
    }
}
