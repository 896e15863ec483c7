package com.galmeto.meshow.room.poplayout;

import java.util.Comparator;

import com.galmeto.meshow.area.GuardUser;
import com.galmeto.meshow.area.NewsInfo;

final class CarComparator implements Comparator {
    final ParkPopup owner;

    CarComparator(ParkPopup owner) {
        this.owner = owner;
    }

    /**
     * Returns -1, 0 or 1. Null users or null guard info compare as 0. A result of 0 or 1
     * needs c1's state to be no greater than c2's. When both states are 0, it also needs g1 no
     * greater than g2 by level, then total, then end time.
     */
    @Override
    public int compare(Object object1, Object object2) {
        int sort = -1;
        GuardUser g1 = (GuardUser) object1;
        GuardUser g2 = (GuardUser) object2;
        if (g1 == null || g2 == null) {
            return 0;
        }
        boolean z;
        NewsInfo c1 = g1.getGuardInfo();
        NewsInfo c2 = g2.getGuardInfo();
        if (c1 == null || c2 == null) {
            return 0;
        }
        if (c1.getState() <= c2.getState()) {
            z = true;
        } else {
            z = false;
        }
        if (z
                && (c1.getState() != 0 || c2.getState() != 0 || (g1.getLevel() == g2.getLevel()
                        && c1.getTotal() == c2.getTotal() ? c1.getEndTime() <= c2.getEndTime() : g1.getLevel() == g2.getLevel() ? c1.getTotal() <= c2.getTotal()
                        : g1.getLevel() <= g2.getLevel()))) {
            sort = 0;
            if (c1.getState() < c2.getState() || (c1.getState() == 0 && (g1.getLevel() != g2.getLevel()
                    || c1.getTotal() != c2.getTotal() || c1.getEndTime() != c2.getEndTime()))) {
                sort = 1;
            }
        }
        return sort;
    }
}
