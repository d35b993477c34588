/*
 * Shared top-level helpers and extensions for image loading through Glide, snackbar messages,
 * date-string reformatting, euro price text, form validation, URL opening, JSON output and runtime
 * permissions. Every helper that needs a context, window, content view or resource reads the
 * mutable globalContext at call time, so it must refer to the activity on screen when they run.
 * The four readable-date helpers accept "dd-MM-yyyy" and fall back to "HH:mm dd-MM-yyyy",
 * returning "" when both fail. Several helpers branch on Build.VERSION.SDK_INT, using java.time
 * from API 26 and SimpleDateFormat below it.
 */
package nl.alverex.wemalibrary

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.google.common.hash.Hashing
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

import nl.alverex.controller.FullImageScreen

/**
 * Type codes for showSnackbar and showDelayedSnackbar; any other value leaves the Snackbar's
 * default background.
 */
val SUCCESS: Int = 0
val INFO: Int = 1
val ERROR: Int = 2
/**
 * Read when each helper runs, not when it is set up, so reassigning it redirects all later image
 * loads, snackbars, URL launches and permission requests.
 */
var globalContext = ApplicationActivity()
var fragmentContext = ApplicationFragment()

/**
 * Cache behind statusBarHeight; 0 means not yet measured, so a measured height of 0 is measured
 * again on every read.
 */
var statusbarHeight: Int = 0

// Computed once from the visible display frame, then cached in statusbarHeight
val statusBarHeight: Int get() {
    if (statusbarHeight != 0) {
        return statusbarHeight
    }
    val rect = Rect()
    val window = globalContext.window
    window.decorView.getWindowVisibleDisplayFrame(rect)
    // The status bar height is the gap between the visible frame's top and the content view's top,
    // e.g. 63 - 0 = 63 px.
    statusbarHeight = rect.top - window.findViewById<View>(android.R.id.content).top
    return statusbarHeight
}

fun isNetworkAvailable(): Boolean {
    val connectivityManager = globalContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // False when there is no active network as well as when the active one is not connected.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}

@SuppressLint("CheckResult")
fun ImageView.loadImage(url: String, placeholder: Int = 0) {
    // 0 means no placeholder, since no valid resource id is 0.
    if (placeholder == 0) {
        Glide.with(globalContext).load(url).into(this)
    }else{
        Glide.with(globalContext).load(url).apply(RequestOptions.placeholderOf(placeholder)).into(this)
    }
}

/**
 * The loaded drawable goes only to completionHandler and this ImageView is not set; on failure or
 * clear the handler is never called, only a log line is written.
 */
fun ImageView.loadImage(url: String, completionHandler: (Drawable) -> Unit) {
    Glide.with(globalContext).load(url).into(object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            Log.e("glideListener", "onResourceReady")
            completionHandler(resource)
        }
        override fun onLoadCleared(placeholder: Drawable?) {
            Log.e("glideListener", "onLoadCleared")
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            Log.e("glideListener", "onLoadFailed")
        }
    })
}

fun ImageView.loadImage(url: Int) {
    Glide.with(globalContext).load(url).into(this)
}

fun ImageView.loadImage(url: Bitmap) {
    Glide.with(globalContext).load(url).into(this)
}

fun ImageView.loadRoundedImage(url: String, placeholder: Int = 0) {
    // CenterCrop runs before the rounding, so the 1000 px radius applies to the cropped bitmap,
    // and on a square view under 2000 px the result is a circle.
    val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(1000))
    if (placeholder == 0) {
        Glide.with(globalContext).load(url).apply(options).into(this)
    }else{
        // Placeholder options are applied first and the crop and rounding options are merged on
        // top of them.
        Glide.with(globalContext).load(url).apply(RequestOptions.placeholderOf(placeholder)).apply(options).into(this)
    }
}

fun ImageView.loadRoundedImage(url: Bitmap) {
    val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(1000))
    Glide.with(globalContext).load(url).apply(options).into(this)
}

fun ImageView.loadRoundedImage(url: Int) {
    val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(1000))
    Glide.with(globalContext).load(url).apply(options).into(this)
}

// Uppercased first letters of the first and last words
fun String.getInitials(): String {
    var string = ""
    // Splitting on single spaces can yield empty words for doubled spaces, and the isNotEmpty
    // check skips them. For example, "ab cd ef" gives "AE", and a single word "ab" matches both
    // index checks but is added only once, giving "A". An empty string gives "".
    val names = this.trim().split(" ")
    names.forEachIndexed { index, element ->
        if (element.isNotEmpty() && (index == 0 || index + 1 == names.size)) {
            string += element.first().uppercaseChar()
        }
    }

    return string
}

