/*
 * Lets callers add a request to a CompositeRequest with +=.
 */
@file:JvmName("CompositeRequestKt")

package com.lordedex.api.domain

import com.lordedex.api.interfaces.Request

operator fun CompositeRequest.plusAssign(request: Request) = add(request)
