package app.reader.view

import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions

/** Pushes an annotation's new options (null: the layer's defaults) to its layer, with the annotation's id. */
typealias OptionsSetCallback = (ReaderViewAnnotationOptions?, Int) -> Unit
