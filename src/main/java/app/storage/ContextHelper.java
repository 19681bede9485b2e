/*
 * Gathers several callback roles around one Android Context. It builds data loaders picked by the
 * type code, loads drawables, builds database open helpers from a configuration, and returns the
 * connectivity system service. It also recovers from native-library link errors. The type is fixed
 * at construction and only affects createLoader; every other method works from the stored context.
 * Link-error recovery checks the app's native library directory against the libraries listed by
 * the first backup source and re-prepares that source when any are missing. Unless it bails out
 * early, it then sets bit 1 on the other directory sources and reports success.
 */
package app.storage;

import model.ContextLoader;
import model.DataLoader;
import model.DataLoaderFactory;
import model.DataLoaderRegistry;
import model.ResourceIdLoader;
import model.ResourceProvider;

import callback.DatabaseCallback;

import config.ConfigHolder;

import drawable.DrawableLoader;

import framework.DatabaseOpenHelper;

import recovery.LinkErrorRecovery;

import sqlite.OpenHelper;
import sqlite.OpenHelperFactory;

import util.ValueSupplier;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.BackupSoSource;
import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.Dso;
import com.facebook.soloader.SoLoaderULError;
import com.facebook.soloader.SoSource;

import java.io.File;
import java.util.ArrayList;

public final class ContextHelper implements DataLoaderFactory, ResourceProvider, ValueSupplier, OpenHelperFactory, LinkErrorRecovery {
   /**
    * Chooses the loader in createLoader: 1, 2 and 3 each have their own case, and any other value,
    * including 0 or a negative, falls to the default.
    */
   public final int type;
   public final Context context;

   public ContextHelper(Context context, int type) {
      this.type = type;
      this.context = context;
   }

   @Override
   public Class getResourceClass() {
      return Drawable.class;
   }

   @Override
   public Object loadDrawable(Resources resources, int id, Resources.Theme theme) {
      // The Resources argument is not consulted; the drawable is resolved through the stored
      // context, which is passed as both context arguments.
      return DrawableLoader.getDrawable(context, context, id, theme);
   }

   @Override
   public DataLoader createLoader(DataLoaderRegistry registry) {
      switch(type) {
         case 1: {
            // Type 1 passes this helper itself as the second argument, while type 3 passes a
            // loader obtained from the registry.
            return new ResourceIdLoader(context, this);
         }
         case 2: {
            // Type 2 builds a ContextLoader with 0, and the default case builds one with 1.
            return new ContextLoader(context, 0);
         }
         case 3: {
            // Type 3 asks the registry for a loader from Integer keys to AssetFileDescriptor and
            // wraps it with the context.
            DataLoader loader = registry.build(Integer.class, AssetFileDescriptor.class);
            return new ResourceIdLoader(context, loader);
         }
         default: {
            return new ContextLoader(context, 1);
         }
      }
   }

   @Override
   public OpenHelper createConfiguration(ConfigHolder configuration) {
      // The checks run in a fixed order: a missing callback first, then a null context, then an
      // empty name. TextUtils.isEmpty treats both null and "" as empty.
      DatabaseCallback callback = configuration.callback;
      if (callback != null) {
         if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
         } else if (TextUtils.isEmpty(configuration.name)) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
         } else {
            // The new holder takes this helper's context rather than the caller's and gets true as
            // its last argument. Its fields, including useNoBackupDirectory, then feed the
            // DatabaseOpenHelper.
            ConfigHolder noBackupConfig = new ConfigHolder(context, configuration.name, callback, true);
            Context configContext = noBackupConfig.context;
            DatabaseCallback configCallback = noBackupConfig.callback;
            String name = noBackupConfig.name;
            boolean useNoBackupDirectory = noBackupConfig.useNoBackupDirectory;
            return new DatabaseOpenHelper(configContext, name, configCallback, useNoBackupDirectory);
         }
      } else {
         throw new IllegalArgumentException("Must set a callback to create the configuration.");
      }
   }

   @Override
   public void onResult(Object object) {
      Drawable drawable = (Drawable)object;
   }

   @Override
   public boolean recoverFromMissingLibraries(UnsatisfiedLinkError error, SoSource[] sources) {
      // Only SoLoaderULError link errors are handled; any other error returns false and leaves
      // every source unchanged.
      if(!(error instanceof SoLoaderULError)) {
         return false;
      } else {
         Log.e("SoLoader", "Checking /data/app missing libraries.");
         // nativeLibraryDir is the installed app's native library directory; if it is absent,
         // recovery gives up before touching any source.
         File appLibs = new File(context.getApplicationInfo().nativeLibraryDir);
         if(!appLibs.exists()) {
            Log.e("SoLoader", "Native library directory " + appLibs + " does not exist, exiting /data/app recovery.");
            return false;
         } else {
            // Holds the names of the backup source's libraries that have no file of that name in
            // the directory. For example, if the base APK lists two libraries and only one file
            // exists, one name lands here.
            ArrayList missing = new ArrayList();
            int length = sources.length;

            int sourceIndex;
            for(sourceIndex = 0; sourceIndex < length; ++sourceIndex) {
               SoSource source = sources[sourceIndex];
               // Only the first BackupSoSource is examined, because the loop breaks after handling
               // it.
               if(source instanceof BackupSoSource) {
                  BackupSoSource backupSource = (BackupSoSource)source;

                  try {
                     Dso[] dsos = backupSource.getDsosBaseApk();
                     int dsoCount = dsos.length;

                     for(int dsoIndex = 0; dsoIndex < dsoCount; ++dsoIndex) {
                        Dso dso = dsos[dsoIndex];
                        if(!new File(appLibs, dso.name).exists()) {
                           missing.add(dso.name);
                        }
                     }

                     // An empty list returns false without preparing the backup source or flagging
                     // any directory source.
                     if(missing.isEmpty()) {
                        Log.e("SoLoader", "No libraries missing from " + appLibs);
                        return false;
                     }

                     Log.e("SoLoader", "Missing libraries from " + appLibs + ": " + missing.toString() + ", will run prepare on tbe backup so source");
                     // prepare(0) runs only after the missing names are logged. Any exception from
                     // listing or preparing returns false before the flag loop runs.
                     backupSource.prepare(0);
                  } catch (Exception ex) {
                     Log.e("SoLoader", "Encountered an exception while recovering from /data/app failure ", ex);
                     return false;
                  }
                  break;
               }
            }

            // set flag bit 1 on every directory source that is not the backup source
            for(int i = 0; i < length; ++i) {
               SoSource source = sources[i];
               if(source instanceof DirectorySoSource && !(source instanceof BackupSoSource)) {
                  DirectorySoSource directorySource = (DirectorySoSource)source;
                  // OR-ing keeps flags that are already set, and the instanceof check above skips
                  // backup sources even when they are also directory sources.
                  directorySource.flags |= 1;
               }
            }

            Log.e("SoLoader", "Successfully recovered from /data/app disk failure.");
            // True is returned both after a successful prepare and when no BackupSoSource was
            // present at all, since the flag loop runs in either case.
            return true;
         }
      }
   }


   @Override
   public Object get() {
      // The connectivity service comes back as a plain Object, so callers must cast it.
      return context.getSystemService(Context.CONNECTIVITY_SERVICE);
   }
}