fun String.fromHtml() : CharSequence {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Legacy mode can leave line breaks from block tags at the ends, which the trim below
        // removes.
        trim(Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY))
    }
    else {
        @Suppress("DEPRECATION")
        trim(Html.fromHtml(this))
    }
}

/**
 * Strips Character.isWhitespace characters from both ends and returns a subSequence of the input
 * instead of a String. For example, " ab\n" gives start 1 and end 3, so the result is "ab". Input
 * made only of whitespace stops both loops at start == end and yields an empty sequence.
 */
fun trim(s: CharSequence): CharSequence {
    var start = 0
    var end = s.length

    while (start < end && Character.isWhitespace(s[start])) {
        start++
    }
    while (start < end && Character.isWhitespace(s[end - 1])) {
        end--
    }
    return s.subSequence(start, end)
}

fun String.append(string: String): String {
    return (this+string)
}

/**
 * Anchored to globalContext's content view, so it shows on whichever screen globalContext is at
 * call time.
 */
fun showSnackbar(title: String, type: Int) {
    val snackbar = Snackbar.make(globalContext.findViewById(android.R.id.content),title, Snackbar.LENGTH_SHORT)
    val tv = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
    tv.setTextColor(Color.parseColor("#FFFFFF"))
    if (type == SUCCESS) {
        snackbar.view.setBackgroundColor(Color.parseColor("#009900"))
    }else if (type == INFO) {
        snackbar.view.setBackgroundColor(Color.parseColor("#ff9900"))
    }else if (type == ERROR) {
        snackbar.view.setBackgroundColor(Color.RED)
    }
    snackbar.show()
}

fun showDelayedSnackbar(title: String, type: Int) {
    // Handler() binds to the calling thread's Looper, so this must be called from a thread that
    // has one. globalContext is read when the runnable fires 200 ms later, not when it is posted.
    Handler().postDelayed(Runnable {
        val snackbar = Snackbar.make(globalContext.findViewById(android.R.id.content),title, Snackbar.LENGTH_SHORT)
        val tv = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        tv.setTextColor(Color.parseColor("#FFFFFF"))
        if (type == SUCCESS) {
            snackbar.view.setBackgroundColor(Color.parseColor("#009900"))
        }else if (type == INFO) {
            snackbar.view.setBackgroundColor(Color.parseColor("#ff9900"))
        }else if (type == ERROR) {
            snackbar.view.setBackgroundColor(Color.RED)
        }
        snackbar.show()
    }, 200)
}

fun String.toReadableDate(): String {
    return try {
        // On the java.time branch, month names come from the formatter's default locale. Both
        // branches of this helper use the same patterns.
        if (Build.VERSION.SDK_INT >= 26) {
            val formatter1 = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            val formatter2 = DateTimeFormatter.ofPattern("d MMMM yyyy")
            formatter2.format(formatter1.parse(this))
        }else{
            val inputFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date = inputFormatter.parse(this)
            val outputFormatter = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
            outputFormatter.format(date)
        }
    }catch (e: Exception) {
        // Runs only when the date-only parse throws. It retries with a leading "HH:mm ", and if
        // that also throws the result is "".
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                val formatter1 = DateTimeFormatter.ofPattern("HH:mm dd-MM-yyyy")
                val formatter2 = DateTimeFormatter.ofPattern("d MMMM yyyy")
                formatter2.format(formatter1.parse(this))
            }else{
                val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
                val date = inputFormatter.parse(this)
                val outputFormatter = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
                outputFormatter.format(date)
            }
        }catch (err: Exception) {
            return ""
        }
    }
}

