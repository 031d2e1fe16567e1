/*
 * Receives the active transform's data; the argument may be null.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.TransformData

interface OnActiveTransformChangedListener {

    fun onActiveTransformChanged(data: TransformData?)
}
