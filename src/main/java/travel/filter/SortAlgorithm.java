package travel.filter;

import java.util.Collections;
import java.util.List;

public class SortAlgorithm {

    /**
     * Selection sort of list in place by condition, where condition[i] is the sort key of
     * list.get(i). The keys are swapped along with the items. order "desc" sorts from the largest
     * key down; anything else ("asc") from the smallest up.
     */
    public static void selectSort(List<Item> list, long[] condition, String order) {
        boolean desc = "desc".equals(order);
        int n = Math.min(list.size(), condition.length);
        for (int i = 0; i < n - 1; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? condition[j] > condition[k] : condition[j] < condition[k]) {
                    k = j;
                }
            }
            if (k != i) {
                long t = condition[i];
                condition[i] = condition[k];
                condition[k] = t;
                Collections.swap(list, i, k);
            }
        }
    }
}
