/*
 * Shows one field_row per FieldEntry, hidden ones included, keyed by label rather than name. Each
 * holder is its own TextWatcher. Text that differs from the stored value is reported to the
 * fragment, which is then asked to check the form again. Binding restores the stored value, so
 * typed text survives recycling.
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
import com.obvotec.agylia.agylia.R

/**
 * The registration form's fields, one text box each under its label; what is typed goes into the
 * form's values under the label, and the form checks itself again.
 */
class RegisterFieldsAdaptor(
    private val context: Context,
    private val fragment: RegisterFragment,
    private val field: Field,
    private val registerValues: LinkedHashMap<String, Any>
) : RecyclerView.Adapter<RegisterFieldsAdaptor.FieldHolder>() {

    inner class FieldHolder(view: View) : RecyclerView.ViewHolder(view), TextWatcher {
        val layout: TextInputLayout = view.findViewById(R.id.field_layout)
        val value: EditText = view.findViewById(R.id.field_value)
        var label = ""

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Compares the stored Any with the new text. A label with no entry reads null, so
            // binding an empty row reports "" once, while restoring an equal value reports
            // nothing.
            if (registerValues[label] != s.toString()) {
                fragment.updateRegisterFields(label, s.toString())
                fragment.checkFields()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldHolder {
        val holder = FieldHolder(LayoutInflater.from(context).inflate(R.layout.field_row, parent, false))
        holder.value.addTextChangedListener(holder)
        return holder
    }

    override fun onBindViewHolder(holder: FieldHolder, position: Int) {
        // Set before setText, because the watcher callback that setText fires must file the text
        // under this row's label.
        holder.label = field.fields[position].label()
        holder.layout.hint = (context as BaseActivity).translate(holder.label)
        holder.value.setText(registerValues[holder.label]?.toString())
    }

    override fun getItemCount(): Int {
        return field.fields.size
    }
}
