/*
 * Lets the user choose whether a background image, read from the file passed in the intent, is
 * kept as is or darkened with a vertical gradient. onCreate decodes the file into originBitmap and
 * paints a gradient copy into gradientBitmap. It then fills the profile header from a shared
 * personal page view model. Once the avatar load succeeds or fails, the header is drawn twice
 * after the next layout pass, once over each bitmap, into two rounded preview images. The
 * hasEffect live data records which preview is picked and drives the check marks, and confirm
 * overwrites the file with the gradient version only when that value is true.
 */
package im.priredor.topnews.activities.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import com.tencent.bugly.crashreport.CrashReport

import app.activity.ActivityManager2
import app.network.api.Resource2
import app.network.api.ResultState
import app.result.getScreenWidth
import app.viewmodel.PersonalPageViewModel

import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.BaseData
import im.priredor.topnews.repository.def.infostream.Flow
import im.priredor.topnews.repository.def.infostream.PersonalPage

import org.jetbrains.anko.dip

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChoiceDisplayEffectActivity : SuperActivity(), RequestListener<Drawable> {
    override fun getContentViewId(): Int {
        return R.layout.activity_choice_display_effect
    }

    /**
     * Decoded straight from outFile; stays unchanged so it can serve as the no-effect background.
     */
    private var originBitmap: Bitmap? = null
    /**
     * A mutable ARGB_8888 copy of originBitmap with the gradient painted on; null when decoding
     * failed. This is what confirm writes out when the effect is chosen.
     */
    private var gradientBitmap: Bitmap? = null
    /**
     * Both input and output: the same file is read in onCreate, overwritten in place on confirm,
     * and handed back under the "outFile" key.
     */
    private var outFile: File? = null

    /**
     * Holds no value until layoutHeaderImages sets it to false; until then, confirm skips writing
     * and returns the file untouched.
     */
    private val hasEffect = MutableLiveData<Boolean>()

    /**
     * Assigned in bindViewModel at the end of onCreate; showConstellation and onDestroy both read
     * it.
     */
    private lateinit var viewModel: PersonalPageViewModel

    /**
     * Back press reports cancellation, like the cancel button, and leaves the file as it was.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
                .statusBarColor(android.R.color.black)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(true)
                .init()

        outFile = intent.getSerializableExtra("outFile") as File

        // Decodes the whole image at full size from a file Uri.
        originBitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.fromFile(outFile))
        // finish() does not return from onCreate, so the listeners and view model binding below
        // are still set up; only the gradient copy is skipped, since originBitmap is null.
        if (originBitmap == null) {
            val toast = Toast.makeText(this, getString(R.string.set_background_image_failed), Toast.LENGTH_SHORT)
            toast.show()
            CrashReport.putUserData(getApplication(), "originBitmap", "originBitmap is null.")
            CrashReport.putUserData(getApplication(), "userId", UserPreference.INSTANCE.getUserId() ?: "")
            CrashReport.postCatchedException(Throwable("ChoiceDisplayEffectActivity originBitmap error"))
            finish()
        }

        originBitmap?.let {
            // The copy is mutable so applyGradient can draw on it through a Canvas, while the
            // original stays clean for the other preview.
            val bitmap = it.copy(Bitmap.Config.ARGB_8888, true)
            applyGradient(bitmap)
            gradientBitmap = bitmap
        }

        // A null value is ignored; true or false swaps which check icon is visible and which
        // preview frame gets the highlight background.
        hasEffect.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.let {
                    if (it) {
                        findViewById<ImageView>(R.id.hasEffectCheck).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.noEffectCheck).visibility = View.GONE
                        findViewById<View>(R.id.noMaskEffectSelected).setBackgroundResource(0)
                        findViewById<View>(R.id.hasMaskEffectSelected).setBackgroundResource(R.drawable.btn_bg_round_cor2_white_30)
                    } else {
                        findViewById<ImageView>(R.id.hasEffectCheck).visibility = View.GONE
                        findViewById<ImageView>(R.id.noEffectCheck).visibility = View.VISIBLE
                        findViewById<View>(R.id.hasMaskEffectSelected).setBackgroundResource(0)
                        findViewById<View>(R.id.noMaskEffectSelected).setBackgroundResource(R.drawable.btn_bg_round_cor2_white_30)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.hasMaskEffectImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hasEffect.value = true
            }
        })

        findViewById<ImageView>(R.id.noMaskEffectImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hasEffect.value = false
            }
        })

        findViewById<TextView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {

            // With hasEffect true, the gradient bitmap is written over outFile as JPEG at quality
            // 90. With false or no value, the file is left alone. Either way the result is
            // RESULT_OK with the same file.
            override fun onClick(v: View?) {
                hasEffect.value?.let {
                    if (it) {
                        // Overwrite the output file with the darkened version
                        var fos: FileOutputStream? = null
                        // The inner catch covers compression errors and the outer one covers
                        // opening the stream. All errors are only printed, and RESULT_OK is still
                        // returned. finally flushes and closes the stream only if it was opened.
                        try {
                            outFile?.let {
                                fos = FileOutputStream(it)
                                try {
                                    gradientBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            fos?.flush()
                            fos?.close()
                        }
                    }
                }
                setResult(Activity.RESULT_OK, Intent().putExtra("outFile", outFile))
                finish()
            }
        })

        bindViewModel()
    }

    /**
     * The view model may belong to PersonalPageActivity and outlive this activity, so the observer
     * is also removed here.
     */
    override fun onDestroy() {
        viewModel.personalPageLiveData.removeObserver(pageObserver)
        super.onDestroy()
    }

    /**
     * Shows the placeholder avatar, then defers the preview capture to the next global layout so
     * the header is measured first. Returning true stops Glide from applying its own failure
     * handling to the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        findViewById<UserAvatar>(R.id.iv_avatar).setImageResource(R.drawable.avatar_placeholder)

        val headerView = findViewById<View>(R.id.headerInfo)
        val vto = headerView.viewTreeObserver
        try {
            // addOnGlobalLayoutListener throws when the observer is no longer alive. The exception
            // is swallowed, and then no capture runs and the loading overlay stays visible.
            vto.addOnGlobalLayoutListener(LoadFailedLayoutListener(headerView, this))
        } catch (e: Exception) {
        }

        return true
    }

    /**
     * Sets the drawable itself and returns true, so Glide does not also set the resource on the
     * target; the capture is deferred as in onLoadFailed.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        findViewById<UserAvatar>(R.id.iv_avatar).setImageDrawable(resource)

        val headerView = findViewById<View>(R.id.headerInfo)
        val vto = headerView.viewTreeObserver
        try {
            vto.addOnGlobalLayoutListener(ResourceReadyLayoutListener(headerView, this))
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Removes itself on the first callback, so each avatar result triggers exactly one capture.
     * ResourceReadyLayoutListener below behaves identically.
     */
    private class LoadFailedLayoutListener(val view: View, val activity: ChoiceDisplayEffectActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            activity.layoutHeaderImages()
        }
    }

    private class ResourceReadyLayoutListener(val view: View, val activity: ChoiceDisplayEffectActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            activity.layoutHeaderImages()
        }
    }

    // Captures the header once with the original and once with the darkened background as previews
    private fun layoutHeaderImages() {
        // The preview height is 210dp when getScreenWidth() is under 1080, otherwise 240dp. The
        // width keeps the header's aspect ratio: a target of 630 px against a 1080x720 header
        // gives a ratio of 0.875 and a width of 945.
        val headerMatchViewWidth = if (this.getScreenWidth() < 1080) {
            dip(210).toFloat()
        } else {
            dip(240).toFloat()
        }
        val headerInfo = findViewById<View>(R.id.headerInfo)
        val ratio = headerMatchViewWidth / headerInfo.height
        val width = (ratio * headerInfo.width).toInt()
        val height = headerMatchViewWidth

        findViewById<ImageView>(R.id.noMaskEffectImg).layoutParams.apply {
            this.width = width
            this.height = height.toInt()
        }

        findViewById<ImageView>(R.id.hasMaskEffectImg).layoutParams.apply {
            this.width = width
            this.height = height.toInt()
        }

        // Order matters here. The drawing cache renders the view on the spot, so each capture
        // shows the bitmap set just before it. The header is left showing the gradient version.
        findViewById<ImageView>(R.id.info_background).setImageBitmap(originBitmap)
        val noMaskBitmap = captureRoundedView(findViewById<View>(R.id.headerInfo))
        findViewById<ImageView>(R.id.noMaskEffectImg).setImageBitmap(noMaskBitmap)

        findViewById<ImageView>(R.id.info_background).setImageBitmap(gradientBitmap)
        val hasMaskBitmap = captureRoundedView(findViewById<View>(R.id.headerInfo))
        findViewById<ImageView>(R.id.hasMaskEffectImg).setImageBitmap(hasMaskBitmap)

        // No effect is the default selection. Outside the two preview clicks, this is the only
        // place hasEffect gets a value.
        hasEffect.value = false

        // Hides the overlay that bindPage made visible.
        val flh = findViewById<FrameLayout>(R.id.loadingFl)
        flh.visibility = View.GONE
    }

    private fun bindViewModel() {
        findViewById<ImageView>(R.id.info_background_bottom).visibility = View.GONE

        // Share the view model of an open personal page if there is one
        val activity = ActivityManager2.getInstance().findActivity(PersonalPageActivity::class.java) as PersonalPageActivity?
        viewModel = ViewModelProviders.of(activity ?: this).get(PersonalPageViewModel::class.java)
        viewModel.personalPageLiveData.observe(this, pageObserver)
        // Reassigning an existing value dispatches it again to the observers. Otherwise the page
        // is requested from the view model.
        if (viewModel.personalPageLiveData.value != null) {
            viewModel.personalPageLiveData.value = viewModel.personalPageLiveData.value
        } else {
            viewModel.loadPersonalPage()
        }
    }

    /**
     * SUCCESS binds the page only when its data is non-null. LOADING does nothing. ERROR binds a
     * fixed sample page, whose ERROR status makes bindPage use local icons instead of network
     * images.
     */
    private val pageObserver = object : Observer<Resource2<BaseData<PersonalPage>>> {
        override fun onChanged(p0: Resource2<BaseData<PersonalPage>>?) {
            p0?.let {
                when (it.status) {
                    ResultState.SUCCESS -> {
                        val data = it.data?.data
                        data?.let { page ->
                            bindPage(page, it.status)
                        }
                    }
                    ResultState.LOADING -> {
                    }
                    ResultState.ERROR -> {
                        // Placeholder profile shown when loading fails
                        val page = PersonalPage()
                        page.nickname = "示例应用"
                        page.gender = 0
                        page.introduce = "示例应用好惨一官方"
                        page.address = "中国-北京市-北京市"
                        page.birthday = "20190719"
                        page.verify_name = "示例应用官方账号"
                        page.age = 1

                        val flow = Flow()
                        flow.count_follow = 85
                        // formatCount turns 26000 into "2.6" with the unit label shown; 62000
                        // becomes "6.2".
                        flow.count_fans = 26000
                        flow.count_toutiao = 66
                        flow.count_like = 62000
                        page.verify_status = 1

                        page.flow = flow

                        bindPage(page, it.status)
                    }
                }
            }
        }
    }

    private fun bindPage(page: PersonalPage, status: ResultState) {

        val flh = findViewById<FrameLayout>(R.id.loadingFl)
        // The overlay stays up until layoutHeaderImages hides it after the avatar result.
        flh.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_name).text = page.nickname
        findViewById<ImageView>(R.id.iv_gender).isSelected = page.gender == 1

        if (page.verify_status == 1) {
            findViewById<LinearLayout>(R.id.ll_auth).visibility = View.VISIBLE
            // The network verify icon is loaded, circle-cropped, only for real data; the sample
            // page gets a bundled icon.
            if (status == ResultState.SUCCESS) {
                val request = Glide.with(this).asBitmap()
                request.load(page.verify_icon)
                request
                        .apply(RequestOptions.circleCropTransform())
                        .into(findViewById<ImageView>(R.id.iv_auth_icon))
            } else {
                findViewById<ImageView>(R.id.iv_auth_icon).setImageResource(R.drawable.ic_push_user)
            }
            findViewById<TextView>(R.id.tv_authentication).text = page.verify_name
        } else {
            findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
        }

        val birthday = page.birthday ?: ""

        if (!TextUtils.isEmpty(birthday)) {
            showConstellation(birthday)
        } else {
            findViewById<TextView>(R.id.tv_star_sign)?.visibility = View.GONE
        }

        // Address has the form country-province-city; show the city, or the country if the rest is empty
        val addressStrs = page.address?.split("-")
        var address: String? = null
        if (TextUtils.isEmpty(addressStrs?.getOrNull(1)) && TextUtils.isEmpty(addressStrs?.getOrNull(2))) {
            address = addressStrs?.getOrNull(0)
        } else {
            address = addressStrs?.getOrNull(2)
        }

        if (!TextUtils.isEmpty(address)) {
            findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address).text = address
        } else {
            findViewById<TextView>(R.id.tv_address).visibility = View.GONE
        }

        // The detail row is hidden only when neither the star sign nor the address has text.
        if (findViewById<TextView>(R.id.tv_star_sign)?.text.isNullOrEmpty() &&
                findViewById<TextView>(R.id.tv_address)?.text.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_detail)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_detail)?.visibility = View.VISIBLE
        }

        val introduce = page.introduce
        if (!TextUtils.isEmpty(introduce)) {
            findViewById<TextView>(R.id.tv_user_des)?.text = introduce
        } else {
            findViewById<TextView>(R.id.tv_user_des)?.text = getText(R.string.action_name_content_null)
        }

        // A missing flow counts as zero, which formatCount renders as "0" with no unit.
        val count_follow = page.flow?.count_follow ?: 0L
        val count_fans = page.flow?.count_fans ?: 0L
        val count_toutiao = page.flow?.count_toutiao ?: 0L
        val count_like = page.flow?.count_like ?: 0L

        val countFollow = formatCount(count_follow)
        val countFans = formatCount(count_fans)
        val countToutiao = formatCount(count_toutiao)
        val countLike = formatCount(count_like)

        findViewById<TextView>(R.id.tv_follow_num)?.text = countFollow
        findViewById<TextView>(R.id.tv_fans_num)?.text = countFans
        findViewById<TextView>(R.id.tv_top_line_num)?.text = countToutiao
        findViewById<TextView>(R.id.tv_praise_num)?.text = countLike

        // The unit label appears exactly when formatCount switched to units of ten thousand; both
        // use the same digit-length test.
        findViewById<TextView>(R.id.tv_follow_unit)?.visibility = if (isLargeCount(count_follow)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_fans_unit)?.visibility = if (isLargeCount(count_fans)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_top_line_unit)?.visibility = if (isLargeCount(count_toutiao)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_praise_unit)?.visibility = if (isLargeCount(count_like)) View.VISIBLE else View.GONE

        // Passes this activity, the Glide RequestListener, along with the avatar to load; the
        // sample page uses the bundled default avatar.
        if(status == ResultState.SUCCESS) {
            findViewById<UserAvatar>(R.id.iv_avatar).loadAvatar(page.avatar, this)
        } else {
            findViewById<UserAvatar>(R.id.iv_avatar).loadAvatar(R.drawable.ic_default_avatar, this)
        }
    }

    private fun showConstellation(birthday: String) {
        var tv = ""
        // For "20190719" the month is 7, because Calendar.MONTH counts from zero and gets 1 added,
        // and the day is 19. The view model maps these onto the constellation string array.
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val date = dateFormat.parse(birthday)
        val calendar = Calendar.getInstance()
        calendar.time = date
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        if (day > 0 && month > 0) {
            val starArr = resources.getStringArray(R.array.constellation)
            tv = viewModel.getConstellation(month, day, starArr)
        }
        // An empty result hides the star sign label instead of showing blank text.
        if (tv.isEmpty()) {
            findViewById<TextView>(R.id.tv_star_sign)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_star_sign)?.text = tv
            findViewById<TextView>(R.id.tv_star_sign)?.visibility = View.VISIBLE
        }
    }

    // True when the count is shown in units of ten thousand
    private fun isLargeCount(num: Long): Boolean {
        // Decides by decimal length: 9999 has four digits and gives false, 10000 has five and
        // gives true; 0 gives false.
        val count = num.toString()
        if (count.length in 1..4) {
            return false
        }
        return true
    }

    // Up to four digits as is, otherwise in units of ten thousand
    private fun formatCount(num: Long): String {
        // 9999 stays "9999". 26000 has five digits and becomes 2.6 printed as "2.6". 123456
        // becomes "12.3", and %.1f rounds, so 15999 shows "1.6". From seven digits on, integer
        // division drops the fraction: 1234567 gives "123". String.format uses the default locale,
        // so the decimal mark may be a comma.
        val count = num.toString()
        val tv = when (count.length) {
            in 1..4 -> count
            in 5..6 -> String.format("%.1f",num / 10000f)
            else -> "${num / 10000}"
        }
        return tv
    }


    // Draws the view into a bitmap with rounded corners
    @SuppressLint("WrongConstant")
    fun captureRoundedView(view: View): Bitmap {
        val width = view.width
        val height = view.height
        // The drawing cache is copied into its own bitmap before the cache is turned off again.
        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        val round = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(round)
        val paint = Paint()
        canvas.drawARGB(0, 0, 0, 0)

        // Drawing into an offscreen layer keeps the SRC_IN step from mixing with anything else on
        // the canvas; older API levels take an extra flags argument.
        val layerId =  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(0.toFloat(), 0.toFloat(), width.toFloat(), height.toFloat(), paint)
        } else {
            canvas.saveLayer(0.toFloat(), 0.toFloat(), width.toFloat(), height.toFloat(), paint, 31)
        }
        // Only the alpha of this paint matters: the opaque rounded rect, with a 10dp radius, marks
        // the pixels to keep.
        paint.color = Color.GREEN
        paint.isAntiAlias = true

        val rect = Rect(0, 0, width, height)
        canvas.drawRoundRect(RectF(rect), dip(10).toFloat(), dip(10).toFloat(), paint)



        // SRC_IN keeps the captured pixels only where the rounded rect was drawn, so the corners
        // stay transparent; restoreToCount then composites the layer into round.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        paint.xfermode = null
        canvas.restoreToCount(layerId)

        return round
    }

    // Darkens the bitmap with a transparent-to-black vertical gradient
    private fun applyGradient(bitmap: Bitmap): Bitmap {
        // Runs from fully transparent at the top to black at alpha BF, about 75%, at the bottom.
        // Drawn over the image, it darkens the lower part most.
        val colors = IntArray(2).apply {
            set(0, Color.TRANSPARENT)
            set(1, Color.parseColor("#BF000000"))
        }
        val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        // Draws in place and returns the same bitmap, so the caller must pass a mutable bitmap, as
        // the copy in onCreate is.
        val canvas = Canvas(bitmap)
        gd.setBounds(0, 0, bitmap.width, bitmap.height)
        gd.draw(canvas)
        return bitmap
    }
}
