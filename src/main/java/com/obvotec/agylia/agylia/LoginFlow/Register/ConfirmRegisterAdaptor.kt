/*
 * Lists, as "label: value" rows, the entries of values whose label is also a key of fieldsMap, in
 * the insertion order of values. Labels are translated; values are shown as stored.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.R

/** The registration's values to confirm: each value the form maps to a field (so not the password), under its label. */
class ConfirmRegisterAdaptor(
    private val fragment: ConfirmRegisterFragment,
    fieldsMap: LinkedHashMap<String, String>,
    private val values: LinkedHashMap<String, String>
) : RecyclerView.Adapter<ConfirmRegisterAdaptor.ValueHolder>() {
    /**
     * Computed once at construction. For values {Name=Ann, Password=x} and a fieldsMap keyed only
     * by Name, there is one row, "Name: Ann".
     */
    private val labels = values.keys.filter { fieldsMap.containsKey(it) }

    class ValueHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueHolder {
        return ValueHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_text_row, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: ValueHolder, position: Int) {
        val label = labels[position]
        // The fragment must be attached, since fragment.activity is read on every bind and cast to
        // BaseActivity.
        holder.text.text = "${(fragment.activity as BaseActivity).translate(label)}: ${values[label]}"
    }

    override fun getItemCount(): Int {
        return labels.size
    }
}
