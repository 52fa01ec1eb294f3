/*
 * Displays certificates in a RecyclerView, one row per certificate showing its date and title, or
 * a single placeholder row when the list is null or empty. Call addContext before any binding or
 * tap, because the activity it stores supplies the placeholder text and starts the viewer.
 * setCertificates replaces the list and redraws every row. A tap on a row opens PDFRenderActivity
 * with the session username and the certificate id, and taps within a second of the last accepted
 * one are ignored.
 */
package com.example.databinding.adapter

import android.content.Intent
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.SafeClickListener
import com.obvotec.agylia.agylia.Data.Certification.Certificate
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PDFRenderActivity
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.databinding.TextPairBinding as CertificateItemLayoutBinding
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
class CertificateDataAdapter : RecyclerView.Adapter<CertificateDataAdapter.CertificateViewHolder>() {
    private var homeActivity: BaseActivity? = null
    private var certificates: MutableList<Certificate>? = null
    /**
     * Time of the last accepted tap, in elapsed-realtime milliseconds. It is shared by all rows,
     * so a tap on one row blocks taps on every row for a second.
     */
    private var lastClickTime = 0L
    override fun getItemCount(): Int {
        // Returns 1 for a null or empty list so that the placeholder row exists. Three
        // certificates give 3.
        return if (certificates != null && certificates!!.isNotEmpty()) certificates!!.size else 1
    }

    fun goToCertificate(cert: Certificate) {
        // Debounce rapid taps
        if (SystemClock.elapsedRealtime() - lastClickTime < 1_000) return
        lastClickTime = SystemClock.elapsedRealtime()
        // Requires addContext first, because casting a null application throws.
        val myApp = homeActivity?.application as AgyliaApplication
        val uid = myApp.getUserSession().getUsername()
        val webIntent = Intent(homeActivity, PDFRenderActivity::class.java)
        webIntent.putExtra("UID", uid)
        webIntent.putExtra("CERTID", cert.id)
        homeActivity?.startActivity(webIntent)
    }

    override fun onBindViewHolder(certificateViewHolder: CertificateViewHolder, i: Int) {
        // Placeholder row: it gets the message, no date and no click listener, also when recycled
        // from a certificate's row. It needs addContext to have been called first.
        if (certificates == null || certificates!!.isEmpty()) {
            certificateViewHolder.binding.setSubtitle(homeActivity!!.resources.getString(StringIds.no_certificates))
            certificateViewHolder.binding.setTitle(null)
            certificateViewHolder.itemView.setOnClickListener(null)
        } else {
            // The index is in range, since getItemCount equals the list size in this branch.
            val certificate = certificates!![i]
            // Locale.ROOT keeps parsing independent of the device locale, and the timestamp is in
            // UTC, its Z. A timestamp that doesn't match this pattern makes parse throw
            // ParseException.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(certificates!![i].timestamp)
            val df = DateFormat
                .getMediumDateFormat(certificateViewHolder.itemView.context)
            // Falls back to certificationTitle when title is null or empty.
            val name =
                if (certificate.title == null || certificate.title.isEmpty()) certificate.certificationTitle else certificate.title
            certificateViewHolder.binding.setSubtitle(name)
            if (certificates != null && certificates!!.isNotEmpty()) {
                certificateViewHolder.binding.setTitle(df.format(date))
                certificateViewHolder.itemView.setSafeOnClickListener {
                    goToCertificate(
                        certificate
                    )
                }
            }
        }
    }

    /**
     * Wraps the lambda in SafeClickListener and installs it, replacing any listener left on a
     * recycled row.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    fun addContext(baseActivity: BaseActivity) {
        homeActivity = baseActivity
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): CertificateViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = DataBindingUtil.inflate<CertificateItemLayoutBinding>(
            LayoutInflater.from(viewGroup.context), LayoutIds.certificate_item_layout,
            viewGroup, false
        )
        return CertificateViewHolder(binding)
    }

    /**
     * Keeps the binding so that onBindViewHolder can set the title and subtitle directly.
     */
    inner class CertificateViewHolder(binding: CertificateItemLayoutBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        val binding: CertificateItemLayoutBinding = binding
    }

    /**
     * Stores the list by reference, so later changes to it show only after another notify.
     * notifyDataSetChanged rebinds every row, which also swaps the placeholder for real rows.
     */
    fun setCertificates(certificates: ArrayList<Certificate>) {
        this.certificates = certificates
        notifyDataSetChanged()
    }
}
