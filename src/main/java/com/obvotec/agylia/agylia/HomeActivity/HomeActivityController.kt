/*
 * Drives the home screen's navigation and content launching for a BaseActivity. checkUserInfo
 * refreshes the signed-in user's profile and then calls getFields, whose callback can lead to
 * showInvalidUserDialog. Catalogue items enter through openContent, which works out whether an
 * item is on disk, stale or online. It then routes the item to openCourse, viewContent, the
 * download fragment or a browser. viewContent picks a fragment or viewer by displayType and
 * otherwise falls back to openCataloqueItem and openFile, while performAction turns action URIs
 * into activities or fragments by scheme and DownloadFileFromURL saves a web file into the content
 * folder before handing it to openFile; every navigation uses the NavController found from
 * home_nav_fragment.
 */
package com.obvotec.agylia.agylia.HomeActivity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.ChatBotActivity
import com.obvotec.agylia.agylia.CustomUi.FullScreenVideoActivity
import com.obvotec.agylia.agylia.CustomUi.PDFViewer
import com.obvotec.agylia.agylia.Data.Attachment
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry
import com.obvotec.agylia.agylia.Data.User.UserProfile
import com.obvotec.agylia.agylia.HomeActivity.SeeAllFragment.SeeAllFragment
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.ImageFragment
import com.obvotec.agylia.agylia.LearnerPortalActivity
import com.obvotec.agylia.agylia.RealmDB
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.DeleteFileTask
import com.obvotec.agylia.agylia.download.Logger
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentCallback
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentService
import com.obvotec.agylia.agylia.services.CloudContent.ContentRequestResponse
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.obvotec.agylia.agylia.tincan.TincanContentActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.net.URL

class HomeActivityController(val homeActivity: BaseActivity): Serializable  {
    /**
     * Same object as homeActivity; it is only read below, so the two names are interchangeable.
     */
    private var home = homeActivity

    /**
     * Does nothing when no user is signed in. Otherwise the profile fetch is asynchronous: the
     * result is saved and passed to the activity, and only then are the fields fetched, so the
     * field check in GetFieldsCallback runs after the new profile has been saved.
     */
    fun checkUserInfo(function: Unit) {
        val application = homeActivity.application as AgyliaApplication
        if(application.getUserSession().isSignedIn()) {
            // we are signed in. Fetch userprofile from server to check if anything has changed.
            val api = ApiClient(home.agyliaApplication)
            val application = home.application as AgyliaApplication
            val username = application.getUserSession().getUsername()
            api.fetchUserProfile(username, object : Callback<UserProfile?> {
                override fun onResponse(call: Call<UserProfile?>, response: Response<UserProfile?>) {
                    // An unsuccessful HTTP status is ignored without logging; only transport
                    // failures reach onFailure, which logs the username.
                    if(response.isSuccessful) {
                        (homeActivity.application as AgyliaApplication).getUserSession().saveUserProfileInfo(response.body()!!)
                        home.updateUserProfile(response.body()!!, home)
                        getFields()
                    }
                }

                override fun onFailure(call: Call<UserProfile?>, t: Throwable) {
                    Logger.getInstance().printLog("HomeActivityController", "Failed to fetch user information ${username}")
                }
            })
        }
    }

    /**
     * Fires an asynchronous fields request handled by GetFieldsCallback, which gets this
     * controller so it can open showInvalidUserDialog.
     */
    fun getFields() {
        val application = homeActivity.application as AgyliaApplication
        val api = ApiClient(application)
        api.fetchFields(GetFieldsCallback(application, this))
    }

    /**
     * Returns the first default entry with ref "focus" from the first configured item whose source
     * is "static", or null when either is absent. applicationConfig must already be loaded, or the
     * !! throws.
     */
    fun getFocusedTile(): HomeItemEntry? {
        val app = homeActivity.application as AgyliaApplication
        val home = app.applicationConfig!!.items?.firstOrNull {i -> i.source == "static"}
        if( home == null ) {
            return null
        }
        val focusedTile = home.defaultItems?.firstOrNull {e -> e.ref == "focus"}
        return focusedTile
    }

