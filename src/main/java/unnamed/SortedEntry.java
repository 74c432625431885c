/*
 * A key-value entry owned by a SortedEntryMap, ordered by its Comparable key and equal to any
 * Map.Entry with an equal key and value. setValue first calls the owner's mutability check, and
 * the key itself never changes.
 */
package unnamed;

import java.util.Map;

public final class SortedEntry implements Map.Entry, Comparable {
   public SortedEntry(SortedEntryMap owner, Comparable key, Object value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
   }

   /**
    * Null-safe equality: two nulls match, a null never matches a non-null, and otherwise the first
    * argument's equals decides.
    */
   public static final boolean objectsEqual(Object a, Object b) {
      boolean result;
      if (a == null) {
         if (b == null) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = a.equals(b);
      }

      return result;
   }

   /**
    * Orders by key alone, so two entries with equal keys compare as 0 even when their values
    * differ; a null key here throws NullPointerException.
    */
   public final int compareTo(Object obj) {
      SortedEntry other = (SortedEntry)obj;
      return this.key.compareTo(other.key);
   }

   public final boolean equals(Object obj) {
      boolean result;
      if (obj == this) {
         result = true;
      } else if (!(obj instanceof Map.Entry)) {
         result = false;
      } else {
         Map.Entry other = (Map.Entry)obj;
         if (objectsEqual(this.key, other.getKey()) && objectsEqual(this.value, other.getValue())) {
            result = true;
         } else {
            result = false;
         }
      }

      return result;
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   /**
    * Key hash XOR value hash, with null counted as 0, following the Map.Entry rule so these
    * entries hash like other map entries; a key and value with equal hashes give 0.
    */
   public final int hashCode() {
      int valueHash = 0;
      Comparable currentKey = this.key;
      int keyHash;
      if (currentKey == null) {
         keyHash = 0;
      } else {
         keyHash = currentKey.hashCode();
      }

      Object currentValue = this.value;
      if (currentValue != null) {
         valueHash = currentValue.hashCode();
      }

      return keyHash ^ valueHash;
   }

   public final Comparable getComparableKey() {
      return this.key;
   }

   public final Object setValue(Object newValue) {
      // Runs before the assignment, so if this call throws, the value is left as it was.
      SortedEntryMap.checkMutable(this.owner);
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   public final String toString() {
      String keyText = String.valueOf(this.key);
      String valueText = String.valueOf(this.value);
      return (new StringBuilder(keyText.length() + 1 + valueText.length())).append(keyText).append("=").append(valueText).toString();
   }

   public final Comparable key;
   public final SortedEntryMap owner;
   public Object value;
}
