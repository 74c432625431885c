/*
 * Source of a label string, through getLabel, that can also write itself into a ValueWriter passed
 * to attach.
 */
package unnamed;

public interface LabelSource {
  String getLabel();

  void attach(ValueWriter eventBuilder);
}
