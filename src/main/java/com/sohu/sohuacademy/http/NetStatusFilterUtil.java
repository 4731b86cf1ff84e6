/*
 * Tells whether a status code is in a fixed list of codes, using a recursive binary search. The
 * list literal is not in ascending order and holds some values twice. isMatchFilter sorts the
 * shared static array in place before every search. Repeated values do not change the true or
 * false result.
 */
package com.sohu.sohuacademy.http;

import java.util.Arrays;

/**
 * 程序使用二分查找法过滤指定网络状态码
 */
public class NetStatusFilterUtil {

    private static final int[] statusArray = new int[] {
            404,

            // 11
            40000, 40001, 40002, 40003, 40004, 40005, 40006, 40007, 40008, 40009, 40010,

            // 14
            40011, 40012, 40013, 40014, 40015, 40016, 40017, 40018, 40019, 40020, 40021, 40022,
            40023, 40024,

            // 12
            40060, 40061, 40062, 40063, 40064, 40065, 40066, 40067, 40068, 40069, 40070, 40071,

            40100, 40163, 40164, 40165, 40300,

            // 11
            41001, 41100, 41101, 41102, 41103, 41104, 41105, 41106, 41107, 41108, 41109,

            // 10
            41200, 41201, 41202, 41203, 41204, 41205, 41206, 41207, 41208, 41209,

            49999, 50000, 40100,

            // 10
            40007, 40006, 43000, 43006, 40017, 43004, 43003, 43005, 43001, 43002 };

    /**
     * Bounds are inclusive, and mid is computed without overflowing begin+end; for example,
     * searching 5 in {1,3} checks index 0, then begin=end=1, finds 3 and returns false.
     */
    private static boolean binSearch(int[] array, int begin, int end, int key) {
        boolean flag = false;
        int mid = begin + (end - begin) / 2;

        if (array[mid] == key) {
            flag = true;
        } else {

            // Once begin reaches end, the search stops. After a step left with mid equal to begin,
            // end becomes begin-1 and mid rounds back to begin, which is still a valid index.
            if (begin < end) {

                if (key > array[mid]) {
                    flag = binSearch(array, mid + 1, end, key);
                } else if (key < array[mid]) {
                    flag = binSearch(array, begin, mid - 1, key);
                }

            }
        }

        return flag;
    }

    /**
     * 是否与特定的规则匹配
     */
    public static boolean isMatchFilter(int status) {
        // Sorting changes the static array itself, so later calls find it already in order.
        Arrays.sort(statusArray);

        return binSearch(statusArray, 0, statusArray.length - 1, status);
    }

}
