package com.lordedex.massiv.view

import android.content.Context
import com.gigcarshare.R

/** Keeps a margin on both sides of each page of a pager that shows part of its next page. */
class PageMarginDecoration(context: Context) :
    PresetSpacingDecoration(context.resources.getDimension(R.dimen.vehicle_type_item_margin).toInt())
