package unnamed;

public class SqlUtil {

   public static final String[] EMPTY_STRING_ARRAY = new String[0];

   /**
    * Appends a list of "?" placeholders to the StringBuilder provided
    *
    * @param query Query to add "?" placeholders to
    * @param number Number of placeholders to add
    */
   public static void appendPlaceholders(StringBuilder query, int number) {
      // Writes the placeholders comma-separated with no trailing comma: 3 gives "?,?,?". Zero or a
      // negative count writes nothing.
      for(int i = 0; i < number; i++) {
         query.append("?");

         if(i < number - 1) {
            query.append(",");
         }
      }
   }

   public static StringBuilder newBuilder() {
      return new StringBuilder();
   }
}
