// Stand-in for the fast-scroll library (com.futuremind.recyclerviewfastscroll), which no registry serves.
package com.futuremind.recyclerviewfastscroll;

/** An adapter that names the section of a position, for the bubble. */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
