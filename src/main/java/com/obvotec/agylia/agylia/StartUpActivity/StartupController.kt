/*
 * Runs the app's startup as a chain of asynchronous callbacks. Showing the splash fragment
 * requests the theme and scope and starts the ecommerce service; the scope reply triggers the
 * service fetch, services trigger the config fetch, and the config triggers a SHA file lookup
 * followed by the resources zip download. Most steps move the splash progress bar (15, 30, 50, 70
 * or 80, 95), but only when the first fragment is a StartUpFragment. Results are kept in the
 * activity's Realm database, the application object and private preferences, and goToStartActivity
 * loads translations before leaving for the home screen.
 */
package com.obvotec.agylia.agylia.StartUpActivity

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentTransaction
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope
import com.obvotec.agylia.agylia.Data.Application.ApplicationService
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.OfflineActivity
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.Logger
import com.obvotec.agylia.agylia.download.ResourcesDownloadTask
import com.obvotec.agylia.agylia.download.ShaDownloadTask
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentAPIManager
import com.obvotec.agylia.agylia.services.CloudContent.ContentRequest
import com.obvotec.agylia.agylia.services.CloudContent.ContentRequestResponse
import com.obvotec.agylia.agylia.services.config.ConsulService2
import com.obvotec.agylia.agylia.services.config.ConsulServiceCallback
import com.obvotec.agylia.agylia.services.ecomsService.EcomsService
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the callback for every ConsulService2 request it starts, so each fetch result arrives
 * back in one of the overridden fetched methods below.
 */
class StartupController(activity: BaseActivity) : ConsulServiceCallback {

    /**
     * Host activity whose fragments, Realm database, preferences and application object every step
     * reads or writes.
     */
    var activity: BaseActivity
        internal set
    internal var consulService: ConsulService2

    init {
        this.activity = activity
        // The Consul endpoint comes from a string resource, so every fetch in this controller goes
        // to that one configured URL.
        this.consulService = ConsulService2(activity, activity.getString(StringIds.CONSUL_URL))
    }

    /**
     * Picks Localizable.strings when it exists and the language check passes, otherwise
     * replacement.strings; if neither applies, path stays null and the final !! throws, which
     * processTranslationFile catches to fall back to default translations.
     */
    private fun getTranslationFilePath(): String {
        val current = this.activity.resources.configuration.locale.language
        var path: String?
        val defaultFile = this.activity.filesDir?.absolutePath
        val localizableFile = defaultFile + "/locales.bundle/Localizable.strings"
        val langFile: File = File(localizableFile)
        path = null
        //1. check if translation file exists in Localizable.strings
        if (langFile.exists() && current != "EN") {
            path = langFile.absolutePath
        }
        else {
            //2. check if replacement file exists
            val replacementPath = this.activity.filesDir?.absolutePath
            val replacementDefaultFile = File(replacementPath + "/replacement.strings")
            if (replacementDefaultFile.exists()) {
                //2.5 load replacement default file
                path = replacementDefaultFile.absolutePath
            }
        }
        return path!!
    }
    /**
     * Second link of the chain, reached after fetchedScope; it saves the services before
     * fetchConfig so later steps can look up the "papi" service.
     */
    override fun fetchedService(services: List<ApplicationService>) {
        (this.activity.applicationContext as AgyliaApplication).initServices()
        // insertOrUpdate replaces existing rows with the same primary key instead of failing on
        // duplicates.
        this.activity.realmDB!!.realm.executeTransaction {
            it.insertOrUpdate(services)
            this.activity.realmDB!!.getApplicationService()
        }
        // Expects at least one fragment; the progress update is skipped when the first fragment is
        // something else, such as the loading fragment.
        when (this.activity.supportFragmentManager.getFragments()[0]) {
            is StartUpFragment -> {
                val frg = this.activity.supportFragmentManager.getFragments()[0] as StartUpFragment
                frg.progressBar!!.progress = 30
            }
        }


        consulService.fetchConfig(this)
    }

    /**
     * Third link: after storing and applying the config it reloads the scope from the application
     * and uses that scope to name the SHA file to fetch.
     */
    override fun fetchedConfig(config: ApplicationConfig) {
        this.activity.realmDB!!.storeApplicationConfig(config)
        (this.activity.applicationContext as AgyliaApplication).setConfig(config)
        this.activity.agyliaApplication.refresh()
        val scope = this.activity.agyliaApplication.loadScope()
        when (this.activity.supportFragmentManager.getFragments()[0]) {
            is StartUpFragment -> {
                val frg = this.activity.supportFragmentManager.getFragments()[0] as StartUpFragment
                frg.progressBar!!.progress = 50
            }
        }
        this.fetchSHAResources(scope)
    }

