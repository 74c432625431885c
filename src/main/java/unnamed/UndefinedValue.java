/*
 * Models the script value undefined: it has no functions, converts to false and NaN, reports its
 * type as undefined, and equals any UndefinedValue.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class UndefinedValue implements JsValue {
   public final JsValue callFunction(String name, Interpreter interpreter, List args) {
      // Any call, whatever the name, throws IllegalStateException naming the function.
      throw new IllegalStateException(String.format("Undefined has no function %s", name));
   }

   public final JsValue copyValue() {
      // A copy is the shared UNDEFINED value rather than a new object.
      return UNDEFINED;
   }

   public final boolean equals(Object other) {
      return other == this || other instanceof UndefinedValue;
   }

   public final String getTypeName() {
      return "undefined";
   }

   public final Iterator iterator() {
      return null;
   }

   public final Boolean toBoolean() {
      return false;
   }

   public final Double toNumber() {
      return Double.NaN;
   }
}
