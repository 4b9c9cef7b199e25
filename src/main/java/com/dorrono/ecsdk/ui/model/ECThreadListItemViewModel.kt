/*
 * Immutable pair of an integer image and a text, compared by value as a data class.
 */
package com.dorrono.ecsdk.ui.model

data class ECThreadListItemViewModel(
    val image: Int,
    val text: String
)
