/*
 * Downloads a branding package as a zip from a URL, unpacks it under the app's private files
 * directory, loads its manifest.json into an app-wide BrandingModel, and then serves image files
 * from that folder as drawables. fetchBranding drives the flow in order: it checks the cache
 * against the URL kept in PrefsStore, then downloads, writes, unzips, parses the manifest and
 * finally stores the URL. All state lives in the companion object, so the model, the folder and
 * the stored URL are shared across the process. clearBranding resets all three together.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.lordedex.massiv.model.BrandingModel
import com.lordedex.massiv.util.DownloadingFileAPI
import app.network.ApiClientBuilder
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

class BrandingManager {

    companion object {
        private val manifestPath = "/manifest.json"
        private val assetsZipPath = "/androidAssets.zip"
        private val brandingDir = "/RcBranding"
        private val urlKeyName = "rc_branding_url_key"

        /**
         * Held only in memory. After a process restart it stays null until readManifest runs again
         * through fetchBranding.
         */
        private var branding: BrandingModel? = null

        var brandingModel: BrandingModel?
            get() = branding
            set(value) {
                branding = value
            }

        /**
         * Every other path is built by appending to this root, which is why the path constants
         * begin with a slash. For example, a files dir X gives X/RcBranding and
         * X/RcBranding/manifest.json.
         */
        fun getBrandingRoot(context: Context): String {
            return context.filesDir.absolutePath + brandingDir
        }

        /**
         * Deleting the folder and removing the stored URL together means the next fetchBranding
         * cannot take the cached path, since isBrandingCached needs both.
         */
        fun clearBranding(context: Context) {
            val rootFolder = File(getBrandingRoot(context))
            if (rootFolder.exists()) {
                rootFolder.deleteRecursively()
            }
            branding = null
            removeStoredUrl(context)
        }

        /**
         * onComplete gets true when the manifest was served from cache or the archive was
         * downloaded and unpacked. On the cached path it runs synchronously before this method
         * returns; otherwise it runs from the Retrofit callback.
         */
        fun fetchBranding(context: Context, url: String, onComplete: (Boolean) -> Unit) {
            // A cache hit needs the same URL and a zip still on disk. The manifest is reread
            // because the in-memory model may have been lost.
            if (isBrandingCached(context, url)) {
                readManifest(context)
                onComplete(true)
                return
            }

            // The zip is written into the branding root itself, so that folder must exist before
            // FileOutputStream opens the file.
            ensureBaseDirectory(context)

            val rootFolder = getBrandingRoot(context)
            val zipPath = rootFolder + assetsZipPath

            val call =
                ApiClientBuilder(context).retrofit.create(DownloadingFileAPI::class.java).download(url)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        // writeBodyToFile returns the path on success and an empty string on a
                        // null body or a write error, so an empty result is the failure signal.
                        val writtenPath = writeBodyToFile(response.body(), zipPath)
                        if (writtenPath.isNotEmpty()) {
                            unzipToDirectory(context, zipPath, rootFolder + "/")
                        }
                        // unzipToDirectory deletes the zip when extraction throws, so checking
                        // that the zip still exists turns an unzip error into a false result.
                        val succeeded = writtenPath.isNotEmpty() && File(zipPath).exists()
                        if (succeeded) {
                            readManifest(context)
                            // The URL is stored only after success, so a failed download is
                            // retried on the next call instead of being treated as cached.
                            storeUrl(context, url)
                        }
                        onComplete(succeeded)
                    } else {
                        // An HTTP error status reports failure without touching files already on
                        // disk.
                        onComplete(false)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    onComplete(false)
                }
            })
        }

        private fun ensureBaseDirectory(context: Context) {
            val dir = File(getBrandingRoot(context))
            if (!dir.exists()) {
                // mkdir creates only the last level. That is enough here because Context.filesDir
                // creates the app files directory when it is read.
                dir.mkdir()
            }
        }

        /**
         * Copies the body in 4096-byte chunks. On an exception the partial file is deleted, so a
         * truncated zip never passes the exists check used by isBrandingCached and fetchBranding.
         */
        private fun writeBodyToFile(body: ResponseBody?, path: String): String {
            body ?: return ""
            var inputStream: InputStream? = null
            try {
                val input = body.byteStream()
                inputStream = input
                FileOutputStream(path).use { outputStream ->
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                }
                return path
            } catch (e: Exception) {
                print(e.suppressedExceptions)
                File(path).delete()
            } finally {
                // The body stream is closed whether or not the copy succeeded; the output stream
                // is closed by use.
                inputStream?.close()
            }
            return ""
        }

        /**
         * Each entry is extracted relative to targetDir, which fetchBranding passes with a
         * trailing slash so that entry names join directly into paths.
         */
        private fun unzipToDirectory(context: Context, zipPath: String, targetDir: String) {
            ensureBaseDirectory(context)
            try {
                val zipInputStream = ZipInputStream(FileInputStream(zipPath))
                // The separator is appended so that a sibling folder such as RcBrandingX cannot
                // pass the prefix check meant for RcBranding.
                val targetRoot = File(targetDir).canonicalPath + File.separator
                var entry = zipInputStream.nextEntry

                while (entry != null) {
                    val entryName = entry.name
                    // Skip entries that would be written outside the target directory
                    if (entryName != null && !File(targetDir + entryName).canonicalPath.startsWith(targetRoot)) {
                        entry = zipInputStream.nextEntry
                        continue
                    }
                    if (entry.isDirectory) {
                        // Directory entries are created under the branding root, which is the same
                        // folder as targetDir when fetchBranding is the caller.
                        entry.name?.let { ensureSubdirectory(context, it) }
                    } else {
                        val outputPath = targetDir + entry.name
                        val fileOutput = java.io.FileOutputStream(outputPath)
                        // Copies one byte per read call until the current entry signals its end
                        // with -1.
                        var data = zipInputStream.read()
                        while (data != -1) {
                            fileOutput.write(data)
                            data = zipInputStream.read()
                        }
                        zipInputStream.closeEntry()
                        fileOutput.close()
                    }
                    entry = zipInputStream.nextEntry
                }
                zipInputStream.close()
            } catch (e: Exception) {
                println(e)
                // Deleting the zip on any error makes fetchBranding report failure and stops
                // isBrandingCached from accepting this download later.
                File(zipPath).delete()
            }
        }

        /**
         * mkdir creates a single level, so a nested directory entry relies on its parent entry
         * appearing earlier in the archive.
         */
        private fun ensureSubdirectory(context: Context, name: String) {
            val subDir = File(getBrandingRoot(context) + "/" + name)
            if (!subDir.isDirectory) {
                subDir.mkdir()
            }
        }

        /**
         * When manifest.json is absent, brandingModel is left unchanged, so a package without a
         * manifest keeps whatever model was set before.
         */
        private fun readManifest(context: Context) {
            val manifestFile = File(getBrandingRoot(context) + manifestPath)
            if (!manifestFile.exists()) return
            val manifestJson =
                BufferedReader(InputStreamReader(FileInputStream(manifestFile), Charsets.UTF_8), 8192).use {
                    it.readText()
                }

            if (manifestFile.exists()) {
                brandingModel = Gson().fromJson(manifestJson, BrandingModel::class.java)
            }
        }

        private fun storeUrl(context: Context, url: String) {
            PrefsStore.getInstance(context).putString(urlKeyName, url)
        }

        private fun removeStoredUrl(context: Context) {
            PrefsStore.getInstance(context).remove(urlKeyName)
        }

        private fun isBrandingCached(context: Context, url: String): Boolean {
            val storedUrl = PrefsStore.getInstance(context).getString(urlKeyName)
            val zipFile = File(getBrandingRoot(context) + assetsZipPath)
            return storedUrl == url && zipFile.exists()
        }

        @JvmStatic
        fun loadScaledDrawable(context: Context, fileName: String): Drawable? {
            val iconFile = File(getBrandingRoot(context) + "/" + fileName)
            return if (iconFile.exists()) {
                val dimension = DimensionUtils.scaleByDensity(30, context)
                val bitmap =
                    Bitmap.createScaledBitmap(
                        BitmapFactory.decodeFile(iconFile.absolutePath),
                        dimension,
                        dimension,
                        false
                    )
                BitmapDrawable(context.resources, bitmap)
            } else {
                null
            }
        }

        @JvmStatic
        fun loadDrawable(context: Context, fileName: String): Drawable? {
            val iconFile = File(getBrandingRoot(context) + "/" + fileName)
            return if (iconFile.exists()) {
                val bitmap = BitmapFactory.decodeFile(iconFile.absolutePath)
                BitmapDrawable(context.resources, bitmap)
            } else {
                null
            }
        }
    }
}