    /**
     * First link of the chain; the scope's env selects which services fetchServices returns.
     */
    override fun fetchedScope(scope: ApplicationScope) {
        when (this.activity.supportFragmentManager.getFragments()[0]) {
            is StartUpFragment -> {
                val frg = this.activity.supportFragmentManager.getFragments()[0] as StartUpFragment
                frg.progressBar!!.progress = 15
            }
        }
        (this.activity.applicationContext as AgyliaApplication).setScope(scope)
        consulService.fetchServices(this, scope.env)
    }

    /**
     * Deleting every stored theme before inserting keeps exactly one ApplicationTheme row in
     * Realm.
     */
    override fun fetchedTheme(theme: ApplicationTheme) {
        (this.activity.applicationContext as AgyliaApplication).setTheme(theme)
        this.activity.realmDB!!.realm.executeTransaction {
            it.delete(ApplicationTheme::class.java)
            it.insert(theme)
        }
    }

    /**
     * Final network step: the zip name is language, scope name and a fixed suffix, so language
     * "en" with scope name "demo" requests "en-demo-resources.zip".
     */
    fun downloadResources() {
        val scope = this.activity.agyliaApplication.applicationScope
        val fileName = this.activity.resources.configuration.locale.language + "-" + scope?.name + "-resources.zip"

        val request = ContentRequest(fileName, "agylia-app-resources")
        // Address and port come from the "papi" service saved in fetchedService; if that service
        // is missing, the !! throws before any request is made.
        val manager = CloudContentAPIManager(
            (this.activity.application as AgyliaApplication).getService("papi")!!.serviceAddress,
            (this.activity.application as AgyliaApplication).getService("papi")!!.servicePort,
            scope!!
        )

        manager.getDownloadUrl(request, object : Callback<ContentRequestResponse> {
            // A failure is only logged, so the startup chain stops here and the progress bar stays
            // where it was.
            override fun onFailure(call: Call<ContentRequestResponse>, throwable: Throwable) {
                Logger.getInstance().printLog("StartupController", "Fetched Resources Failed: "+ throwable.message.toString())
            }

            override fun onResponse(call: Call<ContentRequestResponse>, response: Response<ContentRequestResponse>) {
                if(response.isSuccessful()){
                    when(this@StartupController.activity.supportFragmentManager.getFragments()[0]){
                        is StartUpFragment->{
                            val frg  = this@StartupController.activity.supportFragmentManager.getFragments()[0] as StartUpFragment
                            frg.progressBar!!.progress = 95
                        }
                    }
                    val resourcesUrl = "https://" + response.body()!!.hosts[0] + response.body()!!.launch + "?access_token=" + response.body()!!.token + "&bypass_rewrite=true"
                    val downloadTask = ResourcesDownloadTask(activity, this@StartupController)
                    // The zip is saved under the fixed name "res.zip", and the task receives this
                    // controller so it can report back.
                    downloadTask.execute(resourcesUrl, "res.zip")
                }
                else{
                    Logger.getInstance().printLog("StartupController", "Download Resources unSuccessful: " + response.message())
                }
            }
        }
        )
    }

// Stores the path of the downloaded SHA file (or clears it) and continues the startup
fun downloadedResourcesSha (fileName : String?){

    // Any exception is only printed, so a failure in this method also stops the chain without
    // moving on to the resources download.
    try {

        if(fileName != null && fileName != "") {

            // The stored value is the full path inside the app's files directory, not just the
            // file name.
            val resourcesShapath = this.activity.filesDir.absolutePath + "/" + fileName
            val sharedPref = this.activity.getPreferences(android.content.Context.MODE_PRIVATE)
            with (sharedPref.edit()) {
                putString("RESOURCESSHA", resourcesShapath)
                // commit writes synchronously, so the path is saved before the resources download
                // starts.
                commit()
            }
            when(this.activity.supportFragmentManager.getFragments()[0]){
                is StartUpFragment->{
                    val frg  = this.activity.supportFragmentManager.getFragments()[0] as StartUpFragment
                    frg.progressBar!!.progress = 70
                }
            }
            this.downloadResources()
        }
        else{
            // A null string removes RESOURCESSHA, so no earlier SHA path survives a failed or
            // empty SHA download; the resources download still runs.
            this.activity.getPreferences(android.content.Context.MODE_PRIVATE).edit().putString("RESOURCESSHA", null).commit()
            this.downloadResources()
            // downloadResources only queues an asynchronous request, so this 80 is shown before
            // its callback later sets 95.
            when(this.activity.supportFragmentManager.getFragments()[0]){
                is StartUpFragment->{
                    val frg  = this.activity.supportFragmentManager.getFragments()[0] as StartUpFragment
                    frg.progressBar!!.progress = 80

                }
            }
            }
        }
    catch (e : Exception){
        e.printStackTrace()
        }
    }

