/*
 * Answers whether reflection may touch a member, and which custom filter verdict applies to a
 * class. The access check is chosen once, when AccessChecker loads. On Java 9 or later it calls
 * AccessibleObject.canAccess reflectively; otherwise every check returns true. Filter evaluation
 * walks the list in order and stops at the first decisive verdict.
 */
package unnamed;

import com.google.gson.ReflectionAccessFilter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ReflectionAccess {

    /**
     * 判断是否可以通过反射访问
     */
    public static boolean canAccess(AccessibleObject accessibleObject, Object object) {
        return AccessChecker.INSTANCE.canAccess(accessibleObject, object);
    }

    public static abstract class AccessChecker {

        public static final AccessChecker INSTANCE;

        public abstract boolean canAccess(AccessibleObject accessibleObject, Object object);

        static {
            // Java 9 起通过反射调用 AccessibleObject.canAccess, 否则总是允许
            AccessChecker accessChecker = null;
            if (com.google.gson.internal.JavaVersion.isJava9OrLater()) {
                try {
                    // Looked up reflectively because the method is absent before Java 9; if it is
                    // missing, the always-true checker is used instead.
                    final Method method = AccessibleObject.class.getDeclaredMethod("canAccess", new Class[]{Object.class});
                    accessChecker = new AccessChecker() {
                        @Override
                        public boolean canAccess(AccessibleObject accessibleObject, Object object) {
                            try {
                                return ((Boolean) method.invoke(accessibleObject, object)).booleanValue();
                            } catch (Exception e) {
                                // Invocation failures surface as unchecked exceptions instead of a
                                // false answer.
                                throw new RuntimeException("Failed invoking canAccess", e);
                            }
                        }
                    };
                } catch (NoSuchMethodException e) {
                    accessChecker = null;
                }
            }
            INSTANCE = accessChecker != null ? accessChecker : new AccessChecker() {
                @Override
                public boolean canAccess(AccessibleObject accessibleObject, Object object) {
                    return true;
                }
            };
        }
    }

    /**
     * 执行所有的自定义反射访问过滤器
     */
    public static ReflectionAccessFilter.FilterResult getFilterResult(List<ReflectionAccessFilter> reflectionAccessFilters, Class<?> clz) {
        // Example: filters returning INDECISIVE and then BLOCK_ALL yield BLOCK_ALL, and any
        // filters after that are never consulted.
        Iterator<ReflectionAccessFilter> it = reflectionAccessFilters.iterator();
        while (it.hasNext()) {
            ReflectionAccessFilter.FilterResult filterResult = it.next().check(clz);
            if (filterResult != ReflectionAccessFilter.FilterResult.INDECISIVE) {
                return filterResult;
            }
        }
        // An empty list, or one where every filter is INDECISIVE, defaults to ALLOW.
        return ReflectionAccessFilter.FilterResult.ALLOW;
    }
}
