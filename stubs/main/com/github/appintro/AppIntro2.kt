/*
 * Stand-in for AppIntro (not served here): shows the slides in order, one at a time, with a button
 * that moves on. Before leaving a slide it asks for the permissions attached to it; a denied one is
 * reported to onUserDeniedPermission, or to onUserDisabledPermission when Android no longer asks,
 * and a required one keeps the slide. The button of the last slide calls onDonePressed.
 */
package com.github.appintro

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

open class AppIntro2 : AppCompatActivity() {
    private class Permissions(val permissions: Array<String>, val required: Boolean)

    private val slides = mutableListOf<Fragment>()
    private val permissionsBySlide = mutableMapOf<Int, Permissions>()
    private var current = -1
    private lateinit var root: LinearLayout
    private lateinit var button: Button
    private lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        button = Button(this)
        button.setOnClickListener { next() }
        container = FrameLayout(this)
        container.id = View.generateViewId()
        root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(button)
        setContentView(root)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (current < 0 && slides.isNotEmpty()) show(0)
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
    }

    /** slideNumber is the 1-based position of the slide that asks for the permissions. */
    fun askForPermissions(permissions: Array<String>, slideNumber: Int, required: Boolean = true) {
        permissionsBySlide[slideNumber] = Permissions(permissions, required)
    }

    fun setBackgroundResource(resId: Int) {
        root.setBackgroundResource(resId)
    }

    fun setImmersiveMode() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Empty body in this stub; in AppIntro it turns on colour blending between the backgrounds of
     * adjacent slides.
     */
    fun setColorTransitionsEnabled(enabled: Boolean) {}

    /**
     * Ignored here; in AppIntro a locked back button keeps the system back key from leaving the
     * intro.
     */
    fun setSystemBackButtonLocked(locked: Boolean) {}

    fun setWizardMode(wizardMode: Boolean) {}

    /**
     * Ignored here, so slides switch with no animation; in AppIntro the transformer animates the
     * page change.
     */
    fun setTransformer(transformer: AppIntroPageTransformerType) {}

    /**
     * Never called in this stub, which shows no skip button; AppIntro2 calls it when its skip
     * button is pressed.
     */
    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}

    open fun onUserDeniedPermission(permissionName: String) {}

    open fun onUserDisabledPermission(permissionName: String) {}

    private fun show(index: Int) {
        current = index
        supportFragmentManager.beginTransaction().replace(container.id, slides[index]).commitNow()
        button.text = if (index == slides.size - 1) "Concluir" else "Próximo"
    }

    private fun next() {
        val asked = permissionsBySlide[current + 1]
        val missing = asked?.permissions?.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (!missing.isNullOrEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), current + 1)
        } else {
            advance()
        }
    }

    private fun advance() {
        if (current >= slides.size - 1) onDonePressed(slides.getOrNull(current)) else show(current + 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val asked = permissionsBySlide[requestCode] ?: return
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        for (permission in denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) onUserDeniedPermission(permission)
            else onUserDisabledPermission(permission)
        }
        if (denied.isEmpty() || !asked.required) advance()
    }
}
