// Stand-in for the fast-scroll library's interface (not served): names a row's section.
package com.futuremind.recyclerviewfastscroll

interface SectionTitleProvider {
    fun getSectionTitle(position: Int): String
}
