/*
 * Certificates show in a RecyclerView built in code, with no layout file. onCreateView gives the
 * adapter the hosting BaseActivity and attaches it. onViewCreated gets CertificateViewModel,
 * observes its certificates, and pushes each result's list into the adapter. It then asks the
 * model to refresh.
 */
package com.obvotec.agylia.agylia.HomeActivity.Certification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.databinding.adapter.CertificateDataAdapter
import com.obvotec.agylia.agylia.BaseActivity

/**
 * The signed-in user's certificates (LoginController.openCertificates): CertificateViewModel's list
 * through CertificateDataAdapter; a tap opens the certificate's PDF.
 */
class CertificatesFragment : Fragment() {
    private val certificates = CertificateDataAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast fails if the host is not a BaseActivity; the adapter gets its context before
        // any data reaches it.
        certificates.addContext(activity as BaseActivity)
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = certificates
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = ViewModelProviders.of(this).get(CertificateViewModel::class.java)
        // Tied to viewLifecycleOwner, so the observer is dropped with the view and a recreated
        // view does not stack duplicate observers.
        model.certificates.observe(viewLifecycleOwner) { certificates.setCertificates(it.certificates) }
        // Called after observe is registered, so the refreshed list reaches the adapter.
        model.refresh()
    }
}
