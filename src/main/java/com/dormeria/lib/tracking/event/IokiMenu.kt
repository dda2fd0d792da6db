/*
 * Drawer tap events as strings: each Item builds its event from its name, so account.tapped()
 * gives "menu_account_tapped".
 */
package com.dormeria.lib.tracking.event

/** The navigation drawer's events. */
object IokiMenu {
    val account = Item("account")
    val bookedRides = Item("booked_rides")
    val promoCodes = Item("promo_codes")
    val referrals = Item("referrals")
    val support = Item("support")
    val payment = Item("payment")

    class Item(private val name: String) {
        fun tapped() = "menu_${name}_tapped"
    }
}
