/*
 * Image button that shows one menu item's icon and title and, when clicked, runs that item's
 * action through the bound menu.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppConfig

class ActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var menu: Menu? = null
    private var selectedItem: MenuItem? = null

    /**
     * Does nothing until bindMenuItem has found an item. The action runs with flags set to 0.
     */
    private val clickListener = View.OnClickListener {
        selectedItem?.let {
            menu?.performIdentifierAction(it.itemId, 0)
        }
    }

    init {
        setOnClickListener (clickListener)

        // setPadding takes pixels, so the right padding is 16 or 24 pixels depending on the flag.
        if(AppConfig.shouldShowParkingCode)
            setPadding(0, 0, 16, 0)
        else
            setPadding(0, 0, 24, 0)

    }

    fun bindMenuItem(menu: Menu, id: Int) {
        this.menu = menu
        // If no item has this id, the icon and description become null and clicks do nothing.
        selectedItem = menu.findItem(id)
        setId(id)
        setImageDrawable(selectedItem?.icon)
        contentDescription = selectedItem?.title
    }
}
