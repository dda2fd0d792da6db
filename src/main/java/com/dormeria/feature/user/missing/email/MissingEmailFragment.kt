// Entry point that NavigationFragmentFactory names; the owning area fills in the screen.
package com.dormeria.feature.user.missing.email

import androidx.fragment.app.Fragment

class MissingEmailFragment : Fragment()

fun createMissingEmailFragment(): Fragment = MissingEmailFragment()
