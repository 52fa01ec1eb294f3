/*
 * Loads the signed-in user's certification data from the API and publishes it through LiveData.
 * The init block takes the API client and username from the application. refresh starts a
 * coroutine that fetches the result and cross-links its two lists by id. It then replaces the
 * LiveData value in one step, so observers only ever see a fully linked result.
 */
package com.obvotec.agylia.agylia.HomeActivity.Certification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.Data.Certification.CertificationResult
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import kotlinx.coroutines.launch
import retrofit2.await

class CertificateViewModel(application: Application) : AndroidViewModel(application) {
  private val papi : ApiClient
  private val userId : String

  init {
    val  agyliaApplication  = application as AgyliaApplication
    papi = ApiClient(agyliaApplication)
    userId = agyliaApplication.getUserSession().getUsername()
  }

  /**
   * Starts with an empty CertificationResult, so observers get a non-null value before the first
   * refresh finishes.
   */
  private val mutableCertificates = MutableLiveData<CertificationResult>(CertificationResult())
  val certificates: LiveData<CertificationResult> = mutableCertificates

  fun getUserid(): String {
      return userId
  }

  fun refresh() {
    viewModelScope?.launch {
      // An answer that fails or is empty (offline, a server error) leaves the list as it was.
      val certifications = try { papi.fetchCertifications(userId)?.await() } catch (e: Exception) { null } ?: return@launch

      // Pairs every certificate with every certification, O(n·m). Where certificationId matches
      // id, the title flows one way and the id and timestamp flow the other. If several
      // certificates match one certification, the last one in the list wins.
      for (certificate in certifications.certificates) {
        for (certification in certifications.certifications) {
          if (certificate.certificationId == certification.id) {
            certificate.certificationTitle = certification.name
            certification.certificationId = certificate.id
            certification.timestamp = certificate.timestamp
          }
        }
      }

      // viewModelScope runs on the main dispatcher, so setValue is called on the main thread as
      // LiveData requires.
      mutableCertificates.setValue(certifications)
    }
  }
}
