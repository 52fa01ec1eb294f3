/*
 * Shows one row per non-hidden field, then a single submit row. A watcher on each text box
 * records, under the field name in the shared registerValues map, only values that differ from the
 * stored profile. The submit row hands that map to the fragment. When a row is bound, an edited
 * value takes precedence over the profile's, so edits survive scrolling.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.User.UserProfile
import com.obvotec.agylia.agylia.LoginFlow.EditProfileFragment
import com.obvotec.agylia.agylia.R

/**
 * The profile's fields that the user sees, one text box each with the user's value, and the submit
 * button below them; changed values go into the edit's values under the field's name, and submit
 * sends them (EditProfileFragment.updateUserValue).
 */
class EditProfileAdaptor(
    private val context: Context,
    private val user: UserProfile?,
    private val fragment: EditProfileFragment,
    fields: Field,
    private val registerValues: LinkedHashMap<String, Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filtered once, so positions index shown, not fields.
     */
    private val shown = fields.fields.filter { !it.isHidden() }

    inner class FieldHolder(view: View) : RecyclerView.ViewHolder(view), TextWatcher {
        val layout: TextInputLayout = view.findViewById(R.id.field_layout)
        val value: EditText = view.findViewById(R.id.field_value)
        var name = ""

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Compared as strings, with a missing profile value read as "". The bind's own setText
            // of the stored value therefore records nothing, and an entry once put is not removed
            // here.
            if (s.toString() != user?.profile?.get(name)?.toString().orEmpty()) {
                registerValues[name] = s.toString()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The layout id doubles as the view type; every position from shown.size on is the submit
        // row.
        return if (position < shown.size) R.layout.field_row else R.layout.submit_row
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)
        if (viewType == R.layout.submit_row) {
            view.setOnClickListener {
                // Disabled before sending, so further taps do nothing.
                it.isEnabled = false
                fragment.updateUserValue(registerValues)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }
        val holder = FieldHolder(view)
        // One watcher per holder, added once. It writes under name, which bind sets before
        // setText, so the callback fired by setText files the text under the newly bound field.
        holder.value.addTextChangedListener(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FieldHolder) {
            holder.name = shown[position].name()
            holder.layout.hint = (context as BaseActivity).translate(shown[position].label())
            holder.value.setText(registerValues[holder.name]?.toString() ?: user?.profile?.get(holder.name)?.toString())
        }
    }

    override fun getItemCount(): Int {
        // The +1 is the submit row.
        return shown.size + 1
    }
}
