/*
 * Script built-in named silent that ignores its arguments and returns itself when evaluated.
 */
package unnamed;

import java.util.List;

public final class SilentFunction extends BuiltInFunction {
   public SilentFunction(FunctionHost service, String appName) {
      super("silent");
   }

   @Override
   public final ScriptValue evaluate(ScriptEnvironment evaluator, List params) {
      return this;
   }
}
