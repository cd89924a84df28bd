package app.ui.composables

import o1.d_2

data class CollapsableSection(
    val title: String,
    val rows: List<Any>,
    val icon: d_2,
    val link: String?
)
