/*
 * Gson wrapper holding the nullable Assets under the "assets" key.
 */
package com.lordedex.massiv.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BrandingModel(@SerializedName("assets")
                         @Expose
                         var assets: Assets?)