fun String.toLongReadableDate(): String {
    return try {
        if (Build.VERSION.SDK_INT >= 26) {
            val formatter1 = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            val formatter2 = DateTimeFormatter.ofPattern("EEEE dd MMMM yyyy \nHH:mm")
            // A date-only input has no time fields, so it is turned into a LocalDateTime at
            // midnight to fill HH:mm, which then prints as 00:00. The output has a line break
            // before the time.
            formatter2.format(LocalDate.parse(this, formatter1).atStartOfDay())
        }else{
            val inputFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date = inputFormatter.parse(this)
            val outputFormatter = SimpleDateFormat("EEEE dd MMMM yyyy \nHH:mm", Locale.getDefault())
            outputFormatter.format(date)
        }
    }catch (e: Exception) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                val formatter1 = DateTimeFormatter.ofPattern("HH:mm dd-MM-yyyy")
                val formatter2 = DateTimeFormatter.ofPattern("EEEE dd MMMM yyyy \nHH:mm")
                // This input already carries hour and minute, so the parsed fields format directly
                // and the real time is shown.
                formatter2.format(formatter1.parse(this))
            }else{
                val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
                val date = inputFormatter.parse(this)
                val outputFormatter = SimpleDateFormat("EEEE dd MMMM yyyy \nHH:mm", Locale.getDefault())
                outputFormatter.format(date)
            }
        }catch (err: Exception) {
            return ""
        }
    }
}

fun String.toReadableDateWithoutYear(): String {
    return try {
        if (Build.VERSION.SDK_INT >= 26) {
            val formatter1 = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            val formatter2 = DateTimeFormatter.ofPattern("d MMMM")
            formatter2.format(formatter1.parse(this))
        }else{
            val inputFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date = inputFormatter.parse(this)
            val outputFormatter = SimpleDateFormat("d MMMM", Locale.getDefault())
            outputFormatter.format(date)
        }
    }catch (e: Exception) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                val formatter1 = DateTimeFormatter.ofPattern("HH:mm dd-MM-yyyy")
                val formatter2 = DateTimeFormatter.ofPattern("d MMMM")
                formatter2.format(formatter1.parse(this))
            }else{
                val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
                val date = inputFormatter.parse(this)
                val outputFormatter = SimpleDateFormat("d MMMM", Locale.getDefault())
                outputFormatter.format(date)
            }
        }catch (err: Exception) {
            return ""
        }
    }
}

fun String.toTicketDateFormat(): String {
    return try {
        if (Build.VERSION.SDK_INT >= 26) {
            val formatter1 = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            // The output keeps the time after " - ", which is 00:00 for date-only input on this
            // branch.
            val formatter2 = DateTimeFormatter.ofPattern("eee d MMM yyyy - HH:mm")
            formatter2.format(LocalDate.parse(this, formatter1).atStartOfDay())
        }else{
            val inputFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date = inputFormatter.parse(this)
            val outputFormatter = SimpleDateFormat("eee d MMM yyyy - HH:mm", Locale.getDefault())
            outputFormatter.format(date)
        }
    }catch (e: Exception) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                val formatter1 = DateTimeFormatter.ofPattern("HH:mm dd-MM-yyyy")
                val formatter2 = DateTimeFormatter.ofPattern("eee d MMM yyyy - HH:mm")
                formatter2.format(formatter1.parse(this))
            }else{
                val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
                val date = inputFormatter.parse(this)
                val outputFormatter = SimpleDateFormat("eee d MMM yyyy - HH:mm", Locale.getDefault())
                outputFormatter.format(date)
            }
        }catch (err: Exception) {
            return ""
        }
    }
}

/**
 * Converts ISO "yyyy-MM-dd" into the "dd-MM-yyyy" shape the helpers above read. It has no catch,
 * so bad input throws to the caller.
 */
fun String.formatDate(): String {
    return if(Build.VERSION.SDK_INT >= 26) {
        val formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val formatter2 = DateTimeFormatter.ofPattern("dd-MM-yyyy")
        formatter2.format(formatter1.parse(this))
    }else{
        val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = inputFormatter.parse(this)
        val outputFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        outputFormatter.format(date)
    }
}

