package com.lordedex.api.offline.objectcache

/** The cached location-feedback strings (feedback key to display text), kept by [VehicleLocationFeedbackCache]. */
class VehicleLocationFeedback : HashMap<String, String>()