    /**
     * Builds the same language-scope name as downloadResources but with a ".sha" suffix; a null
     * scope throws immediately on the !!.
     */
    fun fetchSHAResources (scope : ApplicationScope?){
        val shaFileName = this.activity.resources.configuration.locale.language + "-" + scope!!.name + "-resources.sha"
        val request = ContentRequest(shaFileName, "agylia-app-resources")
        val manager = CloudContentAPIManager(
            (this.activity.application as AgyliaApplication).getService("papi")!!.serviceAddress,
            (this.activity.application as AgyliaApplication).getService("papi")!!.servicePort,
            scope
        )


        manager.getDownloadUrl(request, object : Callback<ContentRequestResponse> {
            override fun onFailure(call: Call<ContentRequestResponse>, throwable: Throwable) {
                Logger.getInstance().printLog("StartupController", "Fetched sha Failed: "+ throwable.message.toString())

            }

            override fun onResponse(call: Call<ContentRequestResponse>, response: Response<ContentRequestResponse>) {

                    if(response.isSuccessful()){
                        val resourcesUrl = "https://" + response.body()!!.hosts[0] + response.body()!!.launch + "?access_token=" + response.body()!!.token + "&bypass_rewrite=true"
                        val downloadTask = ShaDownloadTask(activity, this@StartupController)
                        // Passes the response's ref as the second argument, unlike the resources
                        // task, which gets a fixed file name.
                        downloadTask.execute(resourcesUrl,response.body()!!.ref)
                    }
                    else{
                        // A non-success HTTP status is logged only; the resources download is not
                        // attempted on this path.
                        Logger.getInstance().printLog("StartupController", "Fetched sha unSuccessful: " + response.message())
                    }

            }
        }
        )


    }

    /**
     * Starts the main chain that continues in fetchedScope.
     */
    fun getScope(){

        consulService.fetchScope(this)
    }

    /**
     * Runs beside the scope chain; its result only reaches fetchedTheme and does not advance the
     * progress bar.
     */
    fun getTheme() {
        this.consulService.fetchTheme(this)
    }

    fun getServiceEcom() {
        EcomsService(this.activity.agyliaApplication).start()
    }

    fun goToOffline(){
        var intent = Intent(this.activity, OfflineActivity::class.java)
        this.activity.startActivity(intent)
    }

    /**
     * Only a StartupActivity loads translations, opens HomeActivity and finishes itself; any other
     * host activity chooses its own next screen through openNext.
     */
    fun goToStartActivity() {

        when(this.activity){
            is StartupActivity ->{
                this.processTranslationFile()
                var intent = Intent(activity, HomeActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }
            else -> {
                this.activity.openNext()
            }
        }

    }

    /**
     * Parses a strings file of lines shaped like "key" = "value"; into a map and hands it to the
     * application, using the default translations on any error.
     */
    fun processTranslationFile() {

        val keyValuePattern =
            Pattern.compile("^\\s*\"(.*)\"\\s*=\\s*\"(.*)\";\$", Pattern.MULTILINE)
        val translationFileContent = HashMap<String, String>()
        try {
            val translationFile = this.getTranslationFilePath()
            val inputStream = FileInputStream(translationFile)
            // The file is decoded as UTF-16, so a file saved in UTF-8 will not match the pattern
            // as expected.
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF16"))
            val fileContent = reader.use { it.readText() }

            val matcher = keyValuePattern.matcher(fileContent)

            while (matcher.find()) {

                // Keys drop quotes, line breaks and literal backslash-n pairs and are lowercased,
                // so a key written as Line\nTwo is stored as "linetwo"; a repeated key keeps the
                // last value.
                val key = matcher.group(1).replace(Regex("[\n\r\"]"), "").replace("\\n","").lowercase()
                // Values are stored unchanged, with any escape sequences left as written.
                val value = matcher.group(2)
                translationFileContent[key] = value
            }
            this.activity.agyliaApplication.storeTranslations(translationFileContent)
        } catch (e: Exception) {
            Log.v("Startup", e.toString() + " : processTranslationFile")
            this.activity.agyliaApplication.storeTranslations(this.activity.agyliaApplication.defaultTranslations())
        }

    }

    /**
     * Must run before the chain starts, since every progress update looks for the StartUpFragment
     * placed here.
     */
    fun showSplashScreen() {

        val ft: FragmentTransaction = this.activity.supportFragmentManager.beginTransaction()
        ft.replace(ViewIds.AGYLIA_CONTENT, StartUpFragment.newInstance())
        ft.commit()
        getTheme()
        getScope()
        getServiceEcom()
    }

    /**
     * Replacing the content with LoadingFragment means later chain callbacks find no
     * StartUpFragment and skip their progress updates.
     */
    fun showLoadingFragment() {
        val ft: FragmentTransaction = this.activity.supportFragmentManager.beginTransaction()
        ft.replace(ViewIds.AGYLIA_CONTENT, LoadingFragment.newInstance())
        ft.commit()
    }

}
