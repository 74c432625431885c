/*
 * Iterates over the characters of a CharString's text and yields each one as a new
 * single-character CharString. The text is read again through CharString.getString on every call,
 * so the end follows the current length.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CharIterator implements Iterator {

   public final CharString receiver;
   public int index;

   public CharIterator(CharString receiver) {
      this.receiver = receiver;
      this.index = 0;
   }

   @Override
   public final boolean hasNext() {
      return index < CharString.getString(this.receiver).length();
   }

   @Override
   public final Object next() {
      if (index >= CharString.getString(this.receiver).length()) {
         throw new NoSuchElementException();
      } else {
         // Post-increment returns the character at the old index, then advances.
         int i = index++;
         return new CharString(
               String.valueOf(CharString.getString(this.receiver).charAt(i)));
      }
   }

}
