/*
 * Extension helpers read a camera's static characteristics and convert them into the library's own
 * types: sensor rotation, output sizes and flash modes. Each helper falls back to 0 or an empty
 * array whenever a key or list is absent.
 */
package com.renrerio.camera2.characteristics

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.view.SurfaceHolder
import androidx.annotation.RequiresApi
import com.renrerio.type.CameraSize
import com.renrerio.type.FlashMode

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun CameraCharacteristics.getSensorOrientation(): Int {
    // A missing orientation key yields 0 rather than null.
    return get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun CameraCharacteristics.getSurfaceSizes(): Array<CameraSize> {
    val configurationMap = get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return emptyArray()
    // The sizes are the ones the stream configuration map lists for SurfaceHolder outputs. A null
    // list from the map also becomes an empty array.
    return configurationMap.getOutputSizes(SurfaceHolder::class.java)
            ?.map { CameraSize(it.width, it.height) }
            ?.toTypedArray() ?: emptyArray()
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun CameraCharacteristics.getJpegSizes(): Array<CameraSize> {
    val configurationMap = get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return emptyArray()
    // This is the same conversion as getSurfaceSizes, but it asks the map for JPEG output sizes
    // instead.
    return configurationMap.getOutputSizes(ImageFormat.JPEG)
            ?.map { CameraSize(it.width, it.height) }
            ?.toTypedArray() ?: emptyArray()
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun CameraCharacteristics.getFlashModes(): Array<FlashMode> {
    // FLASH_INFO_AVAILABLE may be null. Only an explicit true offers the four modes; otherwise no
    // flash modes are returned.
    return if (get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true) {
        return arrayOf(FlashMode.OFF, FlashMode.ON, FlashMode.AUTO, FlashMode.TORCH)
    } else emptyArray()
}
