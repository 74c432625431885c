/*
 * Integer combinatorics: binomial computes n choose k, and countCombinations adds up binomial
 * counts of ways to split the remaining total across the remaining groups, for each size smaller
 * than nums[i] at every group but the last, minus splits that put more than maxDeviation into one
 * group.
 */
package unnamed;

public final class Combinatorics {
  // Computes n choose k, dividing as it multiplies to keep intermediate values small.
  public static int binomial(int n, int k) {
    // Swaps so k holds the larger of k and n - k, so the first loop multiplies the fewer factors n
    // down to k + 1. Each division is exact, since a product of j consecutive integers is
    // divisible by j!. Example binomial(5, 2): k = 3 and t = 2, d goes 5, then 20 / 2 = 10, and
    // the loop stops at top = 3, returning 10.
    int t = n - k;
    if (t > k) {
      int tmp = k;
      k = t;
      t = tmp;
    }
    int top = n;
    int i = 1;
    int d = 1;
    
    for(d = 1; top > k; --top) {
      d *= top;
      if (i <= t) {
         d /= i++;
      }
    }

    for(; i <= t; ++i) {
      d /= i;
    }

    return d;
  }

  public static int countCombinations(int[] nums, int maxDeviation, boolean pruneBach) {
    int n = 0;
    for (int num : nums) {
      n += num;
    }

    int usedGroupNums = nums.length;
    int value = 0;
    int used = 0;

    for(int i = 0; i < usedGroupNums - 1; ++i) {
      int bi = 1 << i;
      used |= bi;

      int x;
      for(x = 1; x < nums[i]; ++x) {
        int balance = n - x;
        int p = binomial(balance - 1, usedGroupNums - i - 2);
        if (pruneBach && used == 0) {
          int remaining = usedGroupNums - i - 1;
          if (balance - remaining >= remaining) {
            p -= binomial(balance - (usedGroupNums - i), usedGroupNums - i - 2);
          }
        }

        if (usedGroupNums - i - 1 > 1) {
          int lessVal = 0;
          int min = balance - (usedGroupNums - i - 2);

          for(int high = min; high > maxDeviation; --high) {
            lessVal += binomial(balance - high - 1, usedGroupNums - i - 3);
          }

          lessVal *= usedGroupNums - 1 - i;
          p -= lessVal;
        } else if (balance > maxDeviation) {
          --p;
        }

        value += p;
        used &= ~bi;
      }

      // When nums[i] >= 1 the inner loop leaves x equal to nums[i], so this removes group i's size
      // from the total before the next group.
      n -= x;
   }

    return value;
  }
}