    /**
     * Opens the see-all fragment, passing the search text, the value set and the search type under
     * SeeAllFragment's own keys.
     */
    fun goToSeeAllSelected(search: String, set: Array<String>, searchType: Int) {
        val navController = Navigation.findNavController(homeActivity, ViewIds.home_nav_fragment)
        val bundle = Bundle()
        bundle.putInt(SeeAllFragment.positionKey, searchType)
        bundle.putString(SeeAllFragment.searchKey, search)
        bundle.putStringArray(SeeAllFragment.setKey, set)

        navController.navigate(ViewIds.see_all_fragment, bundle)
    }

    /**
     * Resolves the item's local path, registers the item with attachTo, then opens that path
     * through openFile.
     */
    fun openCataloqueItem(item: CatalogueItem) {
        var paths= item.filePath(this.homeActivity)
        item.attachTo(this.homeActivity.agyliaApplication)
        openFile(paths)
    }

    /**
     * Decides how to show a catalogue item. exists starts as whether the item's file is on disk,
     * and it is forced to false for online link items and for items whose stored copy is older;
     * the when then dispatches on the lowercased type.
     */
    fun openContent(item: CatalogueItem, latestVersion: Boolean) {
        var filePath= item.filePath(this.homeActivity)
        val file = File(filePath)
        var exists = file.exists()
        val type = item.type

        // Check if this exists online.
        if(type == CatalogueItem.CatalogueItemType.linkType && homeActivity.isOnline()) {
            exists = false
        }

        // If newest version is not on disk we need to delete the old revision.
        if(latestVersion) {
            // Compares with the stored copy of the same id: stored version 2 against item version
            // 3 passes the old file to DeleteFileTask and forces exists to false, so the branches
            // below treat the item as not downloaded. With no stored copy, or with an equal or
            // newer stored version, exists is left unchanged.
            val oldItem = (homeActivity.application as AgyliaApplication).realmDB.getItemDownViaIdOrNull(item.id)
            if(oldItem != null && oldItem.version < item.version) {
                val task = DeleteFileTask(homeActivity.applicationContext)
                task.execute(item.contentUrl(homeActivity.applicationContext), item)
                exists = false
            }
        }

        val navController = Navigation.findNavController(this.homeActivity, ViewIds.home_nav_fragment)
        val bundle = Bundle()
        bundle.putString("catalogueItemId", item.itemKey)
        // item.type must be non-null. It is lowercased before matching, so "File" and "file" both
        // take the first branch, and the other branches match only if the lowercased type equals
        // the CatalogueItemType constants.
        when (item.type!!.lowercase())
        {
            "file"->
            {
                // Audio and video files go to the player unless the file name contains
                // package.zip; such a file is launched as a course through openCourse with the
                // on-disk flag.
                if (item.displayType == "Audio" || item.displayType == "Video")
                {
                    if (!item.fileName.contains("package.zip"))
                    {
                        viewContent(item, false)
                    }
                    else
                    {
                        openCourse(item, exists)
                    }
                }
                else
                {
                    // Other file types are downloaded first when they are missing or stale, and
                    // the download fragment is then shown for the item key in bundle.
                    if (!exists)
                    {
                        val downloadService = homeActivity.agyliaApplication.downloadManager
                        // The item is queued first (its state saved as QUEUED), so the download
                        // fragment, which finds the item by catalogueItemId, shows its progress.
                        downloadService.addDownloadTask(item, true)
                        navController.navigate(ViewIds.download_fragment, bundle)
                    }
                    else
                    {
                        viewContent(item, false)
                    }
                }
            }
            CatalogueItem.CatalogueItemType.linkType->
            {
                // A vimeo link falls back to the local full-screen player only while offline,
                // starting at time 0. Online, and for every other link, the URL goes to whatever
                // app handles ACTION_VIEW.
                if(item.url.contains("vimeo") && !homeActivity.isOnline()) {
                    openFullScreenVideo(item, filePath, 0)
                }
                else {
                    val uri = Uri.parse(item.url)
                    val launchBrowser = Intent(Intent.ACTION_VIEW, uri)

                    item.attachTo(homeActivity.agyliaApplication)
                    homeActivity.startActivity(launchBrowser)
                }
            }
            // Courses and content packages go straight to openCourse with the computed exists
            // flag.
            CatalogueItem.CatalogueItemType.courseType, CatalogueItem.CatalogueItemType.contentType-> openCourse(item, exists)
            else -> return
        }
    }

