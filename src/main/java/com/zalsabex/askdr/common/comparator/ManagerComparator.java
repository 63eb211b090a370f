package com.zalsabex.askdr.common.comparator;

/**
 * Orders the managers of a project among themselves the same way as the other doctors: by name
 * abbreviation, those without one last.
 */
public class ManagerComparator extends NameSimplicityComparator {
}
