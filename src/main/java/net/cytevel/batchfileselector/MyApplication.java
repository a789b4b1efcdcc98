/*
 * Keeps the application object as a process-wide Context and starts and stops the Sugar ORM
 * library with the app. onCreate stores the context before initialising Sugar.
 * Companion.getContext and everything built on it work only after onCreate has run, and earlier
 * calls throw an uninitialized-property exception. getPackageNameOrDefault reads the name through
 * getContext and uses the fixed package string when the name is null or empty.
 */
package net.cytevel.batchfileselector;

import android.app.Application;
import android.content.Context;

import com.orm.SugarContext;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MyApplication extends Application {
   private static Context appContext;
   public static final MyApplication.Companion Companion = new MyApplication.Companion((DefaultConstructorMarker)null);

   public static final Context getAppContext() {
      return appContext;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Must be assigned before SugarContext.init and before any caller reaches
      // Companion.getContext.
      appContext = this;
      SugarContext.init(appContext);
   }

   @Override
   public void onTerminate() {
      super.onTerminate();
      SugarContext.terminate();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final Context getContext() {
         Context context = MyApplication.getAppContext();
         if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
         }

         return context;
      }

      public final String getPackageNameOrDefault() {
         String packageName = getContext().getPackageName();
         boolean isEmpty;
         if (packageName != null && packageName.length() != 0) {
            isEmpty = false;
         } else {
            isEmpty = true;
         }

         String result;
         if (isEmpty) {
            result = "net.cytevel.batchfileselector";
         } else {
            result = packageName;
         }

         return result;
      }
   }
}
