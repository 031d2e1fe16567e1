package com.quasadex.shared

import java.io.File
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.full.primaryConstructor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AppLaunch

/**
 * Every name that a screen's `*Strings` class resolves, or keeps as a key for its screen to resolve, has a
 * string resource: looked up through the lookup that the real App's start sets (App.getStringByName).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppLaunch.TestApp::class)
class StringResourcesTest {
    @get:Rule
    val app = AppLaunch()

    @Test
    fun everyNameTheStringsClassesResolveHasAResource() {
        val appLookup = StringResolver.lookup!!
        val names = sortedSetOf<String>()
        StringResolver.lookup = StringResolver.StringLookup { names += it; appLookup.lookup(it) }
        val dir = File(javaClass.classLoader!!.getResource("com/quasadex/shared/ErrorStrings.class")!!.toURI()).parentFile
        val classes = dir.list()!!.filter { it.endsWith("Strings.class") }.map { Class.forName("com.quasadex.shared." + it.removeSuffix(".class")).kotlin }
        for (k in classes.filter { !it.isAbstract }) for (flag in listOf(true, false)) {
            val strings = build(k, flag)
            // The fields named ...Key hold names that the screens resolve later.
            k.java.methods.filter { it.name.endsWith("Key") && it.parameterCount == 0 && it.returnType == String::class.java }
                .forEach { names += it.invoke(strings) as String }
        }
        assertTrue("names found: ${names.size}", names.size > 100)
        assertEquals(emptyList<String>(), names.filter { appLookup.lookup(it) == "N/A" })
    }

    /** The class with its defaults; a flag it takes (such as canUsePhone) is given [flag]. */
    private fun build(k: KClass<*>, flag: Boolean): Any {
        val c = k.primaryConstructor!!
        return c.callBy(c.parameters.filter { !it.isOptional }.associateWith<KParameter, Any?> { flag })
    }
}
