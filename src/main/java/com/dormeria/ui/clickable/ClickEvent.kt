package com.dormeria.ui.clickable

/** A click on an item of a list, handed to the view model. */
interface ClickEvent
