/*
 * Exposes one static, mutable int array holding a single attribute identifier.
 */
package app.attrs;

public abstract class ThemeAttrs {
   public static final int[] themeAttrs = new int[]{2130904008};
}
