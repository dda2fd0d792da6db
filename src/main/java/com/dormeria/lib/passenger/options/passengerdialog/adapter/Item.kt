package com.dormeria.lib.passenger.options.passengerdialog.adapter

import com.dormeria.textref.TextRef

/** One choice of the passenger dialog. */
abstract class Item {
    abstract val text: TextRef
    abstract val selected: Boolean
}
