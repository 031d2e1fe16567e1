package com.quasadex.bookshelf.ui.components

import androidx.compose.ui.tooling.preview.Preview

/** Preview on a phone-sized screen. */
@Preview(name = "Phone", widthDp = 360, heightDp = 640, showBackground = true)
annotation class PhonePreview
