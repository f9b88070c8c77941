/*
 * Shows a Google map centred on the device location and lets the user confirm that spot, posting
 * it on the app event bus, or open the Places picker instead. onCreateView inflates the binding
 * and starts the MapView; onResume checks the fine-location permission and either calls initMap or
 * shows a prompt whose link requests the permission or opens app settings. A granted permission
 * switches the layout back to the map and calls initMap. Locations reach onLocationChangedEvent
 * either from the last known fix or as an Otto event. findCachedView memoises view lookups until
 * onDestroyView clears them.
 */
package com.renrofen.textme3.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.constraint.Group
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenchtose.tooltip.Tooltip
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.squareup.otto.Subscribe
import com.renrofen.sdk.base.feature.permission.PermissionManager
import com.renrofen.sdk.base.fragment.BaseFragment2
import com.renrofen.textme3.R
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.adapter.ChatPagerAdapter
import com.renrofen.textme3.api.phoneNumber.filter.SingleShotLocationProvider
import com.renrofen.textme3.binding.MapsFragmentBinding
import com.renrofen.textme3.chat.view.ChatFragment

class MapFragment : BaseFragment2(), ChatPagerAdapter.PageCountProvider {

    /**
     * Stays null until onMapReady runs, so earlier camera moves are skipped by the safe call.
     */
    private var googleMap: GoogleMap? = null
    lateinit var binding: MapsFragmentBinding
    /**
     * Set only in onLocationChangedEvent; reading it before any location has arrived throws.
     */
    lateinit var position: LatLng
    private var mapView: MapView? = null
    /**
     * Created lazily by findCachedView; null lookups are stored too, but a stored null reads the
     * same as a missing key, so those ids are searched again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        @JvmField
        var placePickerRequestCode: Int = 3210
        fun newInstance(): MapFragment {
            return MapFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = MapsFragmentBinding.inflate(layoutInflater)

        mapView = binding.mapView
        // A MapView must be driven by the host's lifecycle calls, so the saved state is handed
        // over here.
        mapView?.onCreate(savedInstanceState)
        mapView?.onResume()

        return binding.root
    }

    @SuppressLint("MissingPermission")
    private fun initMap() {

        try {
            // Initialisation errors are only logged, and setup continues regardless.
            MapsInitializer.initialize(activity?.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The callback runs later, so googleMap is still null when this method returns.
        binding.mapView!!.getMapAsync(object: OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap?) {
                googleMap = map
                googleMap!!.isMyLocationEnabled = false // disable the blue dot
                val uiSettings = googleMap!!.uiSettings
                uiSettings.isMyLocationButtonEnabled = false
            }
        })

        binding.mapButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openPlacePicker()
            }
        })

        // When a fix is known, the camera move is posted to the map view's queue and runs after
        // the current pass, reading the location again; otherwise a fresh request is made.
        if (SingleShotLocationProvider.getLastLocation(activity) != null) {

            binding.mapView.post(Runnable {
                val coordinates = SingleShotLocationProvider.getLastLocation(activity)
                onLocationChangedEvent(coordinates)
            })

        } else {
            SingleShotLocationProvider.requestLocationWithPermission(activity, false)
        }

    }

    private fun showPermissionPrompt() {
        // Nullable casts let a missing view skip its visibility change instead of throwing.
        val mapGroup = findCachedView(R.id.map_group) as Group?
        mapGroup?.visibility = View.GONE
        val permissionContainer = findCachedView(R.id.permission_container) as RelativeLayout?
        permissionContainer?.visibility = View.VISIBLE
        val noPermissionContainer = findCachedView(R.id.no_permission) as LinearLayout?
        noPermissionContainer?.visibility = View.VISIBLE

        // Uses the same rationale check as the touch handler in onResume, so the link text matches
        // what a tap does: request again, or go to settings.
        if (PermissionManager.getInstance().shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            val pView = findCachedView(R.id.permission_settings) as TextView?
            pView?.text = Html.fromHtml("<a href=\"\">${getString(R.string.enable_permission)}</a>")
        } else {
            val pView = findCachedView(R.id.permission_settings) as TextView?
            pView?.text = Html.fromHtml("<a href=\"\">${getString(R.string.link_settings)}</a>")
        }
    }

    @Subscribe
    public fun onLocationChangedEvent(location: SingleShotLocationProvider.Coordinates) {

        position = LatLng(location.latitude.toDouble(), location.longitude.toDouble())

        val postion = CameraPosition.Builder()
                .target(position)
                .zoom(18F)
                .build()

        // If the map is not ready yet, position is still stored but the camera does not move.
        googleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(postion))


        // tool tip
        activity?.layoutInflater?.inflate(R.layout.layout_tooltip, null) ?: return

        // The inflate just above returns when there is no activity, so activity!! below is reached
        // only with an activity present.
        val toolTip = activity?.layoutInflater?.inflate(R.layout.layout_tooltip, null) as LinearLayout
        val title = toolTip.findViewById<View>(R.id.tip_title) as TextView
        title.text = getString(R.string.select_this_location)
        Tooltip.a_2(activity!!)
                .a(binding.anchorButton, 1)
                .a(com.fenchtose.tooltip.b(4,300))
                .b(true)
                .a(toolTip)
                .a(binding.rootLayout)
                .a(false)
                .a(resources.getDimensionPixelOffset(R.dimen.tool_tip_padding))
                .a(Tooltip.c(resources.getDimensionPixelOffset(R.dimen.tool_tip_anchor_width), resources.getDimensionPixelOffset(R.dimen.tool_tip_anchor_height), resolveColor(R.color.black_transparent_1), resources.getDimensionPixelOffset(R.dimen.tool_tip_radius)))
                .b()

        toolTip.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {

                // Posts the LatLng object itself, read at tap time, so subscribers get the latest
                // location.
                TextMeUp.getEventBus().post(position)

            }

        })
    }

    /**
     * Play Services errors from building the intent are logged and no picker opens.
     */
    fun openPlacePicker() {
        val builder = PlacePicker.IntentBuilder()

        try {
            val intent = builder.build(activity)
            if (this != null) {
                startActivityForResult(intent, MapFragment.placePickerRequestCode)
            }
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: Exception) {
            Log.e(BaseFragment2.TAG, Log.getStackTraceString(e))
        }

    }

