/*
 * Runs a wizard-style AppIntro2 introduction that adds one slide for each permission group the app
 * still lacks (location, storage, and contacts plus accounts) and ties each slide to that group's
 * permission request. onCreate checks every group with EasyPermissions, adds the missing slides in
 * a fixed order while counting them, and then registers requests against the resulting slide
 * numbers. When AppIntro reports a location or phone permission as disabled, the activity either
 * asks again through EasyPermissions or, if the permission is permanently denied, opens the app
 * settings dialog. Pressing done returns RESULT_OK to the caller and closes the intro.
 */
package br.com.galdavio.android.antifurtow.activity

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle

import androidx.fragment.app.Fragment

import br.com.galdavio.android.antifurtow.R

import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroFragment
import com.github.appintro.AppIntroPageTransformerType

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class IntroActivity : AppIntro2() {
    /**
     * These request codes tag the re-requests and settings dialogs issued from
     * onUserDisabledPermission, so they identify which permission group a result belongs to.
     */
    val REQUEST_CODE_PERMISSION_LOCATION = 1059
    val REQUEST_CODE_PERMISSION_WRITE_STORAGE = 759
    val REQUEST_CODE_PERMISSION_GET_ACCOUNTS = 859

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setImmersiveMode()
        setColorTransitionsEnabled(true)
        setSystemBackButtonLocked(false)
        setWizardMode(true)

        // The counter only advances when a slide is added, so slide numbers are 1-based and skip
        // groups that are already granted. For example, if location is already granted, storage
        // gets slide 1 and phone gets slide 2. A group without a slide keeps -1.
        var slideCount = 0
        var locationSlideNumber = -1
        var storageSlideNumber = -1
        var phoneSlideNumber = -1

        //LOCALIZACAO
        val permsLocationsNeed = getPermsLocationsNeed()
        val hasLocationPermissions = EasyPermissions.hasPermissions(this, *permsLocationsNeed)
        if (!hasLocationPermissions) {
            slideCount++
            locationSlideNumber = slideCount
            addSlide(
                AppIntroFragment.newInstance(
                    getString(R.string.permissao_localizacao),
                    getString(R.string.permissao_localizacao_descricao),
                    R.drawable.icon_location
                )
            )
        }

        //STORAGE
        val storagePerms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hasStoragePermissions = EasyPermissions.hasPermissions(this, *storagePerms)
        if (!hasStoragePermissions) {
            slideCount++
            storageSlideNumber = slideCount
            addSlide(
                    AppIntroFragment.newInstance(
                            getString(R.string.permissao_armazenamento),
                            getString(R.string.permissao_armazenamento_descricao),
                            R.drawable.ic_storage
                    )
            )
        }

        //TELEFONE E CONTAS
        val phonePerms = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS)
        val hasPhonePermissions = EasyPermissions.hasPermissions(this, *phonePerms)
        if (!hasPhonePermissions) {
            slideCount++
            phoneSlideNumber = slideCount
            addSlide(
                    AppIntroFragment.newInstance(
                            getString(R.string.permissao_telefone),
                            getString(R.string.permissao_telefone_descricao),
                            R.drawable.ic_contact_phone
                    )
            )
        }

        setBackgroundResource(R.drawable.gradient_intro)

        setTransformer(
                AppIntroPageTransformerType.Parallax(
                        titleParallaxFactor = 1.0,
                        imageParallaxFactor = -1.0,
                        descriptionParallaxFactor = 2.0
                )
        )

        // Each request is registered only when its slide was added, so slideNumber is never -1
        // here. Location and phone are required, while storage is optional.
        if (!hasLocationPermissions) {
            askForPermissions(
                    permissions = permsLocationsNeed,
                    slideNumber = locationSlideNumber,
                    required = true
            )
        }

        if (!hasStoragePermissions) {
            askForPermissions(
                    permissions = storagePerms,
                    slideNumber = storageSlideNumber,
                    required = false
            )
        }

        if (!hasPhonePermissions) {
            askForPermissions(
                    permissions = phonePerms,
                    slideNumber = phoneSlideNumber,
                    required = true
            )
        }
    }

    private fun getPermsLocationsNeed(): Array<String> {
        val perms = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // On API 29 and above, background location is appended, which gives three permissions;
        // below that, only fine and coarse location are used. onCreate, onUserDisabledPermission
        // and permissionLocationDeniedPermanently all call this, so they all check the same list.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) perms + Manifest.permission.ACCESS_BACKGROUND_LOCATION
        else perms
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        // RESULT_OK is set only on done. Skipping goes straight to the superclass and sets no
        // result here.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onUserDisabledPermission(permissionName: String) {
        val phonePerms = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS)
        val permsLocationsNeed = getPermsLocationsNeed()
        // permissionName is matched by group. A storage permission matches neither check, so no
        // further request follows for it.
        if (permsLocationsNeed.contains(permissionName)) {
            // Once Android marks a permission as permanently denied, a new request shows no system
            // dialog. In that case the user is sent to the app settings instead.
            if (permissionLocationDeniedPermanently()) {
                showPermissionsAndroid(REQUEST_CODE_PERMISSION_LOCATION)
            } else {
                // The whole group is requested again, not just the permission that was named, so
                // fine, coarse and, where present, background location are asked for together.
                EasyPermissions.requestPermissions(
                        this, getString(R.string.precisa_de_permissoes),
                        REQUEST_CODE_PERMISSION_LOCATION, *permsLocationsNeed
                )
            }
        }
        if (phonePerms.contains(permissionName)) {
            if (permissionPhoneDeniedPermanently()) {
                showPermissionsAndroid(REQUEST_CODE_PERMISSION_GET_ACCOUNTS)
            } else {
                EasyPermissions.requestPermissions(
                        this, getString(R.string.precisa_de_permissoes),
                        REQUEST_CODE_PERMISSION_GET_ACCOUNTS, *phonePerms
                )
            }
        }
    }

    /**
     * This returns true if either READ_CONTACTS or GET_ACCOUNTS has been permanently denied.
     */
    private fun permissionPhoneDeniedPermanently(): Boolean {
        return EasyPermissions.somePermissionPermanentlyDenied(this, mutableListOf<String>(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS
        ))
    }

    private fun permissionStorageDeniedPermanently(): Boolean {
        return EasyPermissions.somePermissionPermanentlyDenied(this, mutableListOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ))
    }

    private fun permissionLocationDeniedPermanently(): Boolean {
        // This returns true if any permission in the API-dependent location list is permanently
        // denied.
        return EasyPermissions.somePermissionPermanentlyDenied(this, getPermsLocationsNeed().toMutableList())
    }

    override fun onUserDeniedPermission(permissionName: String) {
    }

    /**
     * The dialog shows a fixed Portuguese title and rationale, and it carries the given request
     * code so the settings round trip can be traced back to its permission group.
     */
    private fun showPermissionsAndroid(requestCode: Int) {
        AppSettingsDialog
                .Builder(this)
                .setRequestCode(requestCode)
                .setTitle("Permissão requerida")
                .setRationale("Este App não vai funcionar corretamente sem as permissões solicitadas. Abra as configurações do App e modifique as permissões.")
                .build()
                .show()
    }
}
