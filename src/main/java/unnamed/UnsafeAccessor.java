/*
 * Thin wrapper over a sun.misc.Unsafe instance for raw field and array access. The int, long and
 * object reads and writes and the offset queries forward straight to Unsafe. The boolean, float
 * and double reads and the boolean, byte, float and double writes are abstract, for subclasses to
 * supply.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public abstract class UnsafeAccessor {

  public final Unsafe unsafe;

  public UnsafeAccessor(Unsafe unsafe) {
    this.unsafe = unsafe;
  }

  public final int arrayBaseOffset(Class<?> clazz) {
    return unsafe.arrayBaseOffset(clazz);
  }

  public final int arrayIndexScale(Class<?> clazz) {
    return unsafe.arrayIndexScale(clazz);
  }

  /**
   * Target and offset must address an int slot, such as an int[] element at arrayBaseOffset plus
   * index times arrayIndexScale; Unsafe checks neither bounds nor type.
   */
  public final int getInt(Object target, long offset) {
    return unsafe.getInt(target, offset);
  }

  public final long getLong(Object target, long offset) {
    return unsafe.getLong(target, offset);
  }

  public abstract boolean getBoolean(Object target, long offset);

  public abstract float getFloat(Object target, long offset);

  public abstract double getDouble(Object target, long offset);

  public final long objectFieldOffset(Field field) {
    return unsafe.objectFieldOffset(field);
  }

  public final Object getObject(Object target, long offset) {
    return unsafe.getObject(target, offset);
  }

  public final void putInt(Object target, long offset, int value) {
    unsafe.putInt(target, offset, value);
  }

  public final void putLong(Object target, long offset, long value) {
    unsafe.putLong(target, offset, value);
  }

  public abstract void putBoolean(Object target, long offset, boolean value);

  public abstract void putByte(Object target, long offset, byte value);

  public abstract void putFloat(Object target, long offset, float value);

  public abstract void putDouble(Object target, long offset, double value);

  public final void putObject(Object target, long offset, Object value) {
    unsafe.putObject(target, offset, value);
  }
}
