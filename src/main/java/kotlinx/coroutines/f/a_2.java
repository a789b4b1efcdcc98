package kotlinx.coroutines.f;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 {
   static {
      Runtime runtime = Runtime.getRuntime();
      runtime.availableProcessors();
   }

   // Returns the system property, or null when reading it is not permitted.
   public static final String a(String propertyName) {
      Intrinsics.checkParameterIsNotNull(propertyName, "propertyName");

      String property;
      try {
         property = System.getProperty(propertyName);
      } catch (SecurityException e) {
         property = null;
      }

      return property;
   }

   // Returns the boolean system property, or defaultValue when it is unset or not readable.
   public static final boolean b(String propertyName, boolean defaultValue) {
      Intrinsics.checkParameterIsNotNull(propertyName, "propertyName");

      boolean result;
      try {
         String property = System.getProperty(propertyName);
         boolean value;
         if (property != null) {
            value = Boolean.parseBoolean(property);
         } else {
            value = defaultValue;
         }

         result = value;
      } catch (SecurityException e) {
         result = defaultValue;
      }

      return result;
   }
}
