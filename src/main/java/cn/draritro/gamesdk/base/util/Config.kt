/*
 * Data class wrapping one Constants instance; its equality follows Constants' own equals.
 */
package cn.draritro.gamesdk.base.util

data class Config(
    val constants: Constants
)
