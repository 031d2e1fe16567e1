/*
 * Returns whatever c_2 e_2.m gives for the given logger name.
 */
package app.logging3

import S9.c_2
import S9.e_2

fun getLogger2(name: String): c_2 {
    return e_2.m(name)
}
