/*
 * Describes the coopro bean to bean tools. It loads the coopro class by name once, adds the
 * superclass's descriptors through getAdditionalBeanInfo, exposes cgiBase as its one property and
 * supplies 16- and 32-pixel colour icons.
 */
package rallano.chat.coopro;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class cooproBeanInfo extends SimpleBeanInfo  {
   public BeanInfo[] getAdditionalBeanInfo() {
      Class superclass = beanClass.getSuperclass();
      try {
        // An IntrospectionException on the superclass is rethrown as an Error.
        BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
        BeanInfo[] retval = new BeanInfo[1];
        retval[0] = superBeanInfo;
        return retval;
      } catch (IntrospectionException e) {throw new Error(e.toString()); }
   }
   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor beanDescriptor =
      new BeanDescriptor(beanClass);
      return beanDescriptor;
   }

   public Image getIcon(int iconType) {
      Image img=null;
      // Only the two colour icon types are served. Any other type, such as a monochrome one,
      // returns null.
      if (iconType == BeanInfo.ICON_COLOR_16x16)
         img = loadImage("coopro16.gif");
      if (iconType == BeanInfo.ICON_COLOR_32x32)
         img = loadImage("coopro32.gif");
      return img;
   }
   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         // Exposes only cgiBase. A missing getCgiBase or setCgiBase throws an Error.
         PropertyDescriptor _cgiBase = new PropertyDescriptor("cgiBase",
            beanClass, "getCgiBase", "setCgiBase");
         PropertyDescriptor[] pds = new PropertyDescriptor[] {
            _cgiBase
         };
         return pds;
      } catch (IntrospectionException ex) {
         throw new Error(ex.toString());
      }
   }
   /**
    * cachedBeanClass is still null while this initializer runs, so classForName loads the class
    * and stores it there. A missing class surfaces as NoClassDefFoundError.
    */
   private static final Class beanClass = (cooproBeanInfo.cachedBeanClass !=null) ?
   cooproBeanInfo.cachedBeanClass : (cooproBeanInfo.cachedBeanClass = classForName("rallano.chat.coopro.coopro"));
   static Class cachedBeanClass;
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      }
  catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
