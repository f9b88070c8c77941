/*
 * Static int helpers; divide and remainder truncate toward zero, and a zero divisor or count
 * throws ArithmeticException.
 */
package com.util.math;

public class IntMath {
   public static int divide(int dividend, int divisor) {
      return dividend / divisor;
   }

   public static int remainder(int dividend, int divisor) {
      return dividend % divisor;
   }

   // Index before the given one, wrapping around to count - 1
   public static int wrapIndex(int index, int count) {
      // Example: index 0, count 5 gives 4.
      return (index + count - 1) % count;
   }

   public static int multiplyAdd(int value, int addend, int factor) {
      return value * factor + addend;
   }
}
