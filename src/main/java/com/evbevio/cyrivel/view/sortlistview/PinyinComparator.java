package com.evbevio.cyrivel.view.sortlistview;

import java.util.Comparator;

/**
 * Orders SortModels by their sort letters (the uppercased pinyin), with "#" (names that do not
 * start with a letter) after every letter.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        boolean other1 = l1 == null || l1.startsWith("#");
        boolean other2 = l2 == null || l2.startsWith("#");
        if (other1 && other2) {
            return 0;
        }
        if (other1) {
            return 1;
        }
        if (other2) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
