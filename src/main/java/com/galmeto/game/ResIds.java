/*
 * Holds nineteen constant int arrays inside the nested StyleableIds class; no code here builds or
 * changes them. final fixes only each array reference, so a write to an element is seen by every
 * reader. Except attrIdsFourth, each array holds one run of consecutive ascending values.
 */
package com.galmeto.game;

public final class ResIds {
    public static final class StyleableIds {
        public static final int[] attrIdsFirst = new int[]{2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
        public static final int[] attrIdsSecond = new int[]{2130771984};
        public static final int[] attrIdsThird = new int[]{2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
        /**
         * The only array that is not a single consecutive run: its first three values lie in a
         * much lower range than the last one, though all four still ascend.
         */
        public static final int[] attrIdsFourth = new int[]{16842976, 16843049, 16843685, 2130771993};
        public static final int[] attrIdsFifth = new int[]{2130771985, 2130771986, 2130771987, 2130771988, 2130771989};
        public static final int[] attrIdsSixth = new int[]{2130771970};
        public static final int[] attrIdsSeventh = new int[]{2130772003};
        public static final int[] attrIdsEighth = new int[]{2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025};
        public static final int[] attrIdsNinth = new int[]{2130772002};
        public static final int[] attrIdsTenth = new int[]{2130771990, 2130771991, 2130771992};
        public static final int[] attrIdsEleventh = new int[]{2130771968, 2130771969};
        public static final int[] attrIdsTwelfth = new int[]{2130772000, 2130772001};
        public static final int[] attrIdsThirteenth = new int[]{2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039};
        public static final int[] attrIdsFourteenth = new int[]{2130772010};
        public static final int[] attrIdsFifteenth = new int[]{2130771983};
        public static final int[] attrIdsSixteenth = new int[]{2130772011};
        public static final int[] attrIdsSeventeenth = new int[]{2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009};
        public static final int[] attrIdsEighteenth = new int[]{2130771977, 2130771978, 2130771979};
        public static final int[] attrIdsNineteenth = new int[]{2130771980, 2130771981, 2130771982};
    }
}
