// Stand-in for the fast-scroll library's interface (no registry serves the library): the adapter
// names the section of a row for the scroller's bubble.
package com.futuremind.recyclerviewfastscroll

interface SectionTitleProvider {
    fun getSectionTitle(position: Int): String
}
