/*
 * Shows one TextView row per entry in the given list. Each entry is used as a translation key when
 * its row is bound, so the rows follow the app's language at display time.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.LoginFlow.LoginController
import com.obvotec.agylia.agylia.R

/** The lines of an order file (legal-info, user-info) as a list, in the app's language. */
class ConfigListAdaptor(private val loginController: LoginController, private val lines: List<String>) :
    RecyclerView.Adapter<ConfigListAdaptor.LineHolder>() {

    class LineHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineHolder {
        /**
         * The root of list_text_row must be a TextView; the cast fails for any other root.
         */
        return LineHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_text_row, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: LineHolder, position: Int) {
        holder.text.text = loginController.activity.translate(lines[position])
    }

    override fun getItemCount(): Int {
        return lines.size
    }
}