fun String.getHours(): String {
    return try {
        // Accepts only "HH:mm dd-MM-yyyy"; on failure it prints the stack trace and returns "",
        // like getMonth and getDay.
        val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
        val date = inputFormatter.parse(this)
        val outputFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        outputFormatter.format(date)
    }catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun String.getMonth(): String {
    return try {
        val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
        val date = inputFormatter.parse(this)
        // "MMM" gives the short month name in the default locale.
        val outputFormatter = SimpleDateFormat("MMM", Locale.getDefault())
        outputFormatter.format(date)
    }catch (e: Exception) {
        e.printStackTrace()
    ""
  }
}

fun getColor(i: Int): Int {
    // Resolves a color resource id against globalContext.
    return ContextCompat.getColor(globalContext, i)
}

fun String.getDay(): String {
    return try {
        val inputFormatter = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
        val date = inputFormatter.parse(this)
        val outputFormatter = SimpleDateFormat("dd", Locale.getDefault())
        outputFormatter.format(date)
    }catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun String.toDate(): Date {
    return try {
        // On a parse failure the fallback is the moment of the call, which callers cannot tell
        // apart from a real parse.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).parse(this)
    }catch (e: Exception) {
        e.printStackTrace()
        Date()
    }
}

fun openUrl(url: String) {
    val intent = CustomTabsIntent.Builder().build()
    intent.launchUrl(globalContext, Uri.parse(url.toUrl()))
}

// Prefixes "https://" when no scheme is present
fun String.toUrl(): String {
    // The prefix check is case-sensitive and only recognizes these two schemes.
    return if (this.startsWith("http://") || this.startsWith("https://")) {
        this
    }else{
        "https://$this"
    }
}

/**
 * Each call adds another watcher, and only afterTextChanged is forwarded. A null Editable reaches
 * the callback as the text "null".
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object: TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        afterTextChanged(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  })
}

fun String.encryptPassword(): String {
    // Returns the SHA-512 digest as 128 lowercase hex characters. Below API 19 the platform
    // default charset is used, so non-ASCII input may hash differently there.
    return if(Build.VERSION.SDK_INT >= 19) {
        Hashing.sha512().hashString(this, StandardCharsets.UTF_8).toString()
    }
    else {
        Hashing.sha512().hashString(this, Charset.defaultCharset()).toString()
    }
}

fun Double.toPrice(): String {
    // Going through toString keeps the decimal as printed, so 2.345 becomes 2.35 under HALF_UP and
    // "€2,35". NaN and infinity throw and give "". No grouping separator is added.
    return try {
        "€" + (BigDecimal(this.toString()).setScale(2, RoundingMode.HALF_UP).toString()).replace(".", ",")
    }catch (e: Exception) {
        ""
    }
}
fun String.toPrice(): String {
    // For example, "3" gives "€3,00", and text that is not a number gives "".
    return try {
        "€" + (BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toString()).replace(".", ",")
    }catch (e: Exception) {
        ""
    }
}
fun Int.toPrice(): String {
    return try {
        // Scaling an integer to 2 places only appends zeros, so RoundingMode.UP never changes a
        // value, e.g. 7 gives "€7,00".
        val bigDecimal = BigDecimal.valueOf(this.toLong())
        "€" + (bigDecimal.setScale(2, RoundingMode.UP).toString()).replace(".", ",")
    }catch (e: Exception) {
        ""
    }
}

fun Any.toJson(): String {
    // Builds a new Gson with default settings on every call.
    val gson = Gson()
    return gson.toJson(this)
}

fun View.openFullScreen(images: List<String>) {
    // Shows FullImageScreen over globalContext with a fullscreen theme and the given image list.
    FullImageScreen(globalContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen, images).show()
}

fun ConstraintLayout.delayAnimation() {
    if (Build.VERSION.SDK_INT >= 19) {
        // Animates the next layout change of this layout, so call it before changing constraints
        // or visibility. Below API 19 changes apply without animation.
        TransitionManager.beginDelayedTransition(this)
    }
}

fun TextView.isValidEmail(): Boolean {
    // Blank or non-matching text sets the field's error and returns false. A match returns true
    // without clearing an earlier error.
    if (this.text.toString().isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(this.text.toString()).matches()) {
        return true
    }
    this.error = "E-mailadres niet correct"
    return false
}
fun TextView.isValidPhone(): Boolean {
    // Uses the same error-setting pattern as isValidEmail, with Patterns.PHONE.
    if (this.text.toString().isNotBlank() && Patterns.PHONE.matcher(this.text.toString()).matches()) {
        return true
    }
    this.error = "Telefoon nummer niet correct"
    return false
}
fun TextView.isNotEmpty(): Boolean {
    if (this.text.toString().isNotBlank()) {
        return true
    }
    this.error = "Zorg dat u dit veld heeft ingevuld"
    return false
}
/**
 * completionHandler gets true only when every listed permission is granted. globalContext is
 * passed to Dexter.withActivity, so it must be an activity.
 */
fun checkPersmissions(permissions: List<String>, completionHandler: (Boolean) -> Unit) {
    Dexter.withActivity(globalContext).withPermissions(permissions).withListener(object : MultiplePermissionsListener {
        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            completionHandler(report.areAllPermissionsGranted())
        }
        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
            // Continues straight to the system dialog without showing any rationale UI.
            token.continuePermissionRequest()
        }
    }).check()
}
