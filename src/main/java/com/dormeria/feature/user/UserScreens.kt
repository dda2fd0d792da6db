/*
 * Small helpers shared by the user screens. They provide a lazily built view model, a long toast
 * for a TextRef, and a text-change listener that only reports the finished text.
 */
package com.dormeria.feature.user

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dormeria.textref.TextRef

/** This fragment's view model, made by [create] the first time. */
internal inline fun <reified VM : ViewModel> Fragment.viewModel(crossinline create: () -> VM): Lazy<VM> = lazy {
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        // The factory ignores modelClass and always calls create, so the cast throws a
        // ClassCastException if create returns an instance that is not of the requested class. The
        // provider keeps the result in the fragment's ViewModelStore, keyed by class.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(create())!!
    }).get(VM::class.java)
}

internal fun Fragment.showMessage(text: TextRef) {
    // The text is resolved against the fragment's context, and requireContext throws when the
    // fragment is not attached.
    Toast.makeText(requireContext(), text.resolve(requireContext()), Toast.LENGTH_LONG).show()
}

/** Calls [onChange] with the text after every edit. */
internal fun EditText.afterTextChanged(onChange: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) = onChange(s.toString())
})
