/*
 * Presents an ExtendedSubMenu as a standard SubMenu. Each header and icon setter forwards to the
 * wrapped menu and returns this wrapper, so chained calls stay on the wrapper. getItem passes the
 * wrapped menu's item through the inherited wrapMenuItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuWrapper2
  implements SubMenu
{
  /**
   * Kept with its own type, because the superclass only receives it as the menu being wrapped.
   */
  public final ExtendedSubMenu wrapped;

  public SubMenuWrapper(Context context, ExtendedSubMenu subMenu)
  {
    super(context, subMenu);
    this.wrapped = subMenu;
  }

  @Override
  public void clearHeader()
  {
    this.wrapped.clearHeader();
  }

  @Override
  public MenuItem getItem()
  {
    // The returned item goes through wrapMenuItem rather than being handed back directly.
    return wrapMenuItem(this.wrapped.getItem());
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes)
  {
    this.wrapped.setHeaderIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon)
  {
    this.wrapped.setHeaderIcon(icon);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes)
  {
    this.wrapped.setHeaderTitle(titleRes);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title)
  {
    this.wrapped.setHeaderTitle(title);
    return this;
  }

  @Override
  public SubMenu setHeaderView(View view)
  {
    this.wrapped.setHeaderView(view);
    return this;
  }

  @Override
  public SubMenu setIcon(int iconRes)
  {
    this.wrapped.setIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon)
  {
    this.wrapped.setIcon(icon);
    return this;
  }
}
