/*
 * Single-method contract mapping one TransformValue to another TransformValue.
 */
package unnamed;

public interface FxTransform {

    TransformValue transform(TransformValue input);
}
