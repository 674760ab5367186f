package com.lordedex.massiv.model

/** An entry of the station search lists: a [Station] or a [VehicleType]. */
abstract class ListItem