    /**
     * Launches TincanContentActivity and registers the item before each launch. A downloaded item
     * starts offline from its local contentUrl. Otherwise, when online, the cloud service is asked
     * for download URLs and the activity starts online from the course URL in onCourseReady. When
     * the item is both offline and not downloaded, nothing happens.
     */
    fun openCourse(item: CatalogueItem, isDownloaded: Boolean) {
        if(isDownloaded) {
            item.register(homeActivity.agyliaApplication)
            val intent = Intent(homeActivity, TincanContentActivity::class.java)
            intent.putExtra("ITEMID", item.id)
            intent.putExtra("STARTURL", item.contentUrl(homeActivity.applicationContext))
            intent.putExtra("LAUNCH_MODE", "offline")
            homeActivity.startActivity(intent)
        }
        else {
            if(homeActivity.isOnline()) {
                val cloudService = CloudContentService(homeActivity.agyliaApplication)
                cloudService.fetchItemDownloadUrls(item, object: CloudContentCallback {
                    override fun onFileReady(name: String, url: String, requestResponse: ContentRequestResponse) {
                        TODO("Not yet implemented")
                    }
                    override fun onAttachmentReady(
                        attachment: Attachment,
                        name: String,
                        url: String,
                        host: String,
                        requestResponse: ContentRequestResponse
                    ) {
                    }
                    // Uses the item passed back by the service, which shadows the outer parameter.
                    override fun onCourseReady(item: CatalogueItem, requestResponse: ContentRequestResponse) {
                        val url = requestResponse.getCourseUrl(item)
                        item.register(homeActivity.agyliaApplication)
                        val intent = Intent(homeActivity, TincanContentActivity::class.java)
                        intent.putExtra("ITEMID", item.id)
                        intent.putExtra("STARTURL", url)
                        intent.putExtra("LAUNCH_MODE", "online")
                        homeActivity.startActivity(intent)
                    }
                },false)
            }
        }
    }

