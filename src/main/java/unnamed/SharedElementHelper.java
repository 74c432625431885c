/*
 * Abstract base for fragment transition implementations that take transitions as plain Objects;
 * subclasses supply all the targeting, merging and epicenter operations. The concrete helpers
 * collect named views, map a view's bounds to screen coordinates, and capture or swap transition
 * names. swapSharedElementNames renames views at once and restores the names at the next pre-draw.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.os.CancellationSignal;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UnknownNullness")
public abstract class SharedElementHelper {
   // adds the view and its descendants that have a transition name, level by level
   public static void addNamedViews(List<View> views, View view) {
      // Only entries before startIndex count as already present, so views added during this call
      // are not searched again.
      int startIndex = views.size();
      // If the root has no transition name, nothing is added and its children are never scanned.
      if (!containsView(views, view, startIndex)) {
         if (ViewCompat.getTransitionName(view) != null) {
            views.add(view);
         }

         // Uses the list itself as a breadth-first queue. Only views that were added are expanded,
         // so a named view below an unnamed parent is not reached.
         for(int i = startIndex; i < views.size(); ++i) {
            View current = views.get(i);
            if (current instanceof ViewGroup) {
               ViewGroup group = (ViewGroup)current;
               int childCount = group.getChildCount();

               for(int j = 0; j < childCount; ++j) {
                  View child = group.getChildAt(j);
                  if (!containsView(views, child, startIndex) && ViewCompat.getTransitionName(child) != null) {
                     views.add(child);
                  }
               }
            }
         }
      }

   }

   /**
    * Compares by identity, not equals, and checks only the first maxIndex entries.
    */
   public static boolean containsView(List<View> views, View view, int maxIndex) {
      for(int i = 0; i < maxIndex; ++i) {
         if (views.get(i) == view) {
            return true;
         }
      }

      return false;
   }

   public static boolean isNullOrEmpty(List list) {
      boolean result;
      if (list != null && !list.isEmpty()) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public abstract void addTarget(Object transition, View view);

   public abstract void addTargets(Object transition, ArrayList<View> views);

   public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

   public abstract boolean canHandle(Object transition);

   public abstract Object cloneTransition(Object transition);

   /**
    * Maps the view's local rectangle to screen pixels and leaves rect untouched if the view is not
    * laid out. Example: a 100x50 view at (10,20) inside a parent at (0,0) scrolled by (0,30), with
    * no transforms and the root at screen (0,0), yields (10,-10,110,40).
    */
   public void getBoundsOnScreen(View view, Rect rect) {
      if (ViewCompat.isLaidOut(view)) {
         RectF bounds = new RectF();
         bounds.set(0.0F, 0.0F, (float)view.getWidth(), (float)view.getHeight());
         // Applies the view's own transform (scale, rotation, translation) before moving into
         // parent coordinates.
         view.getMatrix().mapRect(bounds);
         bounds.offset((float)view.getLeft(), (float)view.getTop());

         View parentView;
         // At each ancestor, the scroll is subtracted first, then the ancestor's transform is
         // applied, then its position is added, which is the order in which drawing composes them.
         for(ViewParent parent = view.getParent(); parent instanceof View; parent = parentView.getParent()) {
            parentView = (View)parent;
            bounds.offset((float)(-parentView.getScrollX()), (float)(-parentView.getScrollY()));
            parentView.getMatrix().mapRect(bounds);
            bounds.offset((float)parentView.getLeft(), (float)parentView.getTop());
         }

         int[] location = new int[2];
         // The loop ends in root-view coordinates, so the root's screen location is added last.
         view.getRootView().getLocationOnScreen(location);
         bounds.offset((float)location[0], (float)location[1]);
         rect.set(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
      }

   }

   public abstract Object mergeTransitionsTogether(Object first, Object second, Object third);

   public abstract Object mergeTransitionsInSequence(Object first, Object second, Object third);

   // returns the current transition names and clears them on the views
   public ArrayList<String> captureTransitionNames(ArrayList<View> views) {
      // Names are returned in the same order as views, and null names are included, so the list
      // can be matched back by index.
      ArrayList<String> names = new ArrayList<>();
      int count = views.size();

      for(int i = 0; i < count; ++i) {
         View view = views.get(i);
         names.add(ViewCompat.getTransitionName(view));
         ViewCompat.setTransitionName(view, null);
      }

      return names;
   }

   public void runWhenReady(Fragment fragment, Object transition, CancellationSignal cancelToken, Runnable runnable) {
      // The default runs the runnable at once on the calling thread and ignores the fragment,
      // transition and cancel signal; subclasses can override it to wait.
      runnable.run();
   }

   public abstract void setSharedElementTargets(Object transition, View view, ArrayList<View> views);

   public abstract void setTransitionsWithTargets(Object first, Object second, ArrayList<View> secondViews, Object third, ArrayList<View> thirdViews, Object fourth, ArrayList<View> fourthViews);

   public abstract void setEpicenter(Object transition, Rect rect);

   public abstract void setEpicenterView(Object transition, View view);

   public abstract void replaceTargets(Object transition, View view, ArrayList<View> views);

   public abstract void replaceTargetsWith(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets);

   /**
    * Gives each named outgoing view's name to the incoming view whose original name is mapped from
    * it, and clears the outgoing name. Example: out view "photo", override "photo"→"hero", inNames
    * ["hero"] renames inViews[0] to "photo". Every named out view must have an entry in
    * nameOverrides, or inName is null and equals throws.
    */
   public void swapSharedElementNames(final View sceneRoot, final ArrayList<View> outViews, final ArrayList<View> inViews, final ArrayList<String> inNames, Map<String, String> nameOverrides) {
      // The count comes from inViews but indexes outViews too, so outViews needs at least as many
      // entries, and inNames must line up with inViews by index.
      final int count = inViews.size();
      final ArrayList<String> outNames = new ArrayList<>();

      for(int i = 0; i < count; ++i) {
         View view = outViews.get(i);
         String name = ViewCompat.getTransitionName(view);
         outNames.add(name);
         if (name != null) {
            ViewCompat.setTransitionName(view, null);
            // When several in views match, only the first gets the name, because of the break.
            String inName = nameOverrides.get(name);

            for(int j = 0; j < count; ++j) {
               if (inName.equals(inNames.get(j))) {
                  ViewCompat.setTransitionName(inViews.get(j), name);
                  break;
               }
            }
         }
      }

      // restores the original names afterwards
      OneShotPreDrawListener.add(sceneRoot, new Runnable() {
         @Override
         public void run() {
            // Puts back the same index-aligned names captured above, including nulls, on both
            // lists.
            for(int i = 0; i < count; ++i) {
               ViewCompat.setTransitionName(inViews.get(i), inNames.get(i));
               ViewCompat.setTransitionName(outViews.get(i), outNames.get(i));
            }

         }
      });
   }

   public abstract Object wrapInSet(Object transition);
}