    /**
     * The permission check runs on every resume, so returning from the settings screen with the
     * permission granted shows the map; initMap runs again each time.
     */
    override fun onResume() {
        if (this != null) {
            super.onResume()
        }
        if (mapView != null) {
            mapView!!.onResume()
        }
        (findCachedView(R.id.permission_explanation) as TextView).text = resources.getString(R.string.permission_explanation_location)

        // The non-null casts in this method throw if permission_explanation, permission_settings
        // or permission_container is absent from the layout.
        if (!PermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {

            if (this != null) {
                showPermissionPrompt()
            }

        } else {
            initMap()
        }

        // onPermissionsGranted undoes the map_group and permission_container changes made by
        // showPermissionPrompt before calling initMap.
        val callback = object : PermissionManager.PermissionCallback {
            override fun explainPermissions(permissions: MutableList<String>): String {
                return resources.getString(R.string.permission_explanation_location)
            }

            override fun onPermissionsGranted(permissions: MutableList<String>) {
                Log.d(ChatFragment.TAG,"onPermissionsGranted " + permissions.toString())
                val mapGroup = findCachedView(R.id.map_group) as Group?
                mapGroup?.visibility = View.VISIBLE
                val permissionContainer = findCachedView(R.id.permission_container) as RelativeLayout?
                permissionContainer?.visibility = View.GONE

                initMap()
            }

            override fun onPermissionsDenied(permissions: MutableList<String>) {
                showPermissionPrompt()
            }

        }

        (findCachedView(R.id.permission_settings) as TextView)
                .setOnTouchListener(object : View.OnTouchListener {
                    // Returning false leaves the touch unconsumed.
                    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {

                        if (PermissionManager.getInstance().shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Request code 0; the outcome arrives through callback.
                            PermissionManager.getInstance().requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0, callback)
                        } else {
                            // Opens this app's system details page; the flags keep that screen out
                            // of history and recents, so leaving it comes back here and onResume
                            // re-checks the permission.
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri: Uri = Uri.fromParts("package", activity?.packageName, null)
                            intent.data = uri
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            activity?.startActivity(intent)
                        }

                        return false
                    }

                })
        // Permission
        (findCachedView(R.id.permission_container) as RelativeLayout)
                .setBackgroundColor(resolveColor(R.color.inbox_background))
    }

    override fun onPause() {
        if (mapView != null) {
            // The map view is paused before super, the reverse of onResume's order.
            this.mapView!!.onPause()
        }
        if (this != null) {
            super.onPause()
        }
    }

    override fun onDestroy() {
        // onDestroyView has usually nulled mapView by now, so the check avoids destroying it
        // twice.
        if (mapView != null) {
            this.mapView!!.onDestroy()
        }
        if (this != null) {
            super.onDestroy()
        }
    }

    override fun getPageCount(): Int {
        // A fixed count, the same whatever the map or permission state.
        return 4
    }

    // Looks up a view of this fragment by id, caching the result
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!!.get(viewId)

        if (view != null) {
            return view!!
        } else {
            // With no view hierarchy, before onCreateView or after onDestroyView, it returns null
            // and caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Nulling it makes the later onPause and onDestroy skip the map view; clearing the cache
        // stops views from the destroyed hierarchy from being returned after the view is
        // recreated.
        mapView = null
        if (this != null) {
            super.onDestroyView()
        }
        clearViewCache()

    }

}
