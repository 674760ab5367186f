/*
 * ArrayAdapter for the environment switcher list. Each row shows the name of the Environment at
 * its position.
 */
package com.lordedex.massiv.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import environment.Environment
import com.gigcarshare.R

class EnvironmentAdapter(
    private val context: Activity,
    private val environments: ArrayList<Environment>
) : ArrayAdapter<Environment?>(
    context, R.layout.switcher_menu_option_row, environments
) {
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        // A new row is inflated on every call, and the passed view is not reused.
        val rowView = inflater.inflate(R.layout.switcher_menu_option_row, null, true)
        val textView = rowView.findViewById<View>(R.id.tv_environment) as TextView
        // Reads from the same list given to the ArrayAdapter, so both see the same items.
        textView.text = environments[position].name
        return rowView
    }

}
