/*
 * Adds a label and an optional index to the code kept by LabelBase, and records whether the index
 * was given.
 */
package unnamed;

public final class IndexedLabel extends LabelBase {
   public final String label;
   public final boolean explicitIndex;
   public final int index;

   public IndexedLabel(int code, String label, int index) {
      super(code);
      this.explicitIndex = true;
      this.index = index;
      this.label = label;
   }

   /**
    * Without an index, explicitIndex is false and index is 0, so callers must check
    * isExplicitIndex to tell this case from a real index 0.
    */
   public IndexedLabel(int code, String label) {
      super(code);
      this.label = label;
      this.explicitIndex = false;
      this.index = 0;
   }

   public String getLabel() {
      return this.label;
   }

   public int getIndex() {
      return this.index;
   }

   public boolean isExplicitIndex() {
      return this.explicitIndex;
   }
}
