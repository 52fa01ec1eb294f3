/*
 * Binds each session in the list's order: it formats the start, chooses the plural for the free
 * places and shows enrolment. Taps are reported to the fragment by session id only.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueSession
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PluralIds
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import java.text.DateFormat

/** An event's sessions, one row each: date, places left and the user's enrolment; a tap goes to the event screen. */
class EventSessionsAdapter(private val fragment: EventItemFragment, private val sessions: List<CatalogueSession>) :
    RecyclerView.Adapter<EventSessionsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(ViewIds.session_date)
        val places: TextView = view.findViewById(ViewIds.session_places)
        val status: TextView = view.findViewById(ViewIds.session_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.event_session_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val session = sessions[position]
        val context = holder.itemView.context
        // The start date must be set, or the !! throws; it is shown as a medium date with a short
        // time in the device's locale.
        holder.date.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(session.startDate!!)
        // The count picks the plural form and also fills its placeholder, so 1 and 3 can use
        // different phrasings.
        holder.places.text = context.resources.getQuantityString(PluralIds.places_left, session.availablePlaces, session.availablePlaces)
        // The user's last action on the session: Enrol once enrolled.
        holder.status.text = if (session.enrolmentStatus == CatalogueItem.ENROL) context.getString(StringIds.enrolled) else session.status
        holder.itemView.setOnClickListener { fragment.tapSession(session.id) }
    }

    override fun getItemCount(): Int = sessions.size
}