    /**
     * Opens a local file through the app's FileProvider with an ACTION_VIEW intent that grants
     * read permission. It first looks for an exact absolute-path match among the direct children
     * of filesDir/content. If there is no match, or the match cannot be shared, it builds the URI
     * from fileUri itself. The activity result is set to cancelled at the start and set to OK with
     * the intent just before each launch.
     */
    fun openFile(fileUri: String) {
        // This custom action is replaced by ACTION_VIEW before either launch below.
        val action = "${homeActivity.packageName}.ACTION_RETURN_FILE"
        // Setup the shared intent
        val shareIntent = Intent(action)

        val baseDir = homeActivity.filesDir
        val path = File(baseDir, "content")
        val dir = path.listFiles()
        var selectedPath: Uri? = null
        var myFile: File? = null
        homeActivity.setResult(Activity.RESULT_CANCELED, null)

        // Only direct children of content are compared, by exact absolute path; a file in a
        // subfolder, or one given by a relative path, never matches and goes to the else branch.
        for (i in dir.indices) {
            if (fileUri == dir[i].absolutePath)
            {
                myFile = File(dir[i].absolutePath)
            }
        }

        if (myFile != null) {
            try {
                selectedPath = FileProvider.getUriForFile(
                    homeActivity,
                    homeActivity.packageName + ".fileprovider",
                    myFile!!
                )
            } catch (e: IllegalArgumentException) {
                // This failure leaves selectedPath null, so the else branch tries again with
                // fileUri.
                Log.e("File Selector", "The selected file can't be shared: $myFile")
            }

        }

        // If no app can view this type, this branch does nothing, whereas the fallback below shows
        // a toast.
        if (selectedPath != null) {

            try {
                shareIntent.setDataAndType(selectedPath, homeActivity.contentResolver.getType(selectedPath))
                shareIntent.action = Intent.ACTION_VIEW
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                homeActivity.setResult(Activity.RESULT_OK, shareIntent)
                homeActivity.startActivity(shareIntent)

            } catch (e: ActivityNotFoundException) {

            }

        } else {


            // Fallback: any path is offered to the FileProvider, and one outside its configured
            // roots throws IllegalArgumentException, so the method returns without launching.
            val siFile = File(fileUri)

            val  uri = try {
                FileProvider.getUriForFile(
                    homeActivity,
                    homeActivity.packageName + ".fileprovider",
                    siFile
                )
            } catch (e: IllegalArgumentException) {
                Log.e("File Selector", "The selected file can't be shared: $siFile")
                return
            }

            try {
                shareIntent.setDataAndType(uri, homeActivity.contentResolver.getType(uri))
                shareIntent.action = Intent.ACTION_VIEW
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                homeActivity.setResult(Activity.RESULT_OK, shareIntent)
                homeActivity.startActivity(shareIntent)

            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    homeActivity,
                    "No application installed to open this file type",
                    Toast.LENGTH_LONG
                ).show()
            }

        }
    }

    // Downloads a file into the content folder on a background thread, then opens it
    class DownloadFileFromURL(var controller: HomeActivityController): AsyncTask<String, String, String>()
    {
        /**
         * Both are set from params in doInBackground; filename stays empty until then.
         */
        var url: URL? = null
        var filename: String = ""

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Expects params[0] as the file name and params[1] as the URL, the order openWebfile
         * passes them. Returns the saved path, or returns null after logging any exception,
         * including a name that resolves outside the content folder.
         */
        override fun doInBackground(vararg params: String?): String? {
            try {
                url = URL(params[1])
                filename = params[0].toString()
                val baseFolder = controller.homeActivity.filesDir
                // mkdir returns true only when it creates the folder, so the log runs only on
                // first use; an existing folder is not an error.
                if (File(baseFolder, "content").mkdir()) {
                    Log.v("Message", baseFolder.toString())
                }

                val downloadPath = this.getDownloadPath(controller.homeActivity, filename)
                // Both paths are canonicalised, so segments such as .. are resolved before the
                // prefix check: "../a.pdf" resolves to filesDir/a.pdf, which lacks the content/
                // prefix and is rejected.
                val contentDir = File(getContentPath()).canonicalFile
                val targetFile = File(downloadPath).canonicalFile
                if (!targetFile.path.startsWith(contentDir.path + File.separator)) {
                    throw IllegalArgumentException("File name resolves outside the content folder: $filename")
                }
                File(downloadPath).createNewFile()

                // This connection is used only to read contentLength; the data comes from a second
                // connection opened by openStream.
                val connection = url!!.openConnection()
                connection.connect()
                val lengthOfFile = connection.contentLength

                // download the file
                val input = BufferedInputStream(
                    url!!.openStream(),
                    8192
                )

                // Write to download folder

                val output = FileOutputStream(this.getDownloadPath(controller.homeActivity, filename))

                val data = ByteArray(1024)

                var total = 0.toLong()

                var count = 0
                // The lambda assigns count and returns it, so the loop stops at the -1
                // end-of-stream marker and each pass writes exactly count bytes.
                while (({ count = input.read(data);count }()) != -1) {
                    total += count.toLong()
                    // publishing the progress....
                    publishProgress("" + (total * 100 / lengthOfFile).toInt())

                    output.write(data, 0, count)
                }

                output.flush()

                // closing streams
                output.close()
                input.close()

                return downloadPath

            } catch (e: Exception) {
                Log.e("Error: ", e.toString())
            }
            return null
        }

        /**
         * Ends with a slash, so getDownloadPath only appends the name: a.pdf becomes
         * filesDir/content/a.pdf.
         */
        fun getContentPath(): String {
            val baseDir = controller.homeActivity.filesDir

            val path = File(baseDir, "content")
            return "${path.absolutePath}/"
        }

        fun getDownloadPath(context: Context, name: String): String {
            return "${getContentPath()}${name}"
        }
        /**
         * Runs on the main thread and opens the downloaded file. The result is its path, or null
         * when the download failed, which opens nothing.
         */
        override fun onPostExecute(file_url: String?) {
            // open the Content
            if (file_url != null) {
                controller.openFile(file_url)
            }
        }
    }

    /**
     * Starts the full-screen player for the item at the given time; request code 1000 identifies
     * the return in the activity's result handling.
     */
    fun openFullScreenVideo(item: CatalogueItem, path: String, currentTime: Int) {
        val intent = Intent(homeActivity, FullScreenVideoActivity::class.java)
        intent.putExtra("ITEM", item.id)
        intent.putExtra("PATH", path)
        intent.putExtra("TIME", currentTime)
        homeActivity.startActivityForResult(intent,1000)
    }

    /**
     * Order matters: the file name goes first and the URL second, matching the indices read in
     * doInBackground. The download runs asynchronously, and the file opens when it finishes.
     */
    fun openWebfile(fileName: String, path: String) {
        DownloadFileFromURL(this).execute(fileName, path)
    }

    /**
     * Dispatches by URI scheme. A missing or unrecognised scheme, or a learner-portal or link URI
     * without loc, does nothing.
     */
    fun performAction(actionUri: String) {
        val uri = Uri.parse(actionUri)
        val navController = Navigation.findNavController(this.homeActivity, ViewIds.home_nav_fragment)
        if(uri.scheme == null) {
            return
        }
        // Schemes that launch an activity set this and reach the single startActivity at the end;
        // ce and forum return early.
        var launchIntent: Intent? = null
        if(uri.scheme == "learner-portal") {
            // Requires a saved profile and an application scope; the !! operators throw otherwise.
            val userProfile = (homeActivity.application as AgyliaApplication).getUserSession().getUserProfileFromRealm()
            val intent = Intent(homeActivity, LearnerPortalActivity::class.java)
            // getQueryParameter returns the decoded loc value; without loc the method returns
            // before launching.
            val loc = Uri.parse(uri.getQueryParameter("loc") ?: return)
            intent.putExtra("loc", loc.toString())
            intent.putExtra("key", homeActivity.agyliaApplication.applicationScope!!.apiKey)
            intent.putExtra("host", homeActivity.agyliaApplication.applicationScope!!.host)
            intent.putExtra("user", userProfile!!.username)
            launchIntent = intent
        }
        else if(uri.scheme == "ce") {
            val cid = uri.host
            val service = homeActivity.realmDB
            val card = service.getCatalogItemViaIdOrNull(cid!!) ?: return
            // homeActivity must be a HomeActivity here; the casts throw otherwise.
            val db = RealmDB((homeActivity as HomeActivity).agyliaApplication)
            try {
                // If the card has a fetched entry, the base item for that entry's contentKey is
                // shown instead, and nothing is shown if that item is missing. Without an entry,
                // or on any exception, the card itself is shown. goToLandingPage is true, so
                // display types without their own fragment open the landing page.
                val entry = db.fetchEntries(card.id)
                if (entry != null) {
                    val item = db.getBaseCatalogueItemViaContentKey(entry.contentKey)
                    if (item != null) {
                        (homeActivity as HomeActivity).controller.viewContent(item, true)
                    }
                } else {
                    (homeActivity as HomeActivity).controller.viewContent(card, true)
                }
            } catch (e: Exception) {
                (homeActivity as HomeActivity).controller.viewContent(card, true)
            }

            return
        }
        else if(uri.scheme == "forum") {
            // First check if we are signed in
            val application = homeActivity.application as AgyliaApplication
            // Only signed-in users reach the forum fragment, which gets the whole action URI and
            // the API key; the key is null when there is no application scope.
            if(application.getUserSession().isSignedIn()) {
                val args = Bundle()
                args.putString("uri", actionUri)
                args.putString("secret", homeActivity.agyliaApplication.applicationScope?.apiKey)
                navController.navigate(ViewIds.forum_fragment, args)
            }
            else {
                Toast.makeText(homeActivity, StringIds.not_signed_in, Toast.LENGTH_LONG).show()
            }
            return
        }
        else if(uri.scheme == "link") {
            launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("loc") ?: return))
        }
        else if(uri.scheme == "chatbot") {
            val application = homeActivity.application as AgyliaApplication
            // Requires a saved profile, or the !! below throws; the chat activity gets the
            // profile's username and forname and the full action URI.
            val userProfile = application.getUserSession().getUserProfileFromRealm()

            val pars = bundleOf("uri" to actionUri,
                "name" to userProfile!!.forname,
                "userid" to userProfile!!.username)
            val launchChat = Intent(homeActivity, ChatBotActivity::class.java)
            launchChat.putExtra("uid", userProfile.username)
            launchChat.putExtra("name", userProfile.forname)
            launchChat.putExtra("uri", actionUri)
            launchIntent = launchChat
        }

        if(launchIntent != null) {
            homeActivity.startActivity(launchIntent)
        }
    }


    private val writeRequestCode = 43
    /**
     * Picks a destination by displayType. Task, Event, Curriculum and Audio set viewId and reach
     * the single navigate at the end. Video and every other type navigate or launch inside their
     * own branch and return.
     */
    fun viewContent(item: CatalogueItem, goToLandingPage: Boolean) {
        val navController = androidx.navigation.Navigation.findNavController(this.homeActivity, ViewIds.home_nav_fragment)
        val bundle = bundleOf("catalogueItemId" to item.itemKey)
        var viewId = ViewIds.video_fragment
        when(item.displayType) {
            "Task" -> { viewId = ViewIds.task_fragment}
            "Event" -> {viewId = ViewIds.event_fragment}
            "Curriculum" -> {viewId = ViewIds.curriculum_fragment}
            "Audio" -> {viewId = ViewIds.audio_fragment}
            "Video" -> {
                // A Video whose file name contains package.zip opens the landing page instead of
                // the player, whatever goToLandingPage says.
                viewId = if(!item.fileName.contains("package.zip")) {
                        ViewIds.video_fragment
                    } else {
                        ViewIds.landing_page_fragment
                    }
                navController.navigate(viewId, bundle)
                return
            }
            else -> {
                // With goToLandingPage set, every remaining type opens the landing page. Without
                // it, PDF and Image open local viewers, and anything else goes to
                // openCataloqueItem, which hands the file to an external app through openFile.
                if(goToLandingPage) {
                    navController.navigate(ViewIds.landing_page_fragment, bundle)
                }
                else {
                    if(item.displayType == "PDF") {
                        item.attachTo(this.homeActivity.agyliaApplication)
                        val filePath = item.filePath(this.homeActivity)
                        val intent = Intent(this.homeActivity, PDFViewer::class.java)
                        intent.putExtra("FILE", filePath)
                        intent.putExtra("TITLE", item.name)
                        homeActivity.startActivity(intent)
                    }
                    else if(item.displayType == "Image") {
                        item.attachTo(this.homeActivity.agyliaApplication)
                        val filePath = item.filePath(this.homeActivity)
                        val imageBundle = Bundle()
                        imageBundle.putString(ImageFragment.pathKey, filePath)
                        navController.navigate(ViewIds.image_fragment, imageBundle)
                    }
                    else {
                        openCataloqueItem(item)
                    }
                }
                return
            }
        }
        navController.navigate(viewId, bundle)
    }

    /**
     * Reached from GetFieldsCallback when the saved profile fails the field check. The OK button
     * opens the profile fragment with go_to_edit set to true; with no other button, dismissing the
     * dialog leaves the user where they are.
     */
    fun showInvalidUserDialog() {
        val builder = AlertDialog.Builder(homeActivity)

        var dialog = builder.setTitle("Missing Information")
            .setMessage("You are missing some required profile information. Please provide the missing information now.")
            .setPositiveButton("OK") { dialog, which ->
                val navController = Navigation.findNavController(homeActivity, ViewIds.home_nav_fragment)
                val bundle = Bundle()
                bundle.putBoolean("go_to_edit", true)
                navController.navigate(ViewIds.profile_fragment, bundle)
            }.create()
        dialog.show()
    }
}
